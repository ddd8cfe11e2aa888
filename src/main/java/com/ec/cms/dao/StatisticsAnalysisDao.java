/*
 * Lists city statistics from three tables: average salary, house price, and child-rearing fee by
 * age. Each query selects city, year, citycode, the measure and the Oracle rowid. It then hands
 * the SQL and the caller's params map to findBySql. The SQL has no ORDER BY and no filter beyond
 * "where 1=1". Any ordering or filtering has to come through params as the JDBC helper handles
 * them.
 */
package com.ec.cms.dao;

import com.ec.cms.dao.base.ETradeCmsJdbcDao;

import java.util.List;
import java.util.Map;

/**
 * 

 * @Title: StatisticsAnalysisDao.java 

 * 
 */
public class StatisticsAnalysisDao {
	
	ETradeCmsJdbcDao eTradeCmsJdbcDao;

	/**
	 * @return the eTradeCmsJdbcDao
	 */
	public ETradeCmsJdbcDao geteTradeCmsJdbcDao() {
		return eTradeCmsJdbcDao;
	}
	/**
	 * @param eTradeCmsJdbcDao the eTradeCmsJdbcDao to set
	 */
	public void seteTradeCmsJdbcDao(ETradeCmsJdbcDao eTradeCmsJdbcDao) {
		this.eTradeCmsJdbcDao = eTradeCmsJdbcDao;
	}
	
	
	/**
	 * 城市平均工资排行榜
	 * @return
	 * @throws Exception
	 */
	public List getCitySaLaryList(Map params) throws Exception {
		
		StringBuffer sql = new StringBuffer(" select t.city,t.year,t.citycode,t.salary, t.rowid ");
		sql.append(" from TCITYSALARY t where 1=1");
		
		return this.eTradeCmsJdbcDao.findBySql(sql.toString(), params);
	}

	/**
	 * 城市房价排行榜
	 * @return
	 * @throws Exception
	 */
	public List getCityHousePriceList(Map params) throws Exception {
		
		StringBuffer sql = new StringBuffer(" select t.city,t.year,t.citycode,t.houseprice, t.rowid ");
		sql.append("  from TCITYHOUSEPRICE t where 1=1");
		
		return this.eTradeCmsJdbcDao.findBySql(sql.toString(), params);
	}

	/**
	 * 城市子女培养费
	 * @return
	 * @throws Exception
	 */
	public List getChildrenFeeList(Map params) throws Exception {
		
		StringBuffer sql = new StringBuffer(" select t.city,t.year,t.citycode,t.age,t.fee, t.rowid ");
		sql.append(" from tchildrenfee t where 1=1");
		
		return this.eTradeCmsJdbcDao.findBySql(sql.toString(), params);
	}
	
	
	
}
