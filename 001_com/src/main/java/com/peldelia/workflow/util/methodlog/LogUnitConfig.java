/*
 * Holds the line marker and the static log file name shared by the writer in MethodLogUtil and by
 * the readers.
 */
package com.peldelia.workflow.util.methodlog;

public class LogUnitConfig {
	/**
	 * 工作流日志前缀
	 */
	public static final String LINE_PREFIX = "@@";
	
	static String logFileName;
	
	/**
	 * 
	 * @return 返回与LogUnit相关的日志的文件名,可以为null
	 */
	public static String getLogFileName(){
		
		return logFileName; 
	}
	
	/**
	 * 重新设置与LogUnit相关信息的日志文件名
	 * @param f
	 */
	public static void setLogFileName(String f){
		logFileName = f;
	}
}
