/*
 * Holds settings for concurrency limits, fonts, reports and logging, with defaults in the field
 * initializers. Font and report lists are kept as single strings joined by ";;;" and split on
 * demand by getFontValue and getMassReport.
 */
package com.peldelia.report.client.core.mbean;

public class ReportServerPageConfig{

	/**
	 * These two constants are the values named for blockAction, and the default is
	 * BLOCK_ACTION_EXCEPTION. setBlockAction stores any string without checking it.
	 */
	public static final String BLOCK_ACTION_EXCEPTION = "exception";

	public static final String BLOCK_ACTION_WAIT = "wait";
	
	/**
	 * By default, concurrency is unrestricted and concurrentNumber is one.
	 */
	private boolean restrictConcurrency = false;
	
	private int concurrentNumber = 1;
	
	private String blockAction = BLOCK_ACTION_EXCEPTION;

	/**
	 * Default font directory, a Windows path used until setFontDirectory replaces it.
	 */
	private String fontDirectory = "c:\\windows\\fonts"; //字库路径
	
	private String fontValueStr; //以";;;"分隔的字库列表
	
	private String massReportStr;//以";;;"分隔的报表列表
	
	private String logDir;
	
	private String logFile;
	
	private String logLevel;
	
	
	public String getLogDir() {
		return logDir;
	}

	public void setLogDir(String logDir) {
		this.logDir = logDir;
	}

	public String getLogFile() {
		return logFile;
	}

	public void setLogFile(String logFile) {
		this.logFile = logFile;
	}

	public String getLogLevel() {
		return logLevel;
	}

	public void setLogLevel(String logLevel) {
		this.logLevel = logLevel;
	}

	public String getBlockAction() {
		return blockAction;
	}

	public void setBlockAction(String blockAction) {
		this.blockAction = blockAction;
	}

	public int getConcurrentNumber() {
		return concurrentNumber;
	}

	public void setConcurrentNumber(int concurrentNumber) {
		this.concurrentNumber = concurrentNumber;
	}

	public String getFontDirectory() {
		return fontDirectory;
	}

	public void setFontDirectory(String fontDirectory) {
		this.fontDirectory = fontDirectory;
	}
	
	/**
	 * Returns null, not an empty array, when the string is null or empty. For example, "a;;;b"
	 * gives {"a","b"}, and because String.split drops trailing empty entries, "a;;;" gives {"a"}.
	 */
	public String[] getFontValue() {
		if (fontValueStr == null
				|| (fontValueStr.length() == 0))
			return null;
		String[] fontValue = fontValueStr.split(";;;");
		return fontValue;
	}
	
	/**
	 * Uses the same null and splitting rules as getFontValue, applied to massReportStr.
	 */
	public String[] getMassReport() {
		if (massReportStr == null
				|| massReportStr.length() == 0)
			return null;
		String[] massReport = massReportStr.split(";;;");
		return massReport;
	}

	public boolean isRestrictConcurrency() {
		return restrictConcurrency;
	}

	public void setRestrictConcurrency(boolean restrictConcurrency) {
		this.restrictConcurrency = restrictConcurrency;
	}

	public String getFontValueStr() {
		return fontValueStr;
	}

	public void setFontValueStr(String fontValueStr) {
		this.fontValueStr = fontValueStr;
	}

	public String getMassReportStr() {
		return massReportStr;
	}

	public void setMassReportStr(String massReportStr) {
		this.massReportStr = massReportStr;
	}

	
}
