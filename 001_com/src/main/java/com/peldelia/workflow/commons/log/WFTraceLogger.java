/*
 * Thin wrapper that sends trace messages to a LogService named "wftrace_log." plus the class name.
 * Unlike the system logger, it keeps the service per instance, so each logger writes through the
 * service of its own class. Overloads without a level use 10000. Object[] variants format the
 * message before sending, and a throwable with no text is sent with an empty message. The level
 * checks simply ask the service.
 */
package com.peldelia.workflow.commons.log;

import com.allavan.system.utility.StringUtil;
import com.peldelia.workflow.api.LogService;
import com.peldelia.workflow.api.ServiceFactory;

public class WFTraceLogger {

	private LogService logService;

	protected WFTraceLogger(LogService logService) {
		this.logService = logService;
	}

	/**
	 * Each call builds a new wrapper around the service obtained for that class.
	 */
	public static WFTraceLogger getWFTraceLogger(Class clazz) {
		return new WFTraceLogger(ServiceFactory.getLogService("wftrace_log." + clazz.getName(), clazz));
	}

	public void log(String strMsg) {
		log(10000, strMsg);
	}

	public void log(int level, String strMsg) {
		logService.log(level, strMsg);
	}

	public void log(String strMsg, Object[] obj) {
		LogService logService = this.logService;
		log(10000, strMsg, obj);
	}

	public void log(int level, String strMsg, Object[] obj) {
		// StringUtil.format runs on every call, whether or not the level is enabled in the
		// service.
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

	public boolean isDebugEnabled() {
		return logService.isDebugEnabled();
	}

	public boolean isErrorEnabled() {
		return logService.isErrorEnabled();
	}

	public boolean isFatalEnabled() {
		return logService.isFatalEnabled();
	}

	public boolean isInfoEnabled() {
		return logService.isInfoEnabled();
	}

	public boolean isWarnEnabled() {
		return logService.isWarnEnabled();
	}

}
