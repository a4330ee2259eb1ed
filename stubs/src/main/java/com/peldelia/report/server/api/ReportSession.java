/* Stand-in for the maker's report server: the result of a report run: its session id, report, format, page count and the paths of
   the files it wrote. */
package com.peldelia.report.server.api;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

public class ReportSession implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sessionId;
	private String reportQualifiedName;
	private String reportFormat;
	private String outputPath;
	private String outputName;
	private int totalPage;
	private String documentPath;
	private String htmlPath;
	private String excelPath;
	private String pdfPath;

	public String getSessionId() { return sessionId; }
	public void setSessionId(String sessionId) { this.sessionId = sessionId; }
	public String getReportQualifiedName() { return reportQualifiedName; }
	public void setReportQualifiedName(String reportQualifiedName) { this.reportQualifiedName = reportQualifiedName; }
	public String getReportFormat() { return reportFormat; }
	public void setReportFormat(String reportFormat) { this.reportFormat = reportFormat; }
	public String getOutputPath() { return outputPath; }
	public void setOutputPath(String outputPath) { this.outputPath = outputPath; }
	public String getOutputName() { return outputName; }
	public void setOutputName(String outputName) { this.outputName = outputName; }
	public int getTotalPage() { return totalPage; }
	public void setTotalPage(int totalPage) { this.totalPage = totalPage; }
	public String getDocumentPath() { return documentPath; }
	public void setDocumentPath(String documentPath) { this.documentPath = documentPath; }
	public String getHtmlPath() { return htmlPath; }
	public void setHtmlPath(String htmlPath) { this.htmlPath = htmlPath; }
	public String getExcelPath() { return excelPath; }
	public void setExcelPath(String excelPath) { this.excelPath = excelPath; }
	public String getPdfPath() { return pdfPath; }
	public void setPdfPath(String pdfPath) { this.pdfPath = pdfPath; }

	/** The output file of a page: outputPath/outputName_page.format. */
	public String getoutputFullName(int page) {
		return outputPath + File.separator + outputName + "_" + page + "." + reportFormat;
	}

	/** The HTML file of a page: htmlPath/outputName_page.html. */
	public String getHtmlFullName(int page) {
		return htmlPath + File.separator + outputName + "_" + page + ".html";
	}

	/** The canonical path of the output document. */
	public String getCanonicalPath() throws IOException {
		return new File(documentPath).getCanonicalPath();
	}
}
