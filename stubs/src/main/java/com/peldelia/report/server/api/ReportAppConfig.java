/* Stand-in for the maker's report server: the settings of one application that runs reports (where it is deployed,
   where temporary report files, images and the applet live, fonts). */
package com.peldelia.report.server.api;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

public class ReportAppConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	private String appName;
	private String appWarRealPath;
	private String appWebContextPath;
	private String appWorkPath;
	private String reportTempRelPath;
	private String reportImageRelPath;
	private String reportAppletRelPath;
	private String jreUrl;
	private String htmlCharset;
	private String fontDirectory;
	private Map fontMap;

	public String getAppName() { return appName; }
	public void setAppName(String appName) { this.appName = appName; }
	public void setAppWarRealPath(String appWarRealPath) { this.appWarRealPath = appWarRealPath; }
	public void setAppWebContextPath(String appWebContextPath) { this.appWebContextPath = appWebContextPath; }
	public void setAppWorkPath(String appWorkPath) { this.appWorkPath = appWorkPath; }
	public void setConfig_ReportTempRelPath(String path) { this.reportTempRelPath = path; }
	public void setConfig_ReportImageRelPath(String path) { this.reportImageRelPath = path; }
	public void setConfig_ReportAppletRelPath(String path) { this.reportAppletRelPath = path; }
	public void setConfig_JRE_URL(String url) { this.jreUrl = url; }
	public void setConfig_HtmlCharset(String charset) { this.htmlCharset = charset; }
	public void setFontDirectory(String fontDirectory) { this.fontDirectory = fontDirectory; }
	public void setFontMap(Map fontMap) { this.fontMap = fontMap; }

	public String getJreUrl() { return jreUrl; }

	/** The folder for temporary report files: the temp path under the deployed application. */
	public String getReportTempPath() {
		return appWarRealPath == null ? reportTempRelPath : appWarRealPath + File.separator + reportTempRelPath;
	}

	/** The web path of the report applet: the applet path under the application's context. */
	public String getAppletWebRelPath() {
		return appWebContextPath == null ? reportAppletRelPath : "/" + appWebContextPath + "/" + reportAppletRelPath;
	}
}
