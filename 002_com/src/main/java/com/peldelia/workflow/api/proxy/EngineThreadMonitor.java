/*
 * Tracks the threads currently inside a transactional engine operation, held as a concurrent map
 * of each thread to itself. getSize reports how many threads are inside.
 */
package com.peldelia.workflow.api.proxy;

import edu.emory.mathcs.backport.java.util.concurrent.ConcurrentHashMap;

/**
 * 对在引擎api中的过程进行记录，主要用于调试
 *
 */
public class EngineThreadMonitor {
	public static ConcurrentHashMap threads = new ConcurrentHashMap();
	public static void threadEntered(Thread th){
		threads.put(th,th);
	}
	public static void threadLeave(Thread th){
		threads.remove(th);
	}
	public static int getSize(){ return threads.size();}
}
