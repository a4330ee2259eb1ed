/*
 * Static entry points that build a ReportTask from caller arguments and pass it to the report
 * server obtained from ReportFactory. The server receives the task, the parameter map and an
 * optional SDO data source map, and its ReportSession is returned unchanged. generateHtml,
 * generateExcel and generatePdf set an output format, fill a missing output path from the report
 * temp path in the application-wide config, and fill a missing output name from the qualified
 * name; generateExcel also copies template and page-fit options. generateReport and runReport set
 * no format, and runReport sets no output location. Each method rejects a null qualified name with
 * ReportServerException before it contacts the server.
 */
package com.peldelia.report.client.api.bizlet;

import com.allavan.system.annotation.Bizlet;
import com.allavan.system.annotation.BizletParam;
import com.allavan.system.annotation.ParamType;
import com.peldelia.report.client.core.mbean.ApplicationReportConfig;
import com.peldelia.report.client.serverapi.IReport;
import com.peldelia.report.client.serverapi.ReportFactory;
import com.peldelia.report.server.api.ReportServerException;
import com.peldelia.report.server.api.ReportSession;
import com.peldelia.report.server.api.ReportTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no state: every method is static and builds a fresh ReportTask on each call, so calls
 * share nothing through this class.
 */
@Bizlet("报表的运算逻辑类")
public class ReportBizlets {
	/**
	 * 生成报表
	 * 
	 * @param reportQualifiedName
	 *            报表的全限定名，如：com.peldelia.demo.SalesCondition
	 * @param params
	 *            报表的入参, 必须为HashMap
	 * @param outputPath
	 *            输出路径
	 * @param outputName
	 *            报表的输出文件名
	 * @param taskName
	 *            报表的任务名
	 * @return
	 * @throws ReportServerException
	 */
	public static ReportSession generateReport(String reportQualifiedName, HashMap params, String outputPath, String outputName, String taskName) throws ReportServerException {
		ReportSession reportSession = null;
		try {
			// Unlike the other methods, this one requires both the qualified name and the task
			// name; the check runs before the server lookup.
			if (reportQualifiedName == null || taskName == null) {
				throw new ReportServerException("Report Tag：GenerateReport：reportQualifiedName和taskName都不能为空！");
			}

			IReport server = ReportFactory.getReportServer();
			ReportTask task = new ReportTask();
			// Output path and name are copied as given, even when null; no format is set and no
			// temp-path default is applied here.
			task.setOutputPath(outputPath);
			task.setOutputName(outputName);
			task.setTaskName(taskName);
			task.setReportQualifiedName(reportQualifiedName);

			// Passes null as the SDO map, so this call has only params as its data input.
			reportSession = server.runReportTask(task, params, null);

		} catch (ReportServerException ex) {
			throw ex;
		}

		return reportSession;
	}

	/**
	 * 运行报表
	 * 
	 * @param reportQualifiedName
	 *            报表的全限定名，如：com.peldelia.demo.SalesCondition
	 * @param params
	 *            报表的入参，必须为HashMap
	 * @param sdoMap
	 *            报表使用的SDO数据源, 必须为HashMap
	 * @return
	 * @throws ReportServerException
	 */
	@Bizlet(value = "运行报表，运行结果可以通过报表Applet查看", params = { @BizletParam(index = 0, defaultValue = "", type = ParamType.CONSTANT, paramAlias = "reportQualifiedName"),
			@BizletParam(index = 1, defaultValue = "null", type = ParamType.CONSTANT, paramAlias = "params"), @BizletParam(index = 2, defaultValue = "null", type = ParamType.CONSTANT, paramAlias = "sdoMap") })
	public static ReportSession runReport(String reportQualifiedName, HashMap params, HashMap sdoMap) throws ReportServerException {
		ReportSession reportSession = null;
		try {
			if (reportQualifiedName == null) {
				throw new ReportServerException("Report Tag：GenerateReport：reportQualifiedName不能为空！");
			}

			IReport server = ReportFactory.getReportServer();
			// Only the qualified name is set; output path, output name and format stay at whatever
			// a new ReportTask holds.
			ReportTask task = new ReportTask();
			task.setReportQualifiedName(reportQualifiedName);

			// sdoMap may be null, and it is forwarded as is.
			reportSession = server.runReportTask(task, params, sdoMap);

		} catch (ReportServerException ex) {
			throw ex;
		}

		return reportSession;
	}

