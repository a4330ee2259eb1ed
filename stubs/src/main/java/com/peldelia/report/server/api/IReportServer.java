/* Stand-in for the maker's report server: the report engine's entry point (load designs, run and render reports). */
package com.peldelia.report.server.api;

import com.peldelia.report.server.api.util.AppletDataHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface IReportServer {

	void registerAppConfig(String appName, ReportAppConfig config);

	void unLoadAppConfig(String appName);

	Object loadReportDesign(String designPath) throws ReportServerException;

	List getDataSourceName(Object reportDesign) throws ReportServerException;

	ReportSession runReportTask(ReportAppConfig config, Object reportDesign, ReportTask task, HashMap renderOptions, Map connMap, Map sdoMap)
			throws ReportServerException;

	ReportSession showReport(ReportAppConfig config, ReportSession session, HashMap renderOptions) throws ReportServerException;

	ReportSession runAndShowReport(ReportAppConfig config, Object reportDesign, ReportTask task, HashMap runOptions, HashMap renderOptions,
			Map connMap, Map sdoMap) throws ReportServerException;

	AppletDataHandler getAppletDataHandler() throws ReportServerException;
}
