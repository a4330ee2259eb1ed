/*
 * Keeps static timing fields; init sets the last recorded time to zero.
 */
package com.peldelia.workflow.engine.common.util;

public class PerformanceMonitor {

	static long lasttime;
	static String laststring;

	public static void init() {
		lasttime = 0;
	}

	public static void doaction(String string) {
	}


}
