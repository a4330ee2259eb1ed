/* Stand-in for the hosting application platform: reads the whole content of a named cache. */
package com.allavan.common.cache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CacheUtil {

	/** The keys of the named cache; null when there is no such cache. */
	public static Set getAllKeys(String cacheName) {
		ICache cache = CacheFactory.getInstance().findCache(cacheName);
		return cache == null ? null : new HashSet<Object>(cache.keySet());
	}

	/** The values of the named cache; null when there is no such cache. */
	public static List getAllValues(String cacheName) {
		ICache cache = CacheFactory.getInstance().findCache(cacheName);
		return cache == null ? null : new ArrayList<Object>(cache.values());
	}
}
