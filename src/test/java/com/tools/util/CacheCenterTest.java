package com.tools.util;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import java.util.Map;

import org.junit.AfterClass;
import org.junit.Test;

/**
 * Checks the shared CacheCenter instance: the default, named and indexed caches, hit and miss
 * statistics per index, removal, switching caching off, and shutdown. Values set in one test
 * remain visible to the next.
 */
public class CacheCenterTest {
	static CacheCenter cache = CacheCenter.getInstance();

	@Test
	public void cacheCentre() throws Exception {
		// Resets the counters so the hits and misses asserted below come only from this test.
		cache.clearStatistic();
		cache.set("k", "v");
		cache.set("s", "k", "sv");
		cache.set("k4", "v4", 4);
		assertEquals("v", cache.get("k"));
		assertEquals("sv", cache.get("s", "k"));
		assertEquals("v4", cache.get("k4", 4, true));
		// k4 is stored only in index 4, so index 3 misses, and index 3's statistics count that
		// miss.
		assertNull(cache.get("k4", 3));
		assertEquals(asList("k4"), cache.getKeys(4));
		Map<String, String> first = cache.getStatistic().get(0);
		assertEquals("0", first.get("cacheName"));
		// Two hits are counted for cache "0" by the gets above.
		assertEquals("2", first.get("cacheHits"));
		assertEquals("1", cache.getStatistic().get(3).get("cacheMisses"));
		cache.remove("k");
		cache.remove("s", "k");
		cache.remove("k4", 4);
		assertNull(cache.get("k"));
		assertNull(cache.get("s", "k"));
		assertTrue(cache.getKeys(4).isEmpty());
		cache.set("x", "y", 2);
		cache.removeCache(2);
		assertTrue(cache.getKeys(2).isEmpty());
	}

	@Test
	public void uncachedAndBadIndex() throws Exception {
		try {
			cache.set("b", "1", 5);
			fail();
		} catch (Exception e) {
			// Setting into an index that doesn't exist throws with this message.
			assertEquals("index5不存在", e.getMessage());
		}
		cache.set("b", "1", 1);
		// A negative index returns null.
		assertNull(cache.get("b", -1));
		cache.setCached(false);
		// With caching off, gets return null and sets store nothing; switching it back on returns
		// the value stored earlier.
		assertNull(cache.get("b", 1));
		cache.set("off", "1");
		cache.setCached(true);
		assertNull(cache.get("off"));
		assertEquals("1", cache.get("b", 1));
	}

	@AfterClass
	public static void shutdown() throws Exception {
		cache.set("z", "z");
		cache.shutdown();
		// After shutdown, gets return null.
		assertNull(cache.get("z"));
	}
}
