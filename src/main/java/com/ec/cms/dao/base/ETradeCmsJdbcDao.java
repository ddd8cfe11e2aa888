/*
 * Extends JdbcSupport and overrides its data source and JdbcTemplate setters, each passing its
 * argument straight to the superclass.
 */
package com.ec.cms.dao.base;

import com.tools.core.jdbc.JdbcSupport;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

public class ETradeCmsJdbcDao extends JdbcSupport {
	@Override
	public void setDataSource(DataSource dataSource) {
		super.setDataSource(dataSource);
	}

	@Override
	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		super.setJdbcTemplate(jdbcTemplate);
	}
}
