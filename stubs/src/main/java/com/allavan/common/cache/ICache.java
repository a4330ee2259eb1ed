/* Stand-in for the hosting application platform: a named in-memory cache. */
package com.allavan.common.cache;

import java.util.Set;
import java.util.Collection;

public interface ICache {

	Object get(Object key);

	void put(Object key, Object value);

	void remove(Object key);

	void clear();

	Set<Object> keySet();

	Collection<Object> values();
}
