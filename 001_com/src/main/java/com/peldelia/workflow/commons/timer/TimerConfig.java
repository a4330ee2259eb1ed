/*
 * Static millisecond settings for TimerLoader's database loads and OnceTimer's scans. All four are
 * 0 until init or init_debug runs, which must happen before either timer is started.
 */
package com.peldelia.workflow.commons.timer;

public class TimerConfig {
	
	private static int loadPeroid ;
	
	private static int firstLoadDelay ;
	
	private static int trigPeriod;
	
	private static int firstTrigDelay ; 
	
	
	/**
	 * Loads every 60000 ms after 5000 ms, and scans every 3000 ms after 20000 ms.
	 */
	public static void init_debug(){
		
		System.out.println("\n\n\n@@@@@@@@@@@@@@@@@@@this is the debug version config, for release config, the value must be changed!\n\n");
		
		loadPeroid = 1000 * 60;    //1 min
		firstLoadDelay = 5000 ;
		trigPeriod =  3 *1000;
		firstTrigDelay = 20000 ;  
	}

	/**
	 * Loads every 600000 ms after 60000 ms, and scans every 3000 ms after 180000 ms.
	 */
	public static void init(){
		loadPeroid = 1000 * 60 * 10;
		firstLoadDelay = 1000 * 60 ;
		trigPeriod =  3 *1000;
		firstTrigDelay = 1000 * 60 * 3; 
	}
	
	public static int getFirstTrigDelay() {
		return firstTrigDelay;
	}

	public static int getTrigPeriod() {
		return trigPeriod;
	}

	public static int getFirstLoadDelay() {
		return firstLoadDelay;
	}

	public static int getLoadPeriod() {
		return loadPeroid;
	}
	
	 
	
}
