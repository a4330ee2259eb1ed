/*
 * Bizlet wrappers that look up a named cache through CacheFactory and read, write, clear or remove
 * its entries. When the name finds no cache, reads return null and writes, clears and removals do
 * nothing, so a missing cache goes unreported. Listing keys and values is delegated to the common
 * cache library's class of the same simple name.
 */
package com.allavan.foundation.eoscommon;

import com.allavan.common.cache.CacheFactory;
import com.allavan.common.cache.ICache;
import com.allavan.system.annotation.Bizlet;

import java.util.List;
import java.util.Set;

/**
 * 缓存操作类
 * 
 */
@Bizlet("缓存操作类")
public class CacheUtil {

	@Bizlet("从缓存中取值")
	public static Object getValue(String cacheName, Object key) {
		ICache cache = CacheFactory.getInstance().findCache(cacheName);
		// The caller cannot tell this null apart from a key that has no value.
		if (cache == null)
			return null;
		return cache.get(key);
	}

	@Bizlet("向缓存中存值")
	public static void putValue(String cacheName, Object key, Object value) {
		ICache cache = CacheFactory.getInstance().findCache(cacheName);
		if (cache == null)
			return;
		cache.put(key, value);
	}

	@Bizlet("使某一个缓存失效")
	public static void invalidCache(String cacheName) {
		ICache cache = CacheFactory.getInstance().findCache(cacheName);
		if (cache == null)
			return;
		cache.clear();
	}

	@Bizlet("使某一个缓存中的某一个key失效")
	public static void invalidOneKey(String cacheName, Object key) {
		ICache cache = CacheFactory.getInstance().findCache(cacheName);
		if (cache == null)
			return;
		cache.remove(key);
	}

	@Bizlet("查询cache中所有的key的集合")
	public static Set getAllKeys(String cacheName) {
		// Fully qualified because this class shares the simple name CacheUtil.
		return com.allavan.common.cache.CacheUtil.getAllKeys(cacheName);
	}

	@Bizlet("查询cache中所有的value的集合")
	public static List getAllValues(String cacheName) {
		return com.allavan.common.cache.CacheUtil.getAllValues(cacheName);
	}
}
