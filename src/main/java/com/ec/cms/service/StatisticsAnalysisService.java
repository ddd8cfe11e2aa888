/*
 * Returns salary, house-price and children statistics lists from StatisticsAnalysisDao, each
 * cached through CacheCenter's default get and set under a fixed prefix plus params.toString().
 * There is no preview flag, so every fetched list is stored.
 */
package com.ec.cms.service;

import com.ec.cms.dao.StatisticsAnalysisDao;
import com.tools.util.CacheCenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatisticsAnalysisService {
	/**
	 * Injected through setStatisticsAnalysisDao; it must be set before any of the getters runs.
	 */
	StatisticsAnalysisDao statisticsAnalysisDao;
	  
      /**
	    * 获取工作人年收入统计表
	    * @param params
	    * @return
	    */
	public List getCitySaLaryList(Map params) throws Exception{
		List list = null;
		String key = "CACHE_STATISTICS_SALARY";
		
		// A null map becomes an empty one, so the DAO always gets a map and the key stays the bare
		// prefix, e.g. CACHE_STATISTICS_SALARY; params {city=1} give
		// CACHE_STATISTICS_SALARY_{city=1}.
		if (params == null) {
			params = new HashMap();
		} else {
			key += "_" + params.toString();
		}
		list = (List) CacheCenter.getInstance().get(key);
		if (list != null)
				return list;
		list= statisticsAnalysisDao.getCitySaLaryList(params);
		CacheCenter.getInstance().set(key, list);
		return list;
	}
	/**
     * 获取 城市房价 统计表
     * @param params
     * @return
     */
    public List getCityHousePriceList(Map params)throws Exception{
    	List list = null;
		String key = "CACHE_STATISTICS_HOUSE";
		
		// Same null handling as the salary list, under the CACHE_STATISTICS_HOUSE prefix.
		if (params == null) {
			params = new HashMap();
		} else {
			key += "_" + params.toString();
		}
		list = (List) CacheCenter.getInstance().get(key);
		if (list != null)
				return list;
		list= statisticsAnalysisDao.getCityHousePriceList(params);
    	CacheCenter.getInstance().set(key,list);
		return list;
    }
    
    /**
     * 获取 城市儿童、私募基金适龄儿童对比 统计表
     * @param params
     * @return
     */
    public List getChildrenFeeList(Map params)throws Exception{
    	List list = null;
		String key = "CACHE_STATISTICS_CHILDREN";
		if (params == null) {
			params = new HashMap();
		} else {
			key += "_" + params.toString();
		}
		list = (List) CacheCenter.getInstance().get(key);
		if (list != null)
				return list;
		list= statisticsAnalysisDao.getChildrenFeeList(params);
    	CacheCenter.getInstance().set(key,list);
		return list;
    }
    
      
	

	public void setStatisticsAnalysisDao(StatisticsAnalysisDao statisticsAnalysisDao) {
		this.statisticsAnalysisDao = statisticsAnalysisDao;
	}
}
