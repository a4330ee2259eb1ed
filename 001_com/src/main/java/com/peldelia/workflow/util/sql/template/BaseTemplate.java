/*
 * Times one SQL call and logs it through WFSqlLogger, with subclasses supplying the SQL text via
 * getSqlClause. Runners call fireStart before the statement and fireEnd after it; both share the
 * start and stop fields, so fireEnd must follow fireStart on one instance.
 */
package com.peldelia.workflow.util.sql.template;

import com.peldelia.workflow.commons.sql.monitor.WFSqlLogger;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseTemplate {
	/**
	 * Set by fireStart; fireEnd measures the duration from it.
	 */
	long start;
	long stop;

	public void fireStart() {
		start = System.currentTimeMillis();

		if (WFSqlLogger.getWFSqlLogger(BaseTemplate.class).isLogAllExecute()) {
			logStart("LOG_ALL_EXECUTE");
		}
	}

	private void logStart(String type) {
		StringBuffer sb = new StringBuffer();

		sb.append("[@type]").append(type);
		sb.append("[@start]" + dateToString(start));
		sb.append("[@requestid]11111");
		sb.append("[@sql]").append(getSqlClause());

		WFSqlLogger.getWFSqlLogger(BaseTemplate.class).info(sb);
	}

	private String dateToString(long time) {
		// A new formatter is built per call and uses the JVM default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat();
		sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date(time));
	}

	public void fireEnd(Throwable th) {
		stop = System.currentTimeMillis();
		long dural = stop - start;

		// Precedence is throwable, then duration at or above the limit, then log-all; e.g. with
		// limit 1000, a 1500 ms call without error logs EXE_TIME_TOO_LONG even with log-all off.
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

		sb.append("[@type]").append(type);
		sb.append("[@end]" + dateToString(stop));
		sb.append("[@dural]" + (stop - start));
		sb.append("[@requestid]11111");
		sb.append("[@sql]").append(getSqlClause());

		if (th != null) {
			WFSqlLogger.getWFSqlLogger(BaseTemplate.class).info(sb, th);
		} else {
			WFSqlLogger.getWFSqlLogger(BaseTemplate.class).info(sb);
		}
	}

	public abstract String getSqlClause();
}
