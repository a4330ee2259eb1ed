/*
 * Formats SQL execution records into bracketed log lines and holds the thresholds that callers
 * such as the SQL templates read when deciding what to log. getWFSqlLogger builds a fresh instance
 * around a log service named "wfsql_log." plus the class name. The constructor stores that service
 * in a static field, so every instance writes through the service of the most recently built one.
 * Each logging method checks isInfoEnabled on that service before doing any formatting.
 */
package com.peldelia.workflow.commons.sql.monitor;

import com.allavan.data.datacontext.DataContextManager;
import com.peldelia.workflow.commons.logging.LogService;
import com.peldelia.workflow.commons.logging.impl.LogServiceImpl;

import java.util.List;

/**
 * Formats SQL log lines and holds thresholds. The fetch limits are per instance; the execute
 * time limit, the three flags and the log service are static and shared.
 */
public class WFSqlLogger {

	/**
	 * BaseTemplate.fireEnd compares this against an elapsed time in milliseconds, so the default
	 * is 10 seconds; one value is shared by all instances.
	 */
	private static int executeTimeLimit=10*1000;
	private int fetchTimeLimit=10*1000;
	private int fetchTimesLimit=500;
	private int fetchTimesExceptionLimit=100000000;
	private static boolean logAllExecute=true;
	private static boolean recordBinding=true;
	private static boolean monitorConnectionCount=true;
	private static LogService logService;
	protected WFSqlLogger(LogService logService){
		this.logService=logService;
	}
	
	public static WFSqlLogger getWFSqlLogger(Class clazz){
		// Builds a new logger on every call, so fetch limits set through setters on one instance are
		// not seen by the next call.
		return new WFSqlLogger(new LogServiceImpl("wfsql_log."+clazz.getName(),clazz));
	}

	public int getExecuteTimeLimit() {
		return executeTimeLimit;
	}
	/**
	 * Changes the shared limit for every instance, unlike the fetch setters below, which only
	 * affect this instance.
	 */
	public void setExecuteTimeLimit(int executeTimeLimit) {
		WFSqlLogger.executeTimeLimit = executeTimeLimit;
	}
	public int getFetchTimeLimit() {
		return fetchTimeLimit;
	}
	public void setFetchTimeLimit(int fetchTimeLimit) {
		this.fetchTimeLimit = fetchTimeLimit;
	}
	public int getFetchTimesExceptionLimit() {
		return fetchTimesExceptionLimit;
	}
	public void setFetchTimesExceptionLimit(int fetchTimesExceptionLimit) {
		this.fetchTimesExceptionLimit = fetchTimesExceptionLimit;
	}
	public int getFetchTimesLimit() {
		return fetchTimesLimit;
	}
	public void setFetchTimesLimit(int fetchTimesLimit) {
		this.fetchTimesLimit = fetchTimesLimit;
	}
	public boolean isLogAllExecute() {
		return logAllExecute;
	}
	public void setLogAllExecute(boolean logAllExecute) {
		this.logAllExecute = logAllExecute;
	}
	public boolean isMonitorConnectionCount() {
		return monitorConnectionCount;
	}
	public void setMonitorConnectionCount(boolean monitorConnectionCount) {
		this.monitorConnectionCount = monitorConnectionCount;
	}
	public boolean isRecordBinding() {
		return recordBinding;
	}
	public void setRecordBinding(boolean recordBinding) {
		this.recordBinding = recordBinding;
	}
	
	public void info(Object msg) {
		if(logService.isInfoEnabled()){
			logService.log(20000,String.valueOf(msg));
		}
	}

	public void info(Object msg, Throwable t) {
		if(logService.isInfoEnabled()){
			logService.log(20000,String.valueOf(msg),t);
		}
	}
	
	/**
	 * @param sql : sql content.
	 */
	public void logQuerySql(		
			String sql,
			List  bandList,
			long execTime,
			int resultSize,
			Throwable t){
		if(logService.isInfoEnabled()){
			// Output shape is [requestId][sql][bindings][execTime][resultSize]; a throwable, when
			// present, is passed to the log call rather than written into the text.
			StringBuffer strMsg = new StringBuffer();
			strMsg.append("[");
			// This is the id of the current data context stack, the same id BaseTemplate.logEnd
			// writes as its [@requestid] field.
			strMsg.append(DataContextManager.current().getContextStack().getUniqueID());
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
			if(t==null){
				logService.log(20000,strMsg.toString());
			}
			else{
				logService.log(20000,strMsg.toString(), t);
			}
		}
	}
	private String print(List parameterList){
		StringBuffer ret =new StringBuffer(100);
		for (int i = 0; i<parameterList.size(); i++){
			if(i>0){
				ret.append("||");
			}
			Object param = parameterList.get(i);
			ret.append("@"+i+"@"+(param==null?"null":param.getClass().getSimpleName())+"@"+String.valueOf(param));
		}
		return ret.toString();
	}
	
}
