package com.tools.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;
import net.sf.ehcache.Statistics;

/**
 * 缓存管理中心
 */
public class CacheCenter {

	private static volatile CacheCenter cacheCenter;
	private CacheManager cm;
	private Cache[] caches;
	private static Object lock = new Object();
	private boolean cached = true;

	/**
	 * constructor
	 * 初始化缓存
	 */
	private CacheCenter() {
		try {
			cm = CacheManager.create();
			String[] cName = cm.getCacheNames();
			if (cName == null || cName.length == 0) {
				throw(new Exception("没有cache定义"));
			}
			caches = new Cache[cName.length];
			for (int i = 0; i < cName.length; i++) {
				int index = Integer.parseInt(cName[i]);
				caches[index] = cm.getCache(cName[i]);
			}
		} catch (Exception ex) {
			throw new IllegalStateException(ex.getMessage(), ex);
		}
	}

	/**
	 * get the Single Instance
	 * @return cacheCenter
	 */
	public static CacheCenter getInstance() {
		if (cacheCenter == null) {
			synchronized (lock) {
				if (cacheCenter == null) {
					cacheCenter = new CacheCenter();
				}
			}
		}
		return cacheCenter;
	}

	/**
	 * 取得缓存
	 * @param key Cache键前缀
	 * @param idx Cache索引
	 * @param reset 刷新
	 */
    public Object get(String key, int idx,boolean reset) throws Exception {
    	//doNothing when cached = false
    	if (!cached) {
    		return null;
    	}
    	try {
	    	if (idx < 0|idx >= caches.length) {
	    		throw(new Exception("index" + idx + "不存在"));
	    	}
			Element ob = caches[idx].get(key);
			if (ob == null) {
				return null;
			}
			if(reset){
				ob.setCreateTime();
			}
			return ob.getValue();
    	} catch (Exception ex) {
    		ex.printStackTrace();
    		return null;
    	}
	}
    
    /**
	 * 取得缓存
	 * @param key Cache键前缀
	 * @param idx Cache索引
	 */
    public Object get(String key, int idx) throws Exception {
		return get(key, idx,false);
	}

	/**
	 * 取得缓存
	 * @param key Cache索引
	 */
	public Object get(String key) throws Exception {
		return get(key, 0);
	}

	/**
	 * 取得缓存
	 * @param sid SessionId
	 * @param key Cache索引
	 */
	public Object get(String sid, String key) throws Exception {
		return get(sid + "_" + key);
	}
	
	/**
	 * 缓存数据
	 * @param key Cache索引
	 * @param obj 所要缓存的数据
	 */
	public synchronized void set(String key, Object obj) throws Exception {
		set(key, obj, 0);
	}

	/**
	 * 缓存数据
	 * @param sid SessionId
	 * @param key Cache索引
	 * @param obj 所要缓存的数据
	 */
	public synchronized void set(String sid, String key, Object obj) throws Exception {
		set(sid + "_" + key, obj);
	}

	/**
	 * 缓存数据
	 * @param key 缓存键前缀
	 * @param obj 所要缓存的数据
	 */
	public synchronized void set(String key, Object obj, int idx) throws Exception {
		if (!cached) {
			return;
		}
		if (idx < 0| idx >= caches.length) {
			throw(new Exception("index" + idx + "不存在"));
		}
		caches[idx].put(new Element(key, (Serializable) obj));
	}

	/**
	 * 删除缓存的数据
	 * @param key 缓存键前缀
	 * @param idx Cache索引
	 */
	public void remove(String key, int idx) throws Exception {
		caches[idx].remove(key);
	}

	/**
	 * 删除缓存的数据
	 * @param key Cache索引
	 */
	public void remove(String key) throws Exception {
		remove(key, 0);
	}
	
	/**
	* 删除缓存的数据
	* @param sid SessionId
	* @param key Cache索引
	*/
	public void remove(String sid, String key) throws Exception {
		remove(sid + "_" + key);
	}

	/**
	 * 清空所有缓存
	 * @param idx Cache索引
	 */
	public void removeCache(int idx) {
		//doNothing when cached = false
		if (!cached) {
			return;
		}
    	if (idx < 0| idx >= caches.length) {
    		return;
    	}
		caches[idx].removeAll();
	}

	/**
	 * 得到缓存的键
	 * @param idx Cache索引
	 */
	public List getKeys(int idx){
		return caches[idx].getKeysWithExpiryCheck();
	}

	/**
	 * System shutdown
	 */
	public void shutdown() {
		try {
			cm.shutdown();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public List<Map<String, String>> getStatistic() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < caches.length; i++) {
			Statistics s = caches[i].getStatistics();
			Map<String, String> map = new HashMap<String, String>();
			map.put("cacheName", s.getAssociatedCacheName());
			map.put("cacheHits", s.getCacheHits() + "");
			map.put("cacheMisses", s.getCacheMisses() + "");
			map.put("inMemoryHits", s.getInMemoryHits() + "");
			map.put("objectCount", s.getObjectCount() + "");
			map.put("onDiskHits", s.getOnDiskHits() + "");
			map.put("statisticsAccuracy", s.getStatisticsAccuracy() + "");
			list.add(map);
		}
		return list;
	}

	public void clearStatistic() {
		for (int i = 0; i < caches.length; i++) {
			Statistics s = caches[i].getStatistics();
			s.clearStatistics();
		}
	}

	public boolean isCached() {
		return cached;
	}

	public void setCached(boolean cached) {
		this.cached = cached;
	}
}
