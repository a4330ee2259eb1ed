/*
 * Wraps a LogService so every message written through it starts with the current data context
 * stack's unique ID in square brackets. Overloads without a type pass 10000, pattern overloads
 * format through StringUtil.format before the prefix is added, and enabled checks delegate
 * unchanged.
 */
package com.peldelia.workflow.commons.logging.impl;

import com.allavan.data.datacontext.DataContextService;
import com.allavan.system.utility.StringUtil;
import com.peldelia.workflow.commons.logging.LogService;

public class WFTraceLogger {
	private LogService logService = null;
	
	protected WFTraceLogger(LogService logService) {
		this.logService = logService;
	}
	
	/**
	 * Each call builds a new logger whose service is named "wftrace_log." plus the class's full
	 * name, e.g. com.x.Foo gives wftrace_log.com.x.Foo.
	 */
	public static WFTraceLogger getWFTraceLogger(Class clazz) {
        return new WFTraceLogger(new LogServiceImpl("wftrace_log." + clazz.getName(), clazz));
    }
	
	public void log(String strMsg) {
		log(10000, strMsg);
	}
	
	public void log(int type, String strMsg) {
		logService.log(type, getRequestID() + strMsg);
	}
	
	public void log(String patter, Object[] args) {
		log(10000, patter, args);
	}
	
	public void log(int type, String patter, Object[] args) {
		logService
				.log(type, getRequestID()
						+ StringUtil.format(patter, args));
	}
	
	public void log(Throwable tx) {
		log(10000, tx);
	}
	
	/**
	 * Passes an empty message, so the logged text is only the bracketed ID, followed by the
	 * throwable.
	 */
	public void log(int type, Throwable tx) {
		log(type, "", tx);
	}
	
	public void log(String strMsg, Throwable tx) {
		log(10000, strMsg, tx);
	}
	
	public void log(int type, String strMsg, Throwable tx) {
		logService.log(type, getRequestID() + strMsg, tx);
	}
	
	public void log(String patter, Object[] args, Throwable tx) {
		log(10000, patter, args, tx);
	}
	
	public void log(int type, String patter, Object[] args, Throwable tx) {
		logService.log(type, getRequestID()
						+ StringUtil.format(patter, args), tx);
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

	/**
	 * Looked up from the current data context on every log call rather than cached; an ID of 42
	 * yields "[42]".
	 */
	private String getRequestID() {
		return "[" + DataContextService.current().getContextStack()
				.getUniqueID() + "]";
	}
}
