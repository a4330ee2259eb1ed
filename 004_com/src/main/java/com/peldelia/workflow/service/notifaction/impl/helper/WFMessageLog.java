/*
 * Wraps a LogService so workflow message code can log plain, formatted or exception messages; each
 * overload without a level uses 10000 and forwards to its level-taking counterpart, which calls
 * the service.
 */
package com.peldelia.workflow.service.notifaction.impl.helper;

import com.allavan.system.utility.StringUtil;
import com.peldelia.workflow.commons.logging.LogService;
import com.peldelia.workflow.commons.logging.impl.LogServiceImpl;

/**
 * Description: 日志服务
 */
public class WFMessageLog {

	/**
	 * Used by every overload; set once in the constructor and never replaced.
	 */
	private LogService logService;

	protected WFMessageLog(LogService logSvc) {
		this.logService = logSvc;
	}

	public boolean isDebugEnabled() {
		return logService.isDebugEnabled();
	}

	/**
	 * Description: 生成指定类的日志对象
	 * 
	 * @param clazz
	 * @return
	 */
	public static WFMessageLog getWFMessageLogger(Class clazz) {
		// The logger name is the class's full name after the prefix wfmessage_log., so com.x.Foo
		// becomes wfmessage_log.com.x.Foo.
		return new WFMessageLog(new LogServiceImpl("wfmessage_log." + clazz.getName(), clazz));
	}

	public void log(String strMsg) {
		this.log(10000, strMsg);
	}

	public void log(int level, String strMsg) {
		logService.log(level, strMsg);
	}

	public void log(String strMsg, Object[] obj) {
		this.log(10000, strMsg, obj);
	}

	public void log(int level, String strMsg, Object[] obj) {
		logService.log(level, StringUtil.format(strMsg, obj));
	}

	public void log(Throwable t) {
		log(10000, t);
	}

	public void log(int level, Throwable t) {
		// No message text is given, so an empty string goes along with the throwable.
		this.log(level, "", t);
	}

	public void log(String strMsg, Throwable t) {
		this.log(10000, strMsg, t);
	}

	public void log(int level, String strMsg, Throwable t) {
		logService.log(level, strMsg, t);
	}

	public void log(String strMsg, Object[] obj, Throwable t) {
		this.log(10000, strMsg, obj, t);
	}

	public void log(int level, String strMsg, Object[] obj, Throwable t) {
		// The message and args go through StringUtil.format first, and only its result reaches the
		// service.
		logService.log(level, StringUtil.format(strMsg, obj), t);
	}

}
