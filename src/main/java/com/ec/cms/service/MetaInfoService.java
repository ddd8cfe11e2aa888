/*
 * Reads joined master and slave metadata tables, generic data tables and stored files. The query
 * methods build a key from a prefix and their arguments, return any CACHE_META hit, otherwise call
 * a DAO, and store the result only when isPreview is "0". getBenifRankingList performs the join
 * itself: it fetches the master rows, then runs one child query per row and attaches the result
 * under holderList. findCapitalFile reads file rows, writes each file's bytes under a directory
 * and returns descriptors naming the written files.
 */
package com.ec.cms.service;

import com.ec.cms.constants.DataCache;
import com.ec.cms.dao.CmsFormDao;
import com.ec.cms.dao.CmsMetaDataDao;
import com.ec.cms.dao.CmsMetaInfoDao;
import com.tools.page.PageBean;
import com.tools.util.CacheCenter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class MetaInfoService
{
	CmsMetaInfoDao cmsMetaInfoDao;
	CmsMetaDataDao cmsMetaDataDao;
	CmsFormDao cmsFormDao;
	FormPropertyService formPropertyService;
	/**
	 * 找关联表数据
	 * @param masterTable
	 * @param slaveTable
	 * @param columnId
	 * @param params
	 * @param isPreview
	 * @return
	 */
	public List getMetaInfoList(String masterTable, String slaveTable,
			String columnId, Map params,String isPreview) throws Exception
	{
		List list = null;
		// The key takes params.toString() before column_id is added, e.g. master m, slave s,
		// params {a=1}, column 7, preview "0" give CACHE_META_INFO1_m_s_{a=1}_7_0.
		String key = "CACHE_META_INFO1_" + masterTable + "_" + slaveTable;
		if (params == null) {
			params = new HashMap();
		} else {
			key += "_" + params.toString();
		}
		if (StringUtils.isNotEmpty(columnId)) {
			// column_id is written into the caller's map when one was passed, so it stays there
			// after the call.
			params.put("column_id", columnId);
			key += "_" + columnId;
		}
		if(StringUtils.isNotEmpty(isPreview))
		{
			key+= "_"+isPreview;
		}
		list = (List) CacheCenter.getInstance().get(key,DataCache.CACHE_META);
		if (list != null)
			return list;
		List propertyList = formPropertyService.getFormProperty("", masterTable);
		List sPropertyList = formPropertyService.getFormProperty("", slaveTable);

		// The row cap is the record count set for the column on the slave table, or 999999 when
		// that is zero or less.
		int recordNum = cmsFormDao.findColumnFormRecordNum(columnId, slaveTable);
		if (recordNum <= 0) {
			recordNum = 999999;
		}
		list = cmsMetaInfoDao.getMetaInfoList(masterTable, slaveTable, propertyList,
															sPropertyList, params,recordNum,isPreview);
		//预览时不缓存
		if("0".equals(isPreview))
		{
		           CacheCenter.getInstance().set(key, list,DataCache.CACHE_META);
		}
		return list;
	}
	
	/**
	 * 获取投资排行榜
	 * 
	 * @param columnId 栏目ID
	 * @param isPreview
	 * @return
	 * @throws Exception
	 */
	public List getBenifRankingList(String columnId,
			String isPreview) throws Exception {
		String key = "CACHE_META_BENIFRANKING";
		List benifRanking =null;
		String masterTable="meta_sypx";//父表
		String slaveTable="meta_cc";//子表
		Map params = new HashMap();
		if (StringUtils.isNotEmpty(columnId)) {
			params.put("column_id", columnId);
			// The orderBy entry is added only together with a column id, so a call without one
			// sends no orderBy.
			params.put("orderBy", " code asc ");
			key += "_" + columnId;
		}
		if (StringUtils.isNotEmpty(isPreview)) {
			key += "_" + isPreview;
		}
		benifRanking = (List) CacheCenter.getInstance().get(key,
				DataCache.CACHE_META);
		if (benifRanking != null)
			return benifRanking;
		
		benifRanking = new ArrayList();
		List propertyList = formPropertyService.getFormProperty("", masterTable);
		List sPropertyList = formPropertyService.getFormProperty("", slaveTable);
		// Here the record count comes from the master table, while getMetaInfoList uses the slave
		// table.
		int recordNum = cmsFormDao.findColumnFormRecordNum(columnId, masterTable);
		if (recordNum <= 0) {
			recordNum = 999999;
		}
		//得到父表数据
		List list = cmsMetaDataDao.getMetaDataList(masterTable, propertyList, params, recordNum, isPreview);
		Map temp = null;
		if(list != null && list.size() > 0){
			for(int i = 0,len = list.size(); i < len; i++){
				//得到父表数据
				temp = (Map)list.get(i);
				//取得父表的ID
				String metaId = temp.get("META_ID").toString();
				// One params map serves every child query: parent_id is overwritten for each
				// master row, column_id and orderBy carry over, and the children are capped at
				// 9999 rows.
				params.put("parent_id", metaId);
				//得到关联子表该父表ID的数据
				temp.put("holderList", cmsMetaDataDao.getMetaDataList(slaveTable, sPropertyList, params, 9999, isPreview));
				benifRanking.add(temp);
			}
		}
		//预览时不缓存
		if("0".equals(isPreview))
		{
		           // When the master query returns rows, list holds the same row maps as
		           // benifRanking, each already carrying its holderList, so a later cache hit
		           // returns the same content.
		           CacheCenter.getInstance().set(key, list,DataCache.CACHE_META);
		}
		return benifRanking;
	}

	
	/**
	 * 不带分页的查询方法
	 * @param tableName
	 * @param params
	 * @return
	 */
	public List getDataList(String tableName,Map params ,String isPreview)throws Exception{
		String key = "CACHE_META_INFO2_" + tableName;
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
		list = cmsMetaInfoDao.findDataList(tableName, params,isPreview);
		if("0".equals(isPreview))
		{
		   CacheCenter.getInstance().set(key, list,DataCache.CACHE_META);
		}
		return list;
	}

	/**
	 * 带分页的查询
	 * @param tableName
	 * @param params
	 * @param currentPage
	 * @param numPerPage
	 * @return
	 * @throws Exception
	 */
	public PageBean getDataPage(String tableName,Map params,int currentPage,int numPerPage,String isPreview)throws Exception
	{
		String key = "CACHE_META_INFO3_" + tableName+"_"+ currentPage+"_"+ numPerPage;
		if (params != null){
			key+="_" + params.toString();
		}
		if(StringUtils.isNotEmpty(isPreview))
		{
			key+= "_"+isPreview;
		}
		PageBean pageBean = (PageBean) CacheCenter.getInstance().get(key,DataCache.CACHE_META);
		if (pageBean != null)
			return pageBean;
		
		pageBean = cmsMetaInfoDao.findDataList(tableName, params,currentPage,numPerPage,isPreview);
		if("0".equals(isPreview))
			 {
			CacheCenter.getInstance().set(key, pageBean,DataCache.CACHE_META);
		}
		return pageBean;
	}

	public void setCmsFormDao(CmsFormDao cmsFormDao) {
		this.cmsFormDao = cmsFormDao;
	}

	public void setCmsMetaInfoDao(CmsMetaInfoDao cmsMetaInfoDao) {
		this.cmsMetaInfoDao = cmsMetaInfoDao;
	}

	public void setCmsMetaDataDao(CmsMetaDataDao cmsMetaDataDao) {
		this.cmsMetaDataDao = cmsMetaDataDao;
	}


	public void setFormPropertyService(FormPropertyService formPropertyService) {
		this.formPropertyService = formPropertyService;
	}
	
	/**
	 * 根据入驻企业id查找融资附件
	 * @param path
	 * @param fundcode
	 * @return
	 */
	public List<Map<String, Object>> findCapitalFile(String path, String fundcode) throws Exception
	{
		// Each row for the fund code carries the bytes in filecontent, plus the upload time, a
		// BigDecimal fileid and the file type.
		List<Map<String, Object>> listMaps = cmsMetaInfoDao.findFileInfoById(fundcode);
		if(listMaps != null && !listMaps.isEmpty()){
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			File file  = new File(path);
			// mkdir creates only the last path element, so the parent of path must already exist.
			if(!file.exists() && !file.isDirectory()){
			   file.mkdir();
			}
			//生成文件路径
			String filename = "";
			for(Map<String, Object> items : listMaps){
				Map<String, Object> map = new HashMap<String, Object>();
				// The name is the upload time as yyyyMMddHHmmss, an underscore, the file id as an
				// int, a dot and the file type, e.g. fileid 17 and type pdf give a 14-digit time
				// followed by _17.pdf.
				filename = dateFormat.format(items.get("uploadtime")) + "_" + ((BigDecimal)items.get("fileid")).intValue() + "."+items.get("filetype");
				// path is joined to the name without a separator, so it has to end with one.
				String filePath = path + filename;
				//生成文件
				createFile(filePath,(byte[])items.get("filecontent"));
				map.put("filename", filename);
				map.put("filedispname", items.get("filedispname"));
				map.put("dispinbuypage", items.get("dispinbuypage"));
				list.add(map);
			}
		    return list;	
		}
		// When there are no file rows the method returns null, not an empty list.
		return null;
	}
	
	/**
	 * Writes the bytes only when no file exists at filePath, so a name already on disk keeps its
	 * old content; write errors are rethrown as a plain Exception carrying only the message, and
	 * close errors are ignored.
	 */
	private void createFile(String filePath, byte[] blob) throws Exception{
			File file = new File(filePath);
			BufferedOutputStream out = null;
			if (!file.exists()) {
				try{
					file.createNewFile();
					out = new BufferedOutputStream(new FileOutputStream(file));
					out.write(blob);
				}catch(Exception e){
					throw new Exception(e.getMessage());
				}finally{
					try {
						if(out != null){
							out.close();
						}
				    } catch (Exception e) {
				    } 
				}
			}
	}
}
