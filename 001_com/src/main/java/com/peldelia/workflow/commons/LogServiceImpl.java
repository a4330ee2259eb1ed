/*
 * Adapts the workflow LogService to a platform trace logger obtained per contribution and logger
 * name. Numeric levels select the logger method: 10000 debug, 20000 info, 30000 warn, 40000 error
 * and 50000 fatal, and each call goes out only when that level is enabled.
 */
package com.peldelia.workflow.commons;

import com.allavan.runtime.core.TraceLoggerFactory;
import com.allavan.system.logging.Logger;
import com.peldelia.workflow.api.LogService;

/**
 * 平台日志服务接口实现，日志输出的实现
 */
public class LogServiceImpl implements LogService {
	private String contributionName;
	private String loggerName;
	private Logger eosLogger;

	public LogServiceImpl(String contributionName, String loggerName, Class fQCN) {
		this.contributionName = contributionName;
		this.loggerName = loggerName;
		// The logger is given the name of the class passed as fQCN. fQCN must not be null, since
		// its getName is called here.
		eosLogger = TraceLoggerFactory.getContributionTraceLogger(
				contributionName, loggerName);
		eosLogger.setFQCN(fQCN.getName());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.peldelia.workflow.api.LogService#log(int, java.lang.String)
	 */
	public void log(int level, String strMsg) {
		// Same as the three-argument form, with no throwable.
		log(level, strMsg, null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.peldelia.workflow.api.LogService#log(int, java.lang.String,
	 *      java.lang.Throwable)
	 */
	public void log(int level, String strMsg, Throwable t) {
		// A level outside the five codes matches no case, so nothing is logged and no error is
		// raised.
		switch (level) {
		case 10000:
			if (isDebugEnabled()) {
				eosLogger.debug(strMsg, t);
			}
			break;
		case 20000:
			if (isInfoEnabled()) {
				eosLogger.info(strMsg, t);
			}
			break;
		case 40000:
			if (isErrorEnabled()) {
				eosLogger.error(strMsg, t);
			}
			break;
		case 50000:
			if (isFatalEnabled()) {
				eosLogger.fatal(strMsg, t);
			}
			break;
		case 30000:
			if (isWarnEnabled()) {
				eosLogger.warn(strMsg, t);
			}
			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.peldelia.workflow.api.LogService#isDebugEnabled()
	 */
	public boolean isDebugEnabled() {
		// Each enabled check asks the underlying logger on every call rather than caching the
		// answer.
		return eosLogger.isDebugEnabled();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.peldelia.workflow.api.LogService#isErrorEnabled()
	 */
	public boolean isErrorEnabled() {
		return eosLogger.isErrorEnabled();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.peldelia.workflow.api.LogService#isFatalEnabled()
	 */
	public boolean isFatalEnabled() {
		return eosLogger.isFatalEnabled();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.peldelia.workflow.api.LogService#isInfoEnabled()
	 */
	public boolean isInfoEnabled() {
		return eosLogger.isInfoEnabled();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.peldelia.workflow.api.LogService#isWarnEnabled()
	 */
	public boolean isWarnEnabled() {
		return eosLogger.isWarnEnabled();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.peldelia.workflow.api.LogService#getLoggerName()
	 */
	public String getLoggerName() {
		return loggerName;
	}

}
