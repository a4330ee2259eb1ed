/*
 * Thin wrapper that sends system log messages to a LogService named "wfsys_log." plus the class
 * name. Overloads without a level use 10000. Overloads with an Object[] format the message through
 * StringUtil.format first, and those taking only a throwable send an empty message. The service
 * sits in a static field that each construction replaces, so every instance writes through the
 * most recently obtained service.
 */
package com.peldelia.workflow.commons.log;

import com.allavan.system.utility.StringUtil;
import com.peldelia.workflow.api.LogService;
import com.peldelia.workflow.api.ServiceFactory;

public class WFSysLogger {

	private static LogService logService;

	protected WFSysLogger(LogService logService) {
		WFSysLogger.logService = logService;
	}

	public static WFSysLogger getWFSysLogger(Class clazz) {
		return new WFSysLogger(ServiceFactory.getLogService("wfsys_log." + clazz.getName(), clazz));
	}

	public void log(String strMsg) {
		log(10000, strMsg);
	}

	public void log(int level, String strMsg) {
		logService.log(level, strMsg);
	}

	public void log(String strMsg, Object[] obj) {
		LogService logService = WFSysLogger.logService;
		log(10000, strMsg, obj);
	}

	public void log(int level, String strMsg, Object[] obj) {
		// Formatting happens on every call, before the service sees the level.
		logService.log(level, StringUtil.format(strMsg, obj));
	}

	public void log(Throwable t) {
		log(10000, t);
	}

	public void log(int level, Throwable t) {
		log(level, "", t);
	}

	public void log(String strMsg, Throwable t) {
		log(10000, strMsg, t);
	}

	public void log(int level, String strMsg, Throwable t) {
		logService.log(level, strMsg, t);
	}

	public void log(String strMsg, Object[] obj, Throwable t) {
		log(10000, strMsg, obj, t);
	}

	public void log(int level, String strMsg, Object[] obj, Throwable t) {
		logService.log(level, StringUtil.format(strMsg, obj), t);
	}
}
