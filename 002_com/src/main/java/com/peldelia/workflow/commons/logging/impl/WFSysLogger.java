/*
 * Every overload ends in one of two LogService calls, with or without a Throwable. Overloads
 * without a level pass LEVEL_DEBUG, and those taking an Object array format the message through
 * StringUtil.format first.
 */
package com.peldelia.workflow.commons.logging.impl;

import com.allavan.system.utility.StringUtil;
import com.peldelia.workflow.commons.logging.LogService;

/**
 * The engine's system log: logs under "wfsys_log." plus the class name; calls without a level
 * log at 10000 (debug).
 */
public class WFSysLogger {

	private LogService logService;

	/**
	 * Protected, so callers get instances from getWFSysLogger or from a subclass that supplies
	 * another LogService.
	 */
	protected WFSysLogger(LogService logService) {
		this.logService = logService;
	}

	public static WFSysLogger getWFSysLogger(Class clazz) {
		// Makes a new logger and a new log service on every call; nothing is cached.
		return new WFSysLogger(new LogServiceImpl("wfsys_log." + clazz.getName(), clazz));
	}

	public void log(String strMsg) {
		log(LogService.LEVEL_DEBUG, strMsg);
	}

	public void log(int level, String strMsg) {
		logService.log(level, strMsg);
	}

	public void log(String strMsg, Object[] obj) {
		log(LogService.LEVEL_DEBUG, strMsg, obj);
	}

	public void log(int level, String strMsg, Object[] obj) {
		logService.log(level, StringUtil.format(strMsg, obj));
	}

	public void log(Throwable t) {
		log(LogService.LEVEL_DEBUG, t);
	}

	public void log(int level, Throwable t) {
		// A Throwable passed alone is logged with an empty message.
		log(level, "", t);
	}

	public void log(String strMsg, Throwable t) {
		log(LogService.LEVEL_DEBUG, strMsg, t);
	}

	public void log(int level, String strMsg, Throwable t) {
		logService.log(level, strMsg, t);
	}

	public void log(String strMsg, Object[] obj, Throwable t) {
		log(LogService.LEVEL_DEBUG, strMsg, obj, t);
	}

	public void log(int level, String strMsg, Object[] obj, Throwable t) {
		logService.log(level, StringUtil.format(strMsg, obj), t);
	}
}
