/*
 * Mutable bean for the report client settings that ReportConfigHandler maps to and from the
 * configuration module: product info, three relative paths, the applet URL, the HTML charset and
 * three logger values. Every property is an unvalidated String, holding the text read from the
 * configuration, or null when unset.
 */
package com.peldelia.report.client.core.mbean;

import com.allavan.common.config.mbean.IConfigModel;

public class ReportConfigModel implements IConfigModel {
	
	private String productName;
	private String version;
	private String modifydate;
	private String reportTempPath; //报表模版文件相对路径
	private String reportImagePath;//报表图片相对路径
	private String appletPath; //Applet相对路径
	private String appletURL; //Applet URL
	private String charset;//文件编码
	private String loggerDir; //日志目录
	private String destination;  //日志输出目标
	private String level; //日志级别
	
	
	public String getCharset() {
		return charset;
	}
	public void setCharset(String charset) {
		this.charset = charset;
	}
	public String getDestination() {
		return destination;
	}
	public void setDestination(String destination) {
		this.destination = destination;
	}
	public String getReportTempPath() {
		return reportTempPath;
	}
	/**
	 * The parameter name differs from the property. The value is stored as reportTempPath and
	 * written by toModule under relPath/ReportTempRelPath.
	 */
	public void setReportTempPath(String fileSystemPath) {
		this.reportTempPath = fileSystemPath;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}	
	public String getLoggerDir() {
		return loggerDir;
	}
	public void setLoggerDir(String loggerDir) {
		this.loggerDir = loggerDir;
	}
	
	public String getModifydate() {
		return modifydate;
	}
	public void setModifydate(String modifydate) {
		this.modifydate = modifydate;
	}
	
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}	
	
	public String getReportImagePath() {
		return reportImagePath;
	}
	/**
	 * The value is stored as reportImagePath. It maps to relPath/ReportImageRelPath, and
	 * ApplicationReportConfig copies it into the image relative path.
	 */
	public void setReportImagePath(String webPath) {
		this.reportImagePath = webPath;
	}
	
	public String getAppletPath() {
		return appletPath;
	}
	public void setAppletPath(String appletPath) {
		this.appletPath = appletPath;
	}
	public String getAppletURL() {
		return appletURL;
	}
	public void setAppletURL(String appletURL) {
		this.appletURL = appletURL;
	}
}
