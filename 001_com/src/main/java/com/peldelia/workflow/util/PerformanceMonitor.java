/*
 * init resets lasttime; doaction has an empty body and changes nothing.
 */
package com.peldelia.workflow.util;

public class PerformanceMonitor {

	static String laststring = null;

	static long lasttime = 0;

	public static void init() {
		lasttime = 0;
	}

	public static void doaction(String action) {
	}

}
