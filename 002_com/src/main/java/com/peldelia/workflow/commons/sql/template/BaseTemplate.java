/*
 * Times one SQL call per instance: fireStart records the start, fireEnd records the stop and logs
 * through WFSqlLogger, and subclasses supply the SQL text via getSqlClause.
 */
package com.peldelia.workflow.commons.sql.template;

import com.allavan.data.datacontext.DataContextManager;
import com.peldelia.workflow.commons.sql.monitor.WFSqlLogger;

public abstract class BaseTemplate {

	long start,stop;

	public void fireStart(){
	start = System.currentTimeMillis();
}

	public void fireEnd(Throwable th){
	stop = System.currentTimeMillis();
	long dural = stop-start;
	// An exception takes precedence over slowness, and slowness over the log-all flag. With the
	// 10000 ms default, a clean 12000 ms call logs EXE_TIME_TOO_LONG, and a 50 ms call is logged
	// only if logAllExecute is set.
	if(th!=null){
		logEnd(th, "EXCEPTION");
	}
	else if(dural>=WFSqlLogger.getWFSqlLogger(BaseTemplate.class).getExecuteTimeLimit()){
		logEnd(th, "EXE_TIME_TOO_LONG");
	}
	else {
		if(WFSqlLogger.getWFSqlLogger(BaseTemplate.class).isLogAllExecute()){
			logEnd(th,"LOG_ALL_EXECUTE");
		}
	}
}

	private void logEnd(Throwable th,String type){
	StringBuffer sb = new StringBuffer();
	sb.append(
			"[@requestid]"+DataContextManager.current().getContextStack().getUniqueID()
			);
	sb.append(
			"[@type]"+type
			);
	sb.append(
			"[@dural]"+(stop-start)
			);
	sb.append(
			"[@sql]"+getSqlClause()
			);
	if(th!=null){
		WFSqlLogger.getWFSqlLogger(BaseTemplate.class).info(sb, th);
	}
	else{
		WFSqlLogger.getWFSqlLogger(BaseTemplate.class).info(sb);
	}
	
}

	public abstract String getSqlClause();

}
