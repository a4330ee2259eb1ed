/*
 * Writes HTML and JavaScript into a JSP page that loads a report applet for a report session's
 * document. appletTask asks the report server's AppletDataHandler for the document data.
 * prepareContent then wraps that data in a placeholder DIV, a script include and a
 * createReportApplet call built from the display flags set through the setters. The JRE URL and
 * the applet resource path are read from ApplicationReportConfig on each call.
 */
package com.peldelia.report.client.api.tag;

import com.peldelia.report.client.api.tag.exception.ReportTagException;
import com.peldelia.report.client.core.mbean.ApplicationReportConfig;
import com.peldelia.report.server.api.IReportServer;
import com.peldelia.report.server.api.ReportServerException;
import com.peldelia.report.server.api.ReportServerFactory;
import com.peldelia.report.server.api.ReportSession;
import com.peldelia.report.server.api.util.AppletDataHandler;

import java.io.File;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

public class ShowTaskApplet {

	private static final String DEFAULT_JAR_PATH = "report_resources/applet";

	private static final String DEFAULT_JRE_URL = "http://java.sun.com/products/plugin/1.4/jinstall-14-win32.cab#Version=1,4,0";

	private static final String DEFAULT_APPLET_NAME = "EOSReportApplet";

	private static final String REPORT_APPLET_DIV_ID = "EOSReportApplet_DIV_ID";

	private static final String EXTERNAL_JS_FILENAME = "ReportAppletScript.js";

	private String jarPath;

	/**
	 * Static, so the value loaded from configuration is shared by every instance and overwritten
	 * each time prepareContent runs.
	 */
	private static String jre_url = null;

	private boolean silent = false;

	private String appletName;

	/**
	 * Passed to the applet data handler, not to the generated script.
	 */
	private boolean previewEditable = false;

	private boolean showPreviewToolbar = true;

	private boolean autoScale = true;

	private boolean zoomLocked = false;

	protected void writeText(String text, JspWriter writer) throws ReportServerException {
		try {
			writer.write(text);
		} catch (Exception e) {
			throw new ReportServerException("Report Tag：appletTask：输出Applet内容时发生错误！", e);
		}
	}

	/**
	 * The placeholder DIV and the external script that defines createReportApplet must come before
	 * the inline script that calls it. The call's arguments are, in order, applet name, resource
	 * path, silent, showPreviewToolbar, autoScale, zoomLocked and JRE URL; the booleans print as
	 * true or false.
	 */
	private String prepareContent(String reportData) {
		ApplicationReportConfig config = ApplicationReportConfig.getInstance();
		jre_url = config.getConfig().getJreUrl();
		jarPath = config.getConfig().getAppletWebRelPath();
		StringBuffer content = new StringBuffer();
		content.append("<DIV id=\"").append(REPORT_APPLET_DIV_ID).append("\">EOS Report Applet 正在装载...</DIV>\n");
		content.append("<SCRIPT language=\"JavaScript\" type=\"text/javascript\" src=\"").append(jarPath).append(
				File.separator).append(EXTERNAL_JS_FILENAME).append("\"></SCRIPT>\n");

		content.append("<SCRIPT language=\"JavaScript\" type=\"text/javascript\">");
		// reportData is inserted between the quotes as given, so it must already be valid inside a
		// JavaScript string literal.
		content.append("reportData=\"").append(reportData).append("\";");
		content.append("createReportApplet(\"").append(appletName).append("\",");
		content.append("\"").append(jarPath).append("\",");
		content.append(silent).append(",").append(showPreviewToolbar).append(",").append(autoScale).append(",").append(
				zoomLocked).append(",\"").append(jre_url).append("\");");
		content.append("</SCRIPT>");
		return content.toString();
	}

	/**
	 * fileName and previewEditable are passed to the handler; any failure, including getting the
	 * server, becomes a ReportTagException.
	 */
	private String prepareReportData(String fileName, String reportQualifiedName) throws ReportTagException {
		String data = null;
		try {
			IReportServer server = ReportServerFactory.getReportServer();
			AppletDataHandler handle = server.getAppletDataHandler();
			data = handle.handleAppletData(fileName, previewEditable);
		} catch (Exception e) {
			throw new ReportTagException("Report Tag：appletTask：获取报表数据文件时发生错误！", e);
		}
		return data;
	}

	public void appletTask(ReportSession session, PageContext pageContext) throws ReportTagException {
		// A null or empty name falls back to the default; the field itself is changed, so the
		// default stays for later calls on this instance.
		if (this.appletName == null || this.appletName.length() == 0) {
			this.appletName = DEFAULT_APPLET_NAME;
		}
		try {
			String reportData = prepareReportData(session.getDocumentPath(), session.getReportQualifiedName());
			JspWriter out = pageContext.getOut();
			// Flushing first pushes page output already buffered ahead of the applet markup; the
			// second flush sends the markup right away.
			out.flush();
			writeText(prepareContent(reportData), out);
			out.flush();
		} catch (Exception e) {
			throw new ReportTagException("Report Tag：appletTask：输出pageContext.getOut()时发生错误！", e);
		}
	}

	/**
	 * @param appletName The appletName to set.
	 */
	public void setAppletName(String appletName) {
		this.appletName = appletName;
	}

	/**
	 * @param autoScale The autoScale to set.
	 */
	public void setAutoScale(boolean autoScale) {
		this.autoScale = autoScale;
	}

	/**
	 * @param previewEditable The previewEditable to set.
	 */
	public void setPreviewEditable(boolean previewEditable) {
		this.previewEditable = previewEditable;
	}

	/**
	 * @param showPreviewToolbar The showPreviewToolbar to set.
	 */
	public void setShowPreviewToolbar(boolean showPreviewToolbar) {
		this.showPreviewToolbar = showPreviewToolbar;
	}

	/**
	 * @param silent The silent to set.
	 */
	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	/**
	 * @param zoomLocked The zoomLocked to set.
	 */
	public void setZoomLocked(boolean zoomLocked) {
		this.zoomLocked = zoomLocked;
	}

}
