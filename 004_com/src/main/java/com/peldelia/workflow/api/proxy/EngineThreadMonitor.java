/*
 * Tracks threads that are currently inside an engine operation in a shared concurrent map keyed by
 * the thread itself; getSize reports how many are active.
 */
package com.peldelia.workflow.api.proxy;

import java.util.concurrent.ConcurrentHashMap;

public class EngineThreadMonitor {

	public static ConcurrentHashMap threads = new ConcurrentHashMap();

	public static void threadEntered(Thread th) {
		threads.put(th, th);
	}

	public static void threadLeave(Thread th) {
		threads.remove(th);
	}
	
	public static int getSize() {
		return threads.size();
	}
}
