/*
 * Stand-in for the hosting application platform: the application's caches. A cache exists when the
 * user settings declare it (module "Cache", one group per cache name); it lives in memory.
 */
package com.allavan.common.cache;

import com.allavan.common.config.ConfigurationFactory;
import com.allavan.infra.config.Configuration;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CacheFactory {

	private static final CacheFactory instance = new CacheFactory();

	private final Map<String, ICache> caches = new HashMap<String, ICache>();

	public static CacheFactory getInstance() {
		return instance;
	}

	/** The named cache, or null when the settings declare none of that name. */
	public synchronized ICache findCache(String name) {
		ICache cache = caches.get(name);
		if (cache == null) {
			Configuration user = ConfigurationFactory.getUserConfiguration();
			if (user == null || user.getGroup("Cache", name) == null) {
				return null;
			}
			cache = new MapCache();
			caches.put(name, cache);
		}
		return cache;
	}

	private static final class MapCache implements ICache {

		private final ConcurrentHashMap<Object, Object> map = new ConcurrentHashMap<Object, Object>();

		public Object get(Object key) {
			return map.get(key);
		}

		public void put(Object key, Object value) {
			if (value == null) {
				map.remove(key);
			} else {
				map.put(key, value);
			}
		}

		public void remove(Object key) {
			map.remove(key);
		}

		public void clear() {
			map.clear();
		}

		public Set<Object> keySet() {
			return map.keySet();
		}

		public Collection<Object> values() {
			return map.values();
		}
	}
}
