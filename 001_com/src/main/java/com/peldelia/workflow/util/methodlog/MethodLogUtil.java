/*
 * Global switch for method timing, with all state held in static fields shared by every thread.
 * beginMethod records the start time while logging is enabled. endMethod records the end time and
 * writes one "@@"-prefixed line through a dedicated log4j logger. It then turns logging off once
 * the limit count is reached.
 */
package com.peldelia.workflow.util.methodlog;

import java.util.Date;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

public class MethodLogUtil {
	/* 是否使能 */
	private static boolean enable = false;
	private static Logger logInstance = null;
	
	private static String prefix = "default";
	
	/**
	 * 0表示无穷大（不进行数量控制）
	 */
	private static int limitNumber = 0;
	
	/**
	 * 当前一共写的行数
	 */
	private static int currentNumber = 0;
	
	private static Object currentNumberLock = new Object();
	
	public static boolean isEnable(){
		return enable;
	}
	
	/**
	 * 设置前缀信息.
	 * @param s
	 */
	public static void setPrefix(String s){
		prefix = s;
	}
	
	
	public static String getPrefix(){
		return prefix;
	}
	
	public static boolean getEnable(){
		return enable;
	}
	
	public static void setLimitNumber(int num){
		limitNumber = num;
	}
	
	public static long getLimitNumber(){
		return limitNumber;
	}
	
	public static void addCurrentNumber(){
		// Counts only while logging is enabled and a limit is set. endMethod compares against
		// currentNumber but does not increment it; only this method does.
		if(enable && limitNumber!=0){
			synchronized(currentNumberLock){
				currentNumber++;
			}
		}
	}
	
	public static long getCurrentNumber(){
		return currentNumber;
	}
	
	public static void setEnable(boolean b){
		if(!b){
			enable = b;
			return;
		}
		
		// The logger and its appender are built only on the first enable. A file name changed
		// later is not applied.
		if(logInstance == null){
			logInstance = LogManager.getLogger("EOSWFMethodUtil");
			
			RollingFileAppender rfa = new RollingFileAppender();
			rfa.setFile(LogUnitConfig.getLogFileName());
			// Each file holds up to 5,000,000 bytes, with up to 50 backups named file.1 to
			// file.50, which LogFileReaderImpl walks through.
			rfa.setMaximumFileSize(5000000);
			rfa.setMaxBackupIndex(50);
			
			// The layout writes only the message, so every line starts with the marker that
			// LogUnitReaderImpl looks for.
			PatternLayout pl = new PatternLayout("%m\n");
			rfa.setLayout(pl);
			
			rfa.activateOptions();
			logInstance.addAppender(rfa);
			// With additivity off, these lines do not also go to parent appenders.
			logInstance.setAdditivity(false);
			logInstance.setLevel(Level.DEBUG);
		}
		enable = b;
		// Enabling logging, including re-enabling it, resets the counter to 0.
		currentNumber = 0;
	}
	
	/**
	 * 当前工作流：在开始执行函数的处理（未使能时返回null）
	 * @param cls
	 * @param method
	 */
	public static LogUnit beginMethod(Class cls , String method, String param) {
		// A null return while disabled is ignored by endMethod.
		if(!enable)
			return null;
		
		return new LogUnit(prefix, cls.getName(), method, param);
	}
	
	/**
	 * 
	 * @param lu beginMethod返回的日志单元，为null时不处理
	 */
	public static void endMethod(LogUnit lu){
		if(!enable || lu==null)
			return;
		
		lu.setEndTime(new Date().getTime());
		
		//在这里，写日志。！！----------------
		logMessage(lu);
		
		if(limitNumber!=0){
			synchronized(currentNumberLock){
				// With a limit of 3, once the counter reaches 3, the next endMethod still writes
				// its line and then disables logging.
				if(currentNumber>=limitNumber){
					MethodLogUtil.setEnable(false);
				}
			}
		}
		
		return;
	}
	
	private static void logMessage(LogUnit lu){	
		logInstance.info(LogUnitConfig.LINE_PREFIX +lu.changeToString());
	}
}
