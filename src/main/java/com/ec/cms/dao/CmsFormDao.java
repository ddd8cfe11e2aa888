/*
 * Reads form metadata through an injected ETradeCmsJdbcDao. findFormPropertyList lists the
 * properties of forms where both the property and its form are active and not recycled.
 * findColumnFormRecordNum looks up the record count stored for a column and table pair.
 * seteTradeCmsJdbcDao must run before either query.
 */
package com.ec.cms.dao;

import com.ec.cms.dao.base.ETradeCmsJdbcDao;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 

 * @Title: CmsFormDao.java 

 * 
 */
public class CmsFormDao {
	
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
	 * 根据表单id查询表单属性信息
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public List findFormPropertyList(Map params) throws Exception {
		StringBuffer sql = new StringBuffer(" select t.property_id , t.form_id , t.property_name  ");
		sql.append(" ,t.property_code,t.property_Type ,t.property_length");
		sql.append("   from  cms_form_property t left join cms_form f on t.form_id=f.form_id");
		sql.append(" where t.sys_recycleflag =0 and t.sys_status=1 and f.sys_recycleflag =0 and f.sys_status=1");
		if(params!=null){
			// The sort order goes into the caller's own map under "orderBy" rather than into the
			// SQL text, so the caller sees the added entry afterwards; with a null map no ordering
			// entry is passed.
			params.put("orderBy", "t.sort_order asc");
		}		
		return this.eTradeCmsJdbcDao.findBySql(sql.toString(), params);
	}
	
	
	/**
	 * 查找栏目表单采集数据数
	 * @param columnId
	 * @param tableName
	 * @return
	 */
	public int findColumnFormRecordNum(String columnId,String tableName){
		Map map = null;
		int i = 0;
		String sql = " select t.record_num from cms_column_form t where t.column_id=? and t.table_name=? ";
		try{
			// Empty or null arguments skip the query, so map stays null and the method returns 0.
			if(StringUtils.isNotEmpty(columnId) && StringUtils.isNotEmpty(tableName)){
				map = this.eTradeCmsJdbcDao.queryForMap(sql, new Object[]{columnId,tableName.toUpperCase()});
			}
			// Returns 0 when no row matches, or when the lookup or parsing throws, because the
			// catch discards the exception; the table name is upper-cased before binding, so
			// "cms_news" is matched as "CMS_NEWS".
			if (map!=null){ i =Integer.valueOf(map.get("record_num").toString()); }
		}catch(Exception e){
		}
		return i;
	}	
	

}
