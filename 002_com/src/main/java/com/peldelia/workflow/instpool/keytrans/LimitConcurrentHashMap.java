package com.peldelia.workflow.instpool.keytrans;

import com.peldelia.workflow.commons.utility.WFConcurrentHashMap;

/**
 * A concurrent map that holds at most the given number of entries: a put of a new key into a
 * full map first empties it.
 */
public class LimitConcurrentHashMap extends WFConcurrentHashMap {

	private static final long serialVersionUID = 1L;

	private final int maxSize;

	public LimitConcurrentHashMap(int maxSize) {
		this.maxSize = maxSize;
	}

	public Object put(Object key, Object value) {
		// Replacing an existing key never clears. Example: with maxSize 2 holding a and b, putting
		// c empties the map and leaves only c.
		if (size() >= maxSize && !containsKey(key)) {
			clear();
		}
		return super.put(key, value);
	}
}