	/**
	 * 运行报表模版，生成HTML格式的报表
	 * 
	 * @param reportQualifiedName
	 *            报表的全限定名，如：com.peldelia.demo.SalesCondition
	 * @param params
	 *            报表的入参，必须为HashMap
	 * @param outputPath
	 *            输出路径
	 * @param outputName
	 *            报表的输出文件名
	 * @param sdoMap
	 *            报表使用的SDO数据源，必须为HashMap
	 * @return
	 * @throws ReportServerException
	 */
	@Bizlet(value = "运行报表模版，生成HTML格式的报表", params = { @BizletParam(index = 0, defaultValue = "", type = ParamType.CONSTANT, paramAlias = "reportQualifiedName"),
			@BizletParam(index = 1, defaultValue = "null", type = ParamType.CONSTANT, paramAlias = "params"), @BizletParam(index = 2, defaultValue = "null", type = ParamType.CONSTANT, paramAlias = "outputPath"),
			@BizletParam(index = 3, defaultValue = "null", type = ParamType.CONSTANT, paramAlias = "outputName"), @BizletParam(index = 4, defaultValue = "null", type = ParamType.CONSTANT, paramAlias = "sdoMap") })
	public static ReportSession generateHtml(String reportQualifiedName, HashMap params, String outputPath, String outputName, HashMap sdoMap) throws ReportServerException {
		ReportSession reportSession = null;
		try {
			if (reportQualifiedName == null) {
				throw new ReportServerException("generateHtml：reportQualifiedName不能为空！");
			}
			ReportTask task = new ReportTask();
			// The format string picks the output type; generateExcel and generatePdf set "xls" and
			// "pdf" at the same step.
			task.setFormat("html");

			// A null outputPath falls back to the report temp path, read from the shared config on
			// every call, so the value in force at call time is used.
			if (outputPath != null)
				task.setOutputPath(outputPath);
			else
				task.setOutputPath(ApplicationReportConfig.getInstance().getConfig().getReportTempPath());

			// A null outputName falls back to the qualified name. For example,
			// com.peldelia.demo.SalesCondition becomes the output file name.
			if (outputName != null)
				task.setOutputName(outputName);
			else
				task.setOutputName(reportQualifiedName);

			task.setReportQualifiedName(reportQualifiedName);

			// The server is looked up only after the task is fully filled in.
			IReport server = ReportFactory.getReportServer();

			reportSession = server.runReportTask(task, params, sdoMap);

		} catch (ReportServerException ex) {
			throw ex;
		}
		return reportSession;
	}

	/**
	 * 运行报表模版，生成Excel格式的报表
	 * 
	 * @param reportQualifiedName
	 *            报表的全限定名，如：com.peldelia.demo.SalesCondition
	 * @param params
	 *            报表的入参，必须为HashMap
	 * @param outputPath
	 *            输出路径
	 * @param outputName
	 *            报表的输出文件名
	 * @param optionMap
	 *            excel输出的可设置参数Map sheetName: 输出的sheet的名称,
	 *            ，默认为null。只有输出为Excel且只包含一个sheet才有效 excelTemplate:
	 *            输出的excel的模板路径(填写发布成web之后的服务访问路径)，
	 *            默认为null。 isKeepTemplateSheets:
	 *            输出的excel包含的sheet是否全部保留，针对包含多个sheet且配置了模板的情况。存在多个sheet时，才有效。默认为true。
	 *            fitPageHeight:
	 *            excel输出是否整页输出（水平），针对包含多个sheet且配置了模板的情况。存在多个sheet时，才有效。默认为0。
	 *            fitPageWidth:
	 *            excel输出是否整页输出（垂直），针对包含多个sheet且配置了模板的情况。存在多个sheet时，才有效。默认为0。
	 *            若只设置了二者之一，另一个取1。
	 * @param sdoMap
	 *            报表使用的SDO数据源，必须为HashMap
	 * @return
	 * @throws ReportServerException
	 */
	@Bizlet(value = "运行报表模版，生成Excel格式的报表", params = { @BizletParam(index = 0, defaultValue = "", type = ParamType.CONSTANT, paramAlias = "reportQualifiedName"),
			@BizletParam(index = 1, defaultValue = "null", type = ParamType.CONSTANT, paramAlias = "params"), @BizletParam(index = 2, defaultValue = "null", type = ParamType.CONSTANT, paramAlias = "outputPath"),
			@BizletParam(index = 3, defaultValue = "null", type = ParamType.CONSTANT, paramAlias = "outputName"), @BizletParam(index = 4, defaultValue = "null", type = ParamType.CONSTANT, paramAlias = "optionMap"),
			@BizletParam(index = 5, defaultValue = "null", type = ParamType.CONSTANT, paramAlias = "sdoMap") })
	public static ReportSession generateExcel(String reportQualifiedName, HashMap params, String outputPath, String outputName, Map optionMap, HashMap sdoMap) throws ReportServerException {
		ReportSession reportSession = null;
		try {
			if (reportQualifiedName == null) {
				throw new ReportServerException("generateExcel：reportQualifiedName不能为空！");
			}

			ReportTask task = new ReportTask();
			task.setFormat("xls");

			// Same output path and name fallbacks as generateHtml.
			if (outputPath != null)
				task.setOutputPath(outputPath);
			else
				task.setOutputPath(ApplicationReportConfig.getInstance().getConfig().getReportTempPath());

			if (outputName != null)
				task.setOutputName(outputName);
			else
				task.setOutputName(reportQualifiedName);

			// 处理excel模版相关的参数
			String sheetName = (String) optionMap.get("sheetName");
			// Each option is read by its key; an absent key yields null, and the template name and
			// sheet name are passed to the task as they are.
			String excelTemplate = (String) optionMap.get("excelTemplate");

			// Template sheets are kept unless the map holds a non-null isKeepTemplateSheets value,
			// which is cast to Boolean.
			boolean keepTemplateSheets = true;
			if (optionMap.get("isKeepTemplateSheets") != null)
				keepTemplateSheets = (Boolean) optionMap.get("isKeepTemplateSheets");

			// Zero means no fit-to-page request; when present, the values are cast to Integer.
			int fitPageHeight = 0;
			int fitPageWidth = 0;
			if (optionMap.get("fitPageHeight") != null)
				fitPageHeight = (Integer) optionMap.get("fitPageHeight");
			if (optionMap.get("fitPageWidth") != null)
				fitPageWidth = (Integer) optionMap.get("fitPageWidth");

			task.setReportQualifiedName(reportQualifiedName);
			task.setSheetName(sheetName);
			task.setExcelTemplate(excelTemplate);
			task.setKeepTemplateSheets(keepTemplateSheets);
			// When only one fit dimension is positive, the other becomes 1. For example,
			// fitPageHeight 2 with no fitPageWidth gives height 2 and width 1, and width 3 with
			// height 0 gives height 1 and width 3. When both are zero or below they are passed on
			// as given.
			if (fitPageHeight > 0 && fitPageWidth <= 0)
				fitPageWidth = 1;
			if (fitPageHeight <= 0 && fitPageWidth > 0)
				fitPageHeight = 1;
			task.setFitPageHeight(fitPageHeight);
			task.setFitPageWidth(fitPageWidth);
			// The server is looked up only after all options are copied onto the task.
			IReport server = ReportFactory.getReportServer();
			reportSession = server.runReportTask(task, params, sdoMap);

		} catch (ReportServerException ex) {
			throw ex;
		}
		return reportSession;
	}

