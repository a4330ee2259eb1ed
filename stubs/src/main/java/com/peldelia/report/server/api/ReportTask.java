/* Stand-in for the maker's report server: the description of one report run (which report, output format, where the output goes). */
package com.peldelia.report.server.api;

import java.io.Serializable;

public class ReportTask implements Serializable {

	private static final long serialVersionUID = 1L;

	private String taskName;
	private String reportQualifiedName;
	private String format;
	private String outputPath;
	private String outputName;
	private boolean needPage;
	private String sheetName;
	private String excelTemplate;
	private boolean keepTemplateSheets = true;
	private int fitPageHeight;
	private int fitPageWidth;

	public String getTaskName() { return taskName; }
	public void setTaskName(String taskName) { this.taskName = taskName; }
	public String getReportQualifiedName() { return reportQualifiedName; }
	public void setReportQualifiedName(String reportQualifiedName) { this.reportQualifiedName = reportQualifiedName; }
	public String getFormat() { return format; }
	public void setFormat(String format) { this.format = format; }
	public String getOutputPath() { return outputPath; }
	public void setOutputPath(String outputPath) { this.outputPath = outputPath; }
	public String getOutputName() { return outputName; }
	public void setOutputName(String outputName) { this.outputName = outputName; }
	public boolean isNeedPage() { return needPage; }
	public void setNeedPage(boolean needPage) { this.needPage = needPage; }
	public String getSheetName() { return sheetName; }
	public void setSheetName(String sheetName) { this.sheetName = sheetName; }
	public String getExcelTemplate() { return excelTemplate; }
	public void setExcelTemplate(String excelTemplate) { this.excelTemplate = excelTemplate; }
	public boolean isKeepTemplateSheets() { return keepTemplateSheets; }
	public void setKeepTemplateSheets(boolean keepTemplateSheets) { this.keepTemplateSheets = keepTemplateSheets; }
	public int getFitPageHeight() { return fitPageHeight; }
	public void setFitPageHeight(int fitPageHeight) { this.fitPageHeight = fitPageHeight; }
	public int getFitPageWidth() { return fitPageWidth; }
	public void setFitPageWidth(int fitPageWidth) { this.fitPageWidth = fitPageWidth; }
}
