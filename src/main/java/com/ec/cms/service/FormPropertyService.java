/*
 * Loads a form's property rows from CmsFormDao, filtered by form id, table name or both, and
 * caches them in the CACHE_META_CONFIG region; filterClobProperty then drops rows whose
 * PROPERTY_TYPE equals PropertyType.TYPE_CLOB.
 */
package com.ec.cms.service;

import com.ec.cms.constants.DataCache;
import com.ec.cms.constants.PropertyType;
import com.ec.cms.dao.CmsFormDao;
import com.tools.util.CacheCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class FormPropertyService
{
	CmsFormDao cmsFormDao;

	public void setCmsFormDao(CmsFormDao cmsFormDao) {
		this.cmsFormDao = cmsFormDao;
	}
	/**
	 * 根据表单ID获取属性字段
	 * 
	 * @param formId
	 * @return
	 */
	public List getFormProperty(String formId,String tableName) throws Exception
	{
		// Each non-empty filter extends the key, e.g. formId "" and tableName "meta_x" give
		// CACHE_FORM_PROPERTY_meta_x; the query upper-cases the table name but the key keeps the
		// given case.
		String key = "CACHE_FORM_PROPERTY";
		Map params = new HashMap();
		if(StringUtils.isNotEmpty(formId))
		{
			params.put("t.form_id", formId);
			key += "_" + formId;
		}
		if(StringUtils.isNotEmpty(tableName))
		{
			params.put("f.table_Name", tableName.toUpperCase());
			key += "_" + tableName;
		}
		List list = (List) CacheCenter.getInstance().get(key,DataCache.CACHE_META_CONFIG);
			if (list != null)
				return list;
			list = cmsFormDao.findFormPropertyList(params);
			
			CacheCenter.getInstance().set(key, list,DataCache.CACHE_META_CONFIG);
		return list;

	}
	/**
	 * 过滤clob字段
	 */
	public List filterClobProperty(List list) throws Exception
	{
		// Every non-null row must carry PROPERTY_TYPE. Rows of type 5 are removed from a copy, so
		// the given list, which getFormProperty keeps in cache, stays whole.
		if(list!=null && list.size()>0){
			list = new ArrayList(list);
			for(int i=0,len=list.size(); i<len; i++){
				HashMap map=(HashMap)list.get(i);
				if(map!=null){
					String propertyType=map.get("PROPERTY_TYPE").toString();
					if(PropertyType.TYPE_CLOB.equals(propertyType)){
						// Removing at i shifts later rows left, so len shrinks and i steps back to
						// test the row that moved into slot i.
						list.remove(i);
						len--;
						i--;
					}
				}
			}
			
		}
			
		return list;

	}
}
