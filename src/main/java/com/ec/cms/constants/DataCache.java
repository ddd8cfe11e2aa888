package com.ec.cms.constants;

/**
 * 

 * @Title: DataCache.java 

 * @Description: 缓存类型

 * 
 */
public class DataCache {

	/**数据字典MAP缓存常量id**/
	public final static int CACHE_META = 0;
	
	/**数据配置字典LIST缓存常量id**/
	public final static int CACHE_META_CONFIG = 4;
}
