/*
 * Holds the millisecond delays and periods for the load and trigger timers. init or init_debug
 * must run first, or every getter returns 0.
 */
package com.peldelia.workflow.service.timer.bps;

public class TimerConfig {

	private static int loadPeroid;//定时器load表的周期
	private static int firstLoadDelay;//第一次启动load的延迟
	private static int trigPeriod;//定时器检查周期
	private static int firstTrigDelay;//第一次定时器检查的延迟
	

	
	public static void init_debug(){

		System.out.println("\n\n\n@@@@@@@@@@@@@@@@@@@this is the debug version config, for release config, the value must be changed!\n\n");
		
		// Debug values: reload every minute after 5 s, and check every 3 s after 20 s.
		loadPeroid=1*60*1000;//定时器load表的周期，debug 1分钟 
		firstLoadDelay=5*1000;
		trigPeriod=3*1000;
		firstTrigDelay=20*1000;
				                      
	}
	
	public static void init(){
		
		// Release values: reload every 10 minutes after 1 minute, and check every 3 s after 3
		// minutes.
		loadPeroid=10*60*1000;//定时器load表的周期，release10分钟
		firstLoadDelay=1*60*1000;//release 1分钟
		trigPeriod=3*1000;
		firstTrigDelay=3*60*1000;
	}
	
	
	public static int getFirstTrigDelay(){
		return firstTrigDelay;
	}
	
	public static int getTrigPeriod(){
		return trigPeriod;
	}
	
	public static int getFirstLoadDelay(){
		return firstLoadDelay;
	}
	
	public static int getLoadPeriod(){
		return loadPeroid;
	}
}
