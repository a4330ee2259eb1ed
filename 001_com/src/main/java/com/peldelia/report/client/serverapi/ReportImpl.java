/*
 * Bridges callers to an IReportServer obtained from ReportServerFactory. It checks the report
 * license and registers the application's ReportAppConfig once. Then, for each task, it locates
 * the design file, fetches a java.sql.Connection for each data source the design names, and hands
 * the design, task, options and connections to the server. The run and show calls take their
 * config from ApplicationReportConfig. Sessions given to saveSession are held in an in-memory map.
 */
package com.peldelia.report.client.serverapi;

import com.allavan.common.connection.ConnectionHelper;
import com.peldelia.ext.common.l7e.ImprimaturMgr;
import com.peldelia.report.client.api.loader.ReportResourceLoader;
import com.peldelia.report.client.core.mbean.ApplicationReportConfig;
import com.peldelia.report.server.api.IReportServer;
import com.peldelia.report.server.api.ReportAppConfig;
import com.peldelia.report.server.api.ReportServerException;
import com.peldelia.report.server.api.ReportServerFactory;
import com.peldelia.report.server.api.ReportSession;
import com.peldelia.report.server.api.ReportTask;

import java.io.File;
import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ReportImpl implements IReport {

	private Logger logger = Logger.getLogger(ReportImpl.class);

	/**
	 * Registers under the name from getAppName, so ApplicationReportConfig must already hold a
	 * config. It goes through the server field, which is null if the factory failed.
	 */
	public void registerAppConfig(ReportAppConfig mbeanProps) {
		server.registerAppConfig(getAppName(), mbeanProps);
	}

	public void unloadAppConfig() {
		server.unLoadAppConfig(getAppName());

	}

	private Map sessionCache = new HashMap();

	/**
	 * Set only after the license check and the registration both succeed, so a failed init runs
	 * again on the next call.
	 */
	private boolean isInited = false;

	private IReportServer server = getReportServer();

	/**
	 * A ReportServerException is printed and swallowed, and null is returned in its place.
	 */
	private IReportServer getReportServer() {
		try {
			return ReportServerFactory.getReportServer();
		} catch (ReportServerException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 每个服务器最先运行调用
	 * 
	 * @throws ReportServerException 报表处理异常
	 */
	public void init() throws ReportServerException {
		if (isInited)
			return;
		logger.info("Report Server starting ....");
		// The license is checked before registration. Without the report component, no config gets
		// registered and init throws.
		checkReportLicense();
		registerAppConfig(ApplicationReportConfig.getInstance().getConfig());
		isInited = true;
		logger.info("Report Server start complete.");
	}

	/**
	 * @throws ReportServerException 报表处理异常
	 */
	private void checkReportLicense() throws ReportServerException {
		boolean isReport = ImprimaturMgr.checkComponent("report");
		if (!isReport) {
			logger.error("[REPORTSERVER] Invalid Report Server License!");
			throw new ReportServerException("Invalid Report Server License!");
		}
	}

	public void closeSession(String sessionID) {
		sessionCache.remove(sessionID);
	}

	/**
	 * If deleting throws, the exception is wrapped and the session stays cached. A false result
	 * from File.delete is ignored.
	 */
	public void closeSession(ReportSession session, boolean deleteFile) throws ReportServerException {
		if (deleteFile) {
			try {
				File tmp = new File(session.getoutputFullName(1));
				tmp.delete();
			} catch (Exception e) {
				throw new ReportServerException(e);
			}
		}
		sessionCache.remove(session.getSessionId());
	}

	public ReportSession[] getActivedSessions() throws ReportServerException {
		return (ReportSession[]) sessionCache.values().toArray(new ReportSession[0]);
	}

	public ReportSession getSession(String taskName) {
		return (ReportSession) sessionCache.get(taskName);
	}

	public void saveSession(String taskName, ReportSession session) {
		sessionCache.put(taskName, session);
	}

	/**
	 * Starts from an empty session, so any failure (a null renderOptions included) is printed and
	 * an empty session comes back rather than null. The server's result gets the reportFormat
	 * option, which is null unless it is a String, and the input session's qualified name.
	 */
	public ReportSession showReport(ReportSession session, HashMap renderOptions) {
		ReportSession showSession = new ReportSession();
		try {
			showSession = server.showReport(ApplicationReportConfig.getInstance().getConfig(), session, renderOptions);
			String reportFormat = null;
			reportFormat = getStringOption(renderOptions, "reportFormat");
			showSession.setReportFormat(reportFormat);
			showSession.setReportQualifiedName(session.getReportQualifiedName());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return showSession;
	}

	public ReportSession runReportTask(ReportTask task, HashMap renderOptions, Map sdoMap) throws ReportServerException {
		init(); // initialize server
		Object report = loadReportDesign(task.getReportQualifiedName());
		Map connMap = buildDsMap(ApplicationReportConfig.getInstance().getConfig(), task, report);
		// The server is fetched again from ReportServerFactory here instead of using the field.
		ReportSession session = getReportServer().runReportTask(ApplicationReportConfig.getInstance().getConfig(), report, task, renderOptions, connMap, sdoMap);
		return session;
	}

	/**
	 * 根据设计获取报表所用数据源的connection对象 ，用于数据集取数
	 * 
	 * @param config 应用配置
	 * @param task 作业对象
	 * @param report 报表对象
	 */
	private Map buildDsMap(ReportAppConfig config, ReportTask task, Object report) throws ReportServerException {
		// Example: if the design names data sources a and b and only a yields a connection, the
		// map holds just a. A null name list gives an empty map. The contribution is derived from
		// the task's report name, so every connection comes from that one contribution.
		Map dsMap = new HashMap();
		List dsNameList = server.getDataSourceName(report);
		if(dsNameList==null)return dsMap;
		for (int i = 0; i < dsNameList.size(); i++) {
			String dsName = (String) dsNameList.get(i);
			Connection conn = ConnectionHelper.getContributionConnection(ReportResourceLoader.getContributionName(task.getReportQualifiedName()), dsName);
			if (conn != null)
				dsMap.put(dsName, conn);

		}
		return dsMap;
	}

	private Object loadReportDesign(String reportName) throws ReportServerException {
		String reportDesignPath = ReportResourceLoader.getDesignPath(reportName);
		// A missing design path fails at once. A load failure below is only printed, and the
		// resulting null is returned and passed on to the server.
		if (reportDesignPath == null) {
			throw new ReportServerException("reportDesign Not Found! reportName=" + reportName);
		}
		Object design = null;
		try {
			design = server.loadReportDesign(reportDesignPath);
		} catch (ReportServerException re) {
			re.printStackTrace();
		}
		return design;
	}
	public String getAppName() {
		return ApplicationReportConfig.getInstance().getConfig().getAppName();
	}
	public ReportSession runAndShowReportTask(ReportTask task, HashMap renderOptions1, HashMap renderOptions2, Map sdoMap)
			throws ReportServerException {
		init(); // initialize server
		Object report = loadReportDesign(task.getReportQualifiedName());
		Map connMap = buildDsMap(ApplicationReportConfig.getInstance().getConfig(), task, report);
		ReportSession session = server.runAndShowReport(ApplicationReportConfig.getInstance().getConfig(), report, task, renderOptions1,
				renderOptions2, connMap, sdoMap);
		return session;
	}

	private String getStringOption(HashMap options, String name) {
		Object value = options.get(name);
		if (value instanceof String)
			return (String) value;
		return null;
	}

	private boolean getBooleanOption(HashMap options, String name, boolean defValue) {
		Object value = options.get(name);
		if (value == null)
			return defValue;
		if (value instanceof Boolean)
			return ((Boolean) value).booleanValue();
		return defValue;
	}

	/**
	 * An Integer is returned as is and a String is parsed, so "12" gives 12 and "x" throws
	 * NumberFormatException. Any other type gives defValue.
	 */
	private int getIntegerOption(HashMap options, String name, int defValue) {
		Object value = options.get(name);
		if (value == null)
			return defValue;

		if (value instanceof Integer)
			return ((Integer) value).intValue();

		if (value instanceof String)
			return Integer.parseInt((String) value);

		return defValue;
	}

	public ReportSession openSession(ReportTask reportTask, HashMap renderOptions) throws ReportServerException {
		return null;
	}

}
