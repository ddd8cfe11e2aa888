/*
 * Reads rows of form-defined metadata tables and of the article table, with a cache in front of
 * each query. Each read method builds a key from its prefix and arguments, returns any CACHE_META
 * hit, otherwise calls CmsMetaDataDao, and stores the result only when isPreview is exactly "0".
 * The table-based methods first fetch the table's column rows from FormPropertyService, some after
 * dropping CLOB columns. The unpaged table methods cap the rows by the record count CmsFormDao
 * gives for the column.
 */
package com.ec.cms.service;

import com.ec.cms.constants.DataCache;
import com.ec.cms.dao.CmsFormDao;
import com.ec.cms.dao.CmsMetaDataDao;
import com.tools.page.PageBean;
import com.tools.util.CacheCenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class MetaDataService
{
	/**
	 * Both DAOs and the property service are injected through the setters below; none is checked
	 * for null, so each must be set before a method that uses it runs.
	 */
	CmsMetaDataDao cmsMetaDataDao;
	CmsFormDao cmsFormDao;
	FormPropertyService formPropertyService;

	public void setCmsMetaDataDao(CmsMetaDataDao cmsMetaDataDao) {
		this.cmsMetaDataDao = cmsMetaDataDao;
	}

	public void setCmsFormDao(CmsFormDao cmsFormDao) {
		this.cmsFormDao = cmsFormDao;
	}

	public void setFormPropertyService(FormPropertyService formPropertyService) {
		this.formPropertyService = formPropertyService;
	}

	/**
	 * 获取主表的数据(分页)
	 * 
	 * @param tableName
	 *            表名
	 * @param columnId
	 *            栏目ID
	 * @param parentId
	 *            业务父ID
	 * @param currentPage
	 *            当前页
	 * @param numPerPage
	 *            每页数量
	 * @return
	 */
	public PageBean getMetaDataPage(String tableName, String columnId, String parentId,
			int currentPage, int numPerPage,String isPreview) throws Exception
	{
		//查询缓存
		String key = "CACHE_META_DATA1_" + tableName + "_" + currentPage + "_" + numPerPage;
		// Only a non-empty columnId or parentId becomes a filter, and each is appended to the key,
		// e.g. table meta_x, page 2, 10 per page, column 7, no parent, preview "0" give
		// CACHE_META_DATA1_meta_x_2_10_7_0.
		Map params = new HashMap();
		if(StringUtils.isNotEmpty(columnId))
		{
			params.put("column_id", columnId);
			key += "_" + columnId;
		}
		if(StringUtils.isNotEmpty(parentId))
		{
			params.put("parent_id", parentId);
			key += "_" + parentId;
		}
		// isPreview only extends the key; the DAO receives it as a separate argument, not inside
		// params.
		if(StringUtils.isNotEmpty(isPreview))
		{
			key+= "_"+isPreview;
		}
		PageBean pageBean = (PageBean)CacheCenter.getInstance().get(key,DataCache.CACHE_META);
		if(pageBean != null) return pageBean;
		// An empty form id leaves the table name as the only filter, so the column rows come from
		// FormPropertyService's own cache when present.
		List propertyList = formPropertyService.getFormProperty("", tableName);
		pageBean = cmsMetaDataDao.getMetaDataList(tableName, propertyList, params,
				currentPage, numPerPage,isPreview);
		//预览时不缓存
		if("0".equals(isPreview))
		{
			// Only the exact string "0" is stored; for null, empty or any other value no method
			// here stores that key, so such calls reach the DAO every time.
			CacheCenter.getInstance().set(key,pageBean,DataCache.CACHE_META);
		}
		return pageBean;
	}
	
	/**
	 * 不带分页的主表数据
	 * 
	 * @param tableName
	 *            表名
	 * @param columnId
	 *            栏目ID
	 * @param parentId
	 *            业务父ID
	 * @return
	 */
	public List getMetaDataList(String tableName, String columnId, String parentId ,String isPreview) throws Exception
	{
		List list = null;
		// The DATA2 prefix keeps unpaged results apart from the DATA1 pages, even for the same
		// table and filters.
		String key = "CACHE_META_DATA2_" + tableName;
		Map params = new HashMap();
		if(StringUtils.isNotEmpty(columnId))
		{
			params.put("column_id", columnId);
			key += "_" + columnId;
		}
		if(StringUtils.isNotEmpty(parentId))
		{
			params.put("parent_id", parentId);
			key += "_" + parentId;
		}
		if(StringUtils.isNotEmpty(isPreview))
		{
			key+= "_"+isPreview;
		}
		list = (List) CacheCenter.getInstance().get(key,DataCache.CACHE_META);
		if (list != null)
			return list;
		List propertyList = formPropertyService.getFormProperty("", tableName);
		// The record count set for this column and table limits the rows returned; a count of zero
		// or less falls back to a ceiling of 999999 rows.
		int recordNum = cmsFormDao.findColumnFormRecordNum(columnId, tableName);
		if (recordNum <= 0)
		{
			recordNum = 999999;
		}
		list = cmsMetaDataDao.getMetaDataList(tableName, propertyList, params,recordNum,isPreview);
		//预览时不缓存
		if("0".equals(isPreview))
		{
		           CacheCenter.getInstance().set(key, list,DataCache.CACHE_META);
		}
		return list;
	}

	/**
	 * 不带分页的查询方法
	 * 
	 * @param tableName
	 * @param params
	 * @return
	 */
	public List getMetaDataList(String tableName, Map params ,String isPreview) throws Exception
	{
		// The whole filter map enters the key through toString, e.g. {column_id=7} with preview
		// "0" gives CACHE_META_DATA3_meta_x_{column_id=7}_0.
		String key = "CACHE_META_DATA3_" + tableName;
		if (params != null){
			key+="_" + params.toString();
		}
		if(StringUtils.isNotEmpty(isPreview))
		{
			key+= "_"+isPreview;
		}
		List list = (List) CacheCenter.getInstance().get(key,DataCache.CACHE_META);
		if (list != null)
			return list;
		// column_id, if present in params, selects the record-count setting; without it an empty
		// column id is passed.
		String columnId = params.containsKey("column_id") ? params.get("column_id")
				.toString() : "";
		List propertyList = formPropertyService.getFormProperty("", tableName);
		int recordNum = cmsFormDao.findColumnFormRecordNum(columnId, tableName);
		if (recordNum <= 0)
		{
			recordNum = 999999;
		}
		list = cmsMetaDataDao.getMetaDataList(tableName, propertyList, params,recordNum,isPreview);
		if("0".equals(isPreview))
		{
		   CacheCenter.getInstance().set(key, list,DataCache.CACHE_META);
		}
		return list;
	}


	/**
	 * 不带分页的查询方法,该方法会过来clob字段
	 * 
	 * @param tableName
	 * @param params
	 * @return
	 */
	public List getFilterClobDataList(String tableName, Map params,String isPreview) throws Exception
	{
		// The DATA4 prefix keeps these CLOB-free results apart from the DATA3 results for the same
		// table and filters.
		String key = "CACHE_META_DATA4_" + tableName;
		if (params != null){
			key+="_" + params.toString();
		}
		if(StringUtils.isNotEmpty(isPreview))
		{
			key+= "_"+isPreview;
		}
		List list = (List) CacheCenter.getInstance().get(key,DataCache.CACHE_META);
		if (list != null)
			return list;
		String columnId = params.containsKey("column_id") ? params.get("column_id")
				.toString() : "";
		List propertyList = formPropertyService.getFormProperty("", tableName);
		/**
		 * 过滤clob字段
		 */
		propertyList = formPropertyService.filterClobProperty(propertyList);
		int recordNum = cmsFormDao.findColumnFormRecordNum(columnId, tableName);
		if (recordNum <= 0)
		{
			recordNum = 999999;
		}
		list = cmsMetaDataDao.getMetaDataList(tableName, propertyList, params,recordNum,isPreview);
		if("0".equals(isPreview))
		{
		   CacheCenter.getInstance().set(key, list,DataCache.CACHE_META);
		}
		return list;
	}

	/**
	 * 带分页的查询方法,该方法会过来clob字段
	 * 
	 * @param tableName
	 * @param params
	 * @param currentPage
	 * @param numPerPage
	 * @return
	 * @throws Exception
	 */
	public PageBean getFilterClobDataPage(String tableName, Map params, int currentPage,
			int numPerPage,String isPreview) throws Exception
	{
		// The page number and size are in the key, so each page is cached separately.
		String key = "CACHE_META_DATA5_" + tableName + "_" + currentPage + "_" + numPerPage;
		// Without braces this if covers only the next line; the isPreview suffix below is appended
		// whether or not params is null.
		if (params != null)
			key += "_" + params.toString();
			if(StringUtils.isNotEmpty(isPreview))
			{
				key+= "_"+isPreview;
			}
		PageBean pageBean = (PageBean) CacheCenter.getInstance().get(key,DataCache.CACHE_META);
		if (pageBean != null)
			return pageBean;
		String columnId = params.containsKey("column_id") ? params.get("column_id")
				.toString() : "";
		List propertyList = formPropertyService.getFormProperty("", tableName);
		/********************
		 * 查询时过滤text字段
		 *******************/
		propertyList = formPropertyService.filterClobProperty(propertyList);
		// The paged DAO overload takes a page number and size instead of a record count, so no
		// record-count setting limits this query.
		pageBean = cmsMetaDataDao.getMetaDataList(tableName, propertyList, params,
				currentPage, numPerPage,isPreview);
		if("0".equals(isPreview))
		{
		   CacheCenter.getInstance().set(key, pageBean,DataCache.CACHE_META);
		}
		return pageBean;
	}
	

	/**
	 * 得到信息的内容
	 * 
	 * @param tableName
	 * @param metaId
	 * @param isPreview 
	 * @return
	 */
	public Map getMetaById(String tableName, String metaId, String isPreview) throws Exception
	{
		// The key has a double underscore before the id, e.g. table meta_x, id 42, preview "0"
		// give CACHE_META_DATA6_meta_x__42_0.
		String key = "CACHE_META_DATA6_" + tableName + "_"+"_"+ metaId;
		if(StringUtils.isNotEmpty(isPreview))
		{
			key+= "_"+isPreview;
		}
		Map map = (Map)CacheCenter.getInstance().get(key,DataCache.CACHE_META);
		if(map != null) return map;
		// A single row is read by table and id alone; no column list is fetched for it.
		map = cmsMetaDataDao.getMetaById(tableName, metaId,isPreview);
		if("0".equals(isPreview))
		{
		    CacheCenter.getInstance().set(key, map,DataCache.CACHE_META);
		}
		return map;
	}
	
	
	/**
	 * 获取信息表(article_text)的数据(分页)
	 * 
	 * @param catalogid
	 *            栏目ID
	 * @param params	查询条件
	 * @param currentPage
	 *            当前页
	 * @param numPerPage
	 *            每页数量
	 * @return
	 */
	public PageBean getArticleDataPage(String catalogid, Map params, int currentPage, int numPerPage,String isPreview) throws Exception
	{
		//查询缓存
		String key = "CACHE_META_DATA1_article_" + catalogid + "_" + currentPage + "_" + numPerPage;
		// A null map is replaced so that catalogid can be added below; the key then carries no
		// filter part.
		if (params != null) {
			key += "_" + params.toString();
		} else {
			params = new HashMap();
		}
		if(StringUtils.isNotEmpty(isPreview))
		{
			key+= "_"+isPreview;
		}
		PageBean pageBean = (PageBean)CacheCenter.getInstance().get(key,DataCache.CACHE_META);
		if(pageBean != null) return pageBean;
		
		// catalogid goes in after the key is built and only on a cache miss, and it is written
		// into the caller's map when one was passed.
		params.put("catalogid", catalogid);
		pageBean = cmsMetaDataDao.getArticleDataList(params, currentPage, numPerPage,isPreview);
		//预览时不缓存
		if("0".equals(isPreview))
		{
			CacheCenter.getInstance().set(key,pageBean,DataCache.CACHE_META);
		}
		return pageBean;
	}
	
	
	/**
	 * 不带分页的主表数据
	 * 
	 * @param catalogid
	 *            栏目ID
	 * @param params	查询条件
	 * @return
	 */
	public List getArticleData(String catalogid, Map params ,String isPreview) throws Exception
	{
		List list = null;
		String key = "CACHE_META_DATA1_article_" + catalogid;
		if (params != null) {
			key += "_" + params.toString();
		} else {
			params = new HashMap();
		}
		if(StringUtils.isNotEmpty(isPreview))
		{
			key+= "_"+isPreview;
		}
		list = (List) CacheCenter.getInstance().get(key,DataCache.CACHE_META);
		if (list != null) return list;
		
		params.put("catalogid", catalogid);
		// The unpaged DAO overload takes neither page arguments nor a record count.
		list = cmsMetaDataDao.getArticleDataList(params,isPreview);
		//预览时不缓存
		if("0".equals(isPreview))
		{
		           CacheCenter.getInstance().set(key, list,DataCache.CACHE_META);
		}
		return list;
	}


	/**
	 * 得到信息的内容
	 * 
	 * @param articleid
	 * @param isPreview 
	 * @return
	 */
	public Map getArticleById(String articleid, String isPreview) throws Exception
	{
		String key = "CACHE_META_DATA1_article_" + articleid;
		if(StringUtils.isNotEmpty(isPreview))
		{
			key+= "_"+isPreview;
		}
		Map map = (Map)CacheCenter.getInstance().get(key,DataCache.CACHE_META);
		if(map != null) return map;
		// Articles are read by id alone, with no table name or column list.
		map = cmsMetaDataDao.getArticleById(articleid,isPreview);
		if("0".equals(isPreview))
		{
		    CacheCenter.getInstance().set(key, map,DataCache.CACHE_META);
		}
		return map;
	}

	
    /**
     * 更新信息的计数器
     * @param articleid
     * @return
     * @throws Exception
     */
    public int updateCounterById(String articleid) throws Exception
    {
    	// Returns the DAO's result unchanged and touches no cache entry, so a cached article map
    	// keeps the counter value it was stored with.
    	return cmsMetaDataDao.updateDataById(articleid);
    }
}
