package com.peldelia.workflow.util.ext;

import com.peldelia.workflow.util.WFConcurrentHashMap;

import java.util.Map;

/**
 * 
 * 
 * 同步Map的实例化的工厂类<br>
 * 
 * 
 */
public class SyncMapFactory {

	/**
	 * 创建同步Map（WFConcurrentHashMap）。
	 * 
	 * @return
	 */
	public static Map getMapInstance() {
		// Each call returns a new, empty WFConcurrentHashMap. Nothing is shared between calls.
		return new WFConcurrentHashMap();
	}

	/**
	 * 返回传入Map的拷贝（WFConcurrentHashMap）。<br>
	 * 
	 * @param hm
	 * @return
	 */
	public static Map cloneMap(Map hm) {
		// The copy is a new map, so a change made through either reference is not seen by the other.
		Map clone = new WFConcurrentHashMap();
		clone.putAll(hm);
		return clone;
	}
}
