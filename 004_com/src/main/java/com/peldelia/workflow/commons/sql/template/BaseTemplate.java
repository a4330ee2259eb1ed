/*
 * Times one SQL execution and logs it with the request's unique ID and the subclass's SQL clause.
 * fireStart must run before fireEnd on the same instance, because start and stop are instance
 * fields. fireEnd logs at most once: exceptions first, then slow calls, then every call if log-all
 * is on.
 */
package com.peldelia.workflow.commons.sql.template;

import com.allavan.data.datacontext.DataContextService;
import com.peldelia.workflow.commons.sql.monitor.WFSqlLogger;

public abstract class BaseTemplate {
	long start;

	long stop;

	public void fireStart() {
		start = System.currentTimeMillis();
	}

	public void fireEnd(Throwable th) {
		stop = System.currentTimeMillis();
		// For example, start 1000 and stop 13000 give 12000, which meets the default 10000 limit
		// and logs EXE_TIME_TOO_LONG.
		long dural = stop - start;
		if (th != null) {
			logEnd(th, "EXCEPTION");
		} else if (dural >= WFSqlLogger.getWFSqlLogger(BaseTemplate.class).getExecuteTimeLimit()) {
			logEnd(th, "EXE_TIME_TOO_LONG");
		} else if (WFSqlLogger.getWFSqlLogger(BaseTemplate.class).isLogAllExecute()) {
			logEnd(th, "LOG_ALL_EXECUTE");
		}
	}

	private void logEnd(Throwable th, String type) {
		StringBuffer sb = new StringBuffer();
		sb.append("[@requestid]" + DataContextService.current().getContextStack().getUniqueID());
		sb.append("[@type]").append(type);
		sb.append("[@dural]" + (stop - start));
		sb.append("[@sql]").append(getSqlClause());
		if (th != null) {
			WFSqlLogger.getWFSqlLogger(BaseTemplate.class).info(sb, th);
		} else {
			WFSqlLogger.getWFSqlLogger(BaseTemplate.class).info(sb);
		}
	}

	/**
	 * 用于获得组合出来的sqlClause
	 */
	public abstract String getSqlClause();
}
