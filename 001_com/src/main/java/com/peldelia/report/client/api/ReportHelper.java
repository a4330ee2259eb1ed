/*
 * Reads a report task's total page count from the HTTP session, where its ReportSession is stored
 * under a fixed prefix plus the task name.
 */
package com.peldelia.report.client.api;

import com.peldelia.report.server.api.ReportSession;

import javax.servlet.http.HttpServletRequest;

public class ReportHelper {
	private static final String TASKINFO_HTTP_SESSION_PREFIX = "report_task_info_";

	public static int getPageCount(String taskName, HttpServletRequest request) {
		// Stays 0 when taskName is null or the session holds no entry for it.
		int pageCount = 0;
		if (taskName != null) {
			String attributeName = TASKINFO_HTTP_SESSION_PREFIX + taskName;
			ReportSession session = (ReportSession) request.getSession().getAttribute(attributeName);
			if (session != null) {
				pageCount = session.getTotalPage();
			}
		}

		return pageCount;
	}
}
