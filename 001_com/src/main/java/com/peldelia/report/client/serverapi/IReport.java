/*
 * Declares the report client contract. init prepares the server once. runReportTask and
 * runAndShowReportTask turn a ReportTask, render options and an sdo map into a ReportSession, and
 * showReport renders an existing session. Sessions are kept through saveSession, getSession and
 * closeSession. ReportImpl implements it, and ReportFactory hands it out.
 */
package com.peldelia.report.client.serverapi;

import com.peldelia.report.server.api.ReportAppConfig;
import com.peldelia.report.server.api.ReportServerException;
import com.peldelia.report.server.api.ReportSession;
import com.peldelia.report.server.api.ReportTask;

import java.util.HashMap;
import java.util.Map;

public interface IReport {
	public void init() throws ReportServerException;

	public ReportSession openSession(ReportTask reportTask, HashMap renderOptions) throws ReportServerException;

	/**
	 * 运行报表任务，返回报表session
	 * 
	 * @throws ReportServerException
	 */
	public ReportSession runReportTask(ReportTask reportTask, HashMap renderOptions, Map sdoMap) throws ReportServerException;

	public void closeSession(String sessionName);

	public void closeSession(ReportSession session, boolean deleteFile) throws ReportServerException;

	public ReportSession[] getActivedSessions() throws ReportServerException;

	/**
	 * 根据任务名称获取session
	 * 
	 * @param taskName
	 */
	public ReportSession getSession(String taskName);

	/**
	 * 显示报表
	 * 
	 * @param session
	 * @param renderOptions
	 */
	public ReportSession showReport(ReportSession session, HashMap renderOptions);

	/**
	 * ReportImpl passes both option maps on unchanged, in this order, to the server.
	 */
	public ReportSession runAndShowReportTask(ReportTask task, HashMap renderOptions1, HashMap renderOptions2, Map sdoMap) throws ReportServerException;

	public String getAppName();

	public void registerAppConfig(ReportAppConfig mbeanProps);

	public void unloadAppConfig();

	public void saveSession(String taskName, ReportSession session);
}