	/**
	 * 运行报表模版，生成PDF格式的报表
	 * 
	 * @param reportQualifiedName
	 *            报表的全限定名，如：com.peldelia.demo.SalesCondition
	 * @param params
	 *            报表的入参，必须为HashMap
	 * @param outputPath
	 *            输出路径
	 * @param outputName
	 *            报表的输出文件名
	 * @param sdoMap
	 *            报表使用的SDO数据源，必须为HashMap
	 * @return
	 * @throws ReportServerException
	 */
	@Bizlet(value = "运行报表模版，生成PDF格式的报表", params = { @BizletParam(index = 0, defaultValue = "", type = ParamType.CONSTANT, paramAlias = "reportQualifiedName"),
			@BizletParam(index = 1, defaultValue = "null", type = ParamType.CONSTANT, paramAlias = "params"), @BizletParam(index = 2, defaultValue = "null", type = ParamType.CONSTANT, paramAlias = "outputPath"),
			@BizletParam(index = 3, defaultValue = "null", type = ParamType.CONSTANT, paramAlias = "outputName"), @BizletParam(index = 4, defaultValue = "null", type = ParamType.CONSTANT, paramAlias = "sdoMap") })
	public static ReportSession generatePdf(String reportQualifiedName, HashMap params, String outputPath, String outputName, HashMap sdoMap) throws ReportServerException {
		ReportSession reportSession = null;
		try {
			if (reportQualifiedName == null) {
				throw new ReportServerException("generatePdf：reportQualifiedName不能为空！");
			}
			ReportTask task = new ReportTask();
			// Same output path and name fallbacks as generateHtml.
			task.setFormat("pdf");

			if (outputPath != null)
				task.setOutputPath(outputPath);
			else
				task.setOutputPath(ApplicationReportConfig.getInstance().getConfig().getReportTempPath());

			if (outputName != null)
				task.setOutputName(outputName);
			else
				task.setOutputName(reportQualifiedName);

			task.setReportQualifiedName(reportQualifiedName);

			IReport server = ReportFactory.getReportServer();
			// sdoMap may be null and is forwarded as is.
			reportSession = server.runReportTask(task, params, sdoMap);

		} catch (ReportServerException ex) {
			throw ex;
		}
		return reportSession;
	}

}
