package com.peldelia.workflow.commons.sql.monitor;

import com.allavan.data.datacontext.DataContextService;
import com.peldelia.workflow.commons.logging.LogService;
import com.peldelia.workflow.commons.logging.impl.LogServiceImpl;

import java.util.List;

/**
 * Writes SQL timing and binding messages at level 20000 through a LogService, and holds the
 * thresholds that BaseTemplate compares against.
 */
public class WFSqlLogger {

	/**
	 * Execution time threshold in milliseconds; BaseTemplate logs any call that takes at least
	 * this long as EXE_TIME_TOO_LONG. Static, so a limit set on any instance holds for every
	 * instance.
	 */
	private static int executeTimeLimit = 10000; // ms

	private int fetchTimeLimit = 10000; // ms

	private int fetchTimesLimit = 500;

	private int fetchTimesExceptionLimit = 100000000; // 1亿条时抛异常？

	/**
	 * These flags are static, so a setter called on any instance changes them for every instance.
	 */
	private static boolean logAllExecute = true; // 记录所有执行sql

	private static boolean recordBinding = true; // 记录所有的SQL参数

	private static boolean monitorConnectionCount = true;

	/**
	 * Static and reassigned by every constructor call, so the most recently created logger's
	 * LogService is the one all instances write to.
	 */
	private static LogService logService;

	protected WFSqlLogger(LogService logSvr) {
		logService = logSvr;
	}

	/**
	 * Returns a new instance on every call, naming the log category "wfsql_log." plus the class
	 * name; this also replaces the shared logService.
	 */
	public static WFSqlLogger getWFSqlLogger(Class clazz) {
		return new WFSqlLogger(new LogServiceImpl("wfsql_log." + clazz.getName(), clazz));
	}

	/**
	 * @return Returns the executeTimeLimit.
	 */
	public int getExecuteTimeLimit() {
		return executeTimeLimit;
	}

	/**
	 * @param executeTimeLimit
	 *            The executeTimeLimit to set.
	 */
	public void setExecuteTimeLimit(int executeTimeLimit) {
		WFSqlLogger.executeTimeLimit = executeTimeLimit;
	}

	/**
	 * @return Returns the fetchTimeLimit.
	 */
	public int getFetchTimeLimit() {
		return fetchTimeLimit;
	}

	/**
	 * @param fetchTimeLimit
	 *            The fetchTimeLimit to set.
	 */
	public void setFetchTimeLimit(int fetchTimeLimit) {
		this.fetchTimeLimit = fetchTimeLimit;
	}

	/**
	 * @return Returns the fetchTimesExceptionLimit.
	 */
	public int getFetchTimesExceptionLimit() {
		return fetchTimesExceptionLimit;
	}

	/**
	 * @param fetchTimesExceptionLimit
	 *            The fetchTimesExceptionLimit to set.
	 */
	public void setFetchTimesExceptionLimit(int fetchTimesExceptionLimit) {
		this.fetchTimesExceptionLimit = fetchTimesExceptionLimit;
	}

	/**
	 * @return Returns the fetchTimesLimit.
	 */
	public int getFetchTimesLimit() {
		return fetchTimesLimit;
	}

	/**
	 * @param fetchTimesLimit
	 *            The fetchTimesLimit to set.
	 */
	public void setFetchTimesLimit(int fetchTimesLimit) {
		this.fetchTimesLimit = fetchTimesLimit;
	}

	/**
	 * @return Returns the logAllExecute.
	 */
	public boolean isLogAllExecute() {
		return logAllExecute;
	}

	/**
	 * @param logAllExecute
	 *            The logAllExecute to set.
	 */
	public void setLogAllExecute(boolean logAllExecute) {
		WFSqlLogger.logAllExecute = logAllExecute;
	}

	/**
	 * @return Returns the monitorConnectionCount.
	 */
	public boolean isMonitorConnectionCount() {
		return monitorConnectionCount;
	}

	/**
	 * @param monitorConnectionCount
	 *            The monitorConnectionCount to set.
	 */
	public void setMonitorConnectionCount(boolean monitorConnectionCount) {
		WFSqlLogger.monitorConnectionCount = monitorConnectionCount;
	}

	/**
	 * @return Returns the recordBinding.
	 */
	public boolean isRecordBinding() {
		return recordBinding;
	}

	/**
	 * @param recordBinding
	 *            The recordBinding to set.
	 */
	public void setRecordBinding(boolean recordBinding) {
		WFSqlLogger.recordBinding = recordBinding;
	}

	public void info(Object msg) {
		if (logService.isInfoEnabled())
			logService.log(20000, String.valueOf(msg));
	}

	public void info(Object msg, Throwable t) {
		if (logService.isInfoEnabled())
			logService.log(20000, String.valueOf(msg), t);
	}


	/**
	 * The message is built only when info is enabled. Its fields are request id, sql, bound
	 * parameters, execution time and result size, each enclosed in brackets.
	 */
	public void logQuerySql(String sql, List bandList, long execTime, int resultSize, Throwable t) {
		
		if (logService.isInfoEnabled()) {

			StringBuffer strMsg = new StringBuffer();
			strMsg.append("[");
			strMsg.append(DataContextService.current().getContextStack().getUniqueID());
			strMsg.append("]");
			strMsg.append("[");
			strMsg.append(sql);
			strMsg.append("]");
			strMsg.append("[");
			strMsg.append(print(bandList));
			strMsg.append("]");
			strMsg.append("[");
			strMsg.append(execTime);
			strMsg.append("]");
			strMsg.append("[");
			strMsg.append(resultSize);
			strMsg.append("]");

			if (t == null) {
				logService.log(20000, strMsg.toString());
			} else {
				logService.log(20000, strMsg.toString(), t);
			}
		}
	}

	private String print(List parameterList) {
		StringBuffer ret = new StringBuffer(100);
		for (int i = 0; i < parameterList.size(); i++) {
			if (i > 0)
				ret.append("||");
			Object param = parameterList.get(i);
			ret.append("@" + i + "@" + (param == null ? "null" : param.getClass().getSimpleName())
					+ "@" + String.valueOf(param));
		}
		return ret.toString();
	}

}
