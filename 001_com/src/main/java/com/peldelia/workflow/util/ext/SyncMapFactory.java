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
	 * 直接返回传入的Map本身，不做拷贝。<br>
	 * 
	 * @param hm
	 * @return
	 */
	public static Map cloneMap(Map hm) {
		// The caller and this factory share one map, so a change made through either reference is
		// seen by the other.
		return hm;
	}
}
