/*
 * Tracks the threads currently inside the engine in a concurrent map that uses each thread as key
 * and value. Each threadEntered needs a matching threadLeave, or getSize stays too high.
 */
package com.peldelia.workflow.engproc.proxy;

import edu.emory.mathcs.backport.java.util.concurrent.ConcurrentHashMap;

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
