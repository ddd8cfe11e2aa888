package com.tools.page;

import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;

public class Pagination {
	
	private PageBean pageBean;

	private JdbcTemplate jdbcTemplate;
	
	/**
	 * 获取查询后的 PageBean
	 * @param sql 查询SQL
	 * @param currentPage 当前页
	 * @param numPerPage  每页记录数
	 * @param jdbcTemplate JdbcTemplate
	 * @param param 参数 没有 设为 null
	 */
	public void query(String sql,int currentPage,
			   int numPerPage,JdbcTemplate jdbcTemplate,Object[] param) {
		pageBean =new PageBean();
		pageBean.setCurrentPage(currentPage); 
		//新建StringBuffer对象totalSQL用来存放查询的总行数的SQL语句。
		StringBuffer  totalSQL=new StringBuffer(" SELECT count(*) FROM ( ");
		totalSQL.append(sql);
		totalSQL.append(" ) totalTable ");
		setJdbcTemplate(jdbcTemplate);
		if(param == null) {
			//使用JdbcTemplate.queryForInt()方法来返回查询的记录数。
			pageBean.setTotalRows(this.getJdbcTemplate()
					.queryForInt(totalSQL.toString()));
			
		}else {
			pageBean.setTotalRows(this.getJdbcTemplate()
					.queryForInt(totalSQL.toString(),param));
		}
		
		//如果查询的记录数小于1， 则设置 pageBean 为null
		if(pageBean.getTotalRows() < 1) {
			this.pageBean = null;
			return;
		}
		//如果每页记录数numPerPage大于零，就设置为每页的记录数为numPerPage，否则，就直接设置为总记录数，即不分页。
		if(numPerPage > 0) {
			pageBean.setNumPerPage ( numPerPage );
		}else {
			pageBean.setNumPerPage( pageBean.getTotalRows());
		}
		
		//设置总页数
		pageBean.setTotalPages();
		//设置每页的第一行记录的索引 
		pageBean.setStartIndex();
		//设置每页的最后一行记录的索引
        pageBean.setLastIndex();
        
        //调用 setPageBeanList() 方法 
        this.setPageBeanList(sql,param);
		
		
	}

	/**
	 * 查询分页数据的方法
	 * 
	 * @param sql
	 *            sql语句
	 * @param param
	 *            参数 没有 设为 null
	 */
	public void setPageBeanList(String sql, Object[] param) {
		// 将小SQL在增加一层外壳，取出ROWNUM字段
		StringBuffer paginationSQL = new StringBuffer(" SELECT * FROM ( ");
		paginationSQL.append(" SELECT temp.* ,ROWNUM num FROM ( ");
		// 加入sql语句
		paginationSQL.append(sql);
		paginationSQL.append(" ) temp   ");
		// 取出从X到Y之间的记录 即分页取出记录
		paginationSQL.append(" ) WHERE num > " + pageBean.getStartIndex()
				+ " and num <=" + pageBean.getLastIndex());
		// 取出从X到Y之间的记录
		if (param == null) {
			pageBean.setResultList(this.getJdbcTemplate().queryForList(
					paginationSQL.toString()));
		} else {
			pageBean.setResultList(this.getJdbcTemplate().queryForList(
					paginationSQL.toString(), param));
		}
	}
	/**
	 * 查询分页数据的方法
	 * 
	 * @param sql
	 *            sql语句
	 * @param param
	 *            参数 没有 设为 null
	 * @return List<T> 数据集合
	 */
	public List getPageBeanList(String sql, Object[] param) {
		// 将小SQL在增加一层外壳，取出ROWNUM字段
		StringBuffer paginationSQL = new StringBuffer(" SELECT * FROM ( ");
		paginationSQL.append(" SELECT temp.* ,ROWNUM num FROM ( ");
		// 加入sql语句
		paginationSQL.append(sql);
		paginationSQL.append(" ) temp   ");
		// 取出从X到Y之间的记录 即分页取出记录
		paginationSQL.append(" ) WHERE num > " + pageBean.getStartIndex()
				+ " and num <=" + pageBean.getLastIndex());
		// 取出从X到Y之间的记录
		if (param == null) {
			return this.getJdbcTemplate().queryForList(
					paginationSQL.toString());
		} 
		return this.getJdbcTemplate().queryForList(
					paginationSQL.toString(), param);
	}
	
	private JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}

	private void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	public PageBean getPageBean() {
		return pageBean;
	}

	public void setPageBean(PageBean pageBean) {
		this.pageBean = pageBean;
	}

}
