/*
 * Runs read queries over dynamically defined form tables and the article_r table, plus a
 * view-counter update on article. For form tables the caller passes a table name and a property
 * list whose property_code values become the selected columns. isPreview "1" reads the base table
 * limited to is_preview=1 rows; any other value, null included, reads the same name with "_R"
 * appended and no preview filter. Paged methods return a PageBean from pagination; list methods
 * return rows from findBySql.
 */
package com.ec.cms.dao;

import com.ec.cms.dao.base.ETradeCmsJdbcDao;
import com.tools.page.PageBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 

 * @Title: CmsMetaDataDao.java 

 * 
 */
public class CmsMetaDataDao {
	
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
	 * 获取所有表单条数据
	 * @return
	 * @throws Exception
	 */
	public PageBean getMetaDataList(String tableName,List propertyList ,Map params
			,int currentPage , int numPerPage,String isPreview) throws Exception {
		
		String previewFilter = "";
		//预览
		if("1".equals(isPreview)){
			previewFilter = " and t.is_preview=1 ";
		}else{
			// Example: tableName "CMS_NEWS" with isPreview null is read as "CMS_NEWS_R".
			tableName = tableName + "_R";
		}		
		StringBuffer sql = new StringBuffer(" select t.meta_id ");
		
		int len = propertyList.size();
		HashMap map = null;
		// Each list element must be a HashMap with a non-null property_code, or the cast or
		// toString throws; an empty list selects only meta_id and the fixed trailing columns.
		for(int i=0;i<len;i++){
			map = (HashMap)propertyList.get(i);
			String value = map.get("property_code").toString();
			sql.append(",t." + value + " ");
		}		
	 	sql.append(" ,t.parent_id,t.column_id,t.sys_createtime ");
		sql.append("  from  "+tableName +" t  where 1=1 " ).append(previewFilter);
		if(params==null){
			params = new HashMap();
		}
		// A missing or empty orderBy is replaced in the params map, so a caller's map is modified;
		// a null params map is replaced by a new one here.
		String orderBy = params.containsKey("orderBy")?(String)params.get("orderBy"):"";
		if(StringUtils.isEmpty(orderBy))
		{
			params.put("orderBy", " t.sys_createtime desc");
		}		
		return this.eTradeCmsJdbcDao.pagination(currentPage, numPerPage,sql.toString(), params);
	}
	
	/**
	 * 获取所有表单条数据数组
	 * @return
	 * @throws Exception
	 */
	public List getMetaDataList(String tableName,List propertyList,Map params
			 , int recordNum,String isPreview) throws Exception {
		
		String previewFilter = "";
		//预览
		if("1".equals(isPreview)){
			previewFilter = " and t.is_preview=1 ";
		}else{
			tableName = tableName + "_R";
		}
		
		// Oracle ROWNUM is taken in the outer SELECT, after the inner query has sorted, so row
		// numbers follow creation time newest first and each row carries an extra num column.
		StringBuffer sql = new StringBuffer(" select * from (SELECT temp.* ,ROWNUM num from ( select t.meta_id ");
		
		int len = propertyList.size();
		HashMap map = null;
		for(int i=0;i<len;i++){
			map = (HashMap)propertyList.get(i);
			String value = map.get("property_code").toString();
			sql.append(",t." + value + " ");
		}		
	 	sql.append(" ,t.parent_id,t.column_id,t.sys_createtime ");
		sql.append("  from  "+tableName +" t  where 1=1 " ).append(previewFilter);
		sql.append(" order by t.sys_createtime desc");
		
		sql.append(") temp) ");
	 	// Keeps the first recordNum rows: recordNum 5 appends "num <6", giving rows 1 to 5; zero
	 	// or a negative value returns every row. The order is fixed in the SQL, so no orderBy
	 	// default is added here.
	 	if(recordNum>0){
			sql.append(" where  num <"+(recordNum+1));
	 	}
		if(params==null){ params = new HashMap();}
		
		return this.eTradeCmsJdbcDao.findBySql(sql.toString(), params);
	}
	
	/**
	 * 通过id获取metadata一条记录
	 * @param metaId
	 * @return
	 * @throws Exception
	 */
	public HashMap getMetaById(String tableName,String metaId,String isPreview) throws Exception {
		
		//预览
		if(!"1".equals(isPreview)){
			// Only the table name depends on isPreview; no is_preview filter is applied, so
			// preview mode returns the base row whatever its preview flag.
			tableName = tableName + "_R";
		}
		
		return (HashMap)this.eTradeCmsJdbcDao.findById(tableName, "meta_id", metaId);
	}
	
	/**
	 * 获取所有表单条数据
	 * @return
	 * @throws Exception
	 */
	public PageBean getArticleDataList(Map params
			,int currentPage , int numPerPage,String isPreview) throws Exception {
		
		StringBuffer sql = new StringBuffer(" select t.articleid, t.catalogid,t.fundcode,t.title,t.subtitle ");
		sql.append(" ,t.shorttitle,t.type,t.attribute,t.topflag,t.summary,t.operatordate ");
		// The table is always article_r, whatever isPreview holds.
		sql.append("  from  article_r t  where  1=1 " );
		
		if(params==null){
			params = new HashMap();
		}
		String orderBy = params.containsKey("orderBy")?(String)params.get("orderBy"):"";
		if(StringUtils.isEmpty(orderBy))
		{
			params.put("orderBy", " t.operatordate desc");
		}		
		return this.eTradeCmsJdbcDao.pagination(currentPage, numPerPage,sql.toString(), params);
	}
	
	/**
	 * 获取所有表单条数据数组
	 * @return
	 * @throws Exception
	 */
	public List getArticleDataList(Map params,String isPreview) throws Exception {
		
		StringBuffer sql = new StringBuffer(" select * from  article_r t where 1=1 ");
		
		if(params==null){ params = new HashMap();}
		
		// When no orderBy is given, newest operatordate comes first, as in the paged variant.
		String orderBy = params.containsKey("orderBy")?(String)params.get("orderBy"):"";
		if(StringUtils.isEmpty(orderBy))
		{
			params.put("orderBy", " t.operatordate desc");
		}		
		return this.eTradeCmsJdbcDao.findBySql(sql.toString(), params);
	}
	/**
	 * 通过id获取文章一条记录
	 * @param articleid
	 * @return
	 * @throws Exception
	 */
	public Map getArticleById(String articleid,String isPreview) throws Exception {
		
		// Reads article_r by articleid, whatever isPreview holds.
		return this.eTradeCmsJdbcDao.findById("article_r", "articleid", articleid);
	}
	
	 /**
     * 更新浏览次数
     * @param param
     * @throws Exception
     */
	public int updateDataById(String param) throws Exception{

		// Increments counter on article by one for the bound id, while reads in this class use
		// article_r; the result is whatever update returns.
		String sql="update article  set counter=counter+1 where articleid=?";

		return this.eTradeCmsJdbcDao.update(sql, new Object[]{param});
	}
}
