/*
 * Renders the current report session as a PDF through the report server and streams the resulting
 * file to the HTTP response as a download. It then records the result for later tags through
 * saveTaskInfo2HTTP and can optionally close it. The session comes from the inherited
 * getReportSession. The server receives that session together with its output path, its output
 * name and the fixed format "pdf".
 */
package com.peldelia.report.client.api.tag;

import com.peldelia.report.client.api.tag.exception.ReportTagException;
import com.peldelia.report.client.serverapi.IReport;
import com.peldelia.report.client.serverapi.ReportFactory;
import com.peldelia.report.server.api.ReportSession;

import java.util.HashMap;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;

public class ShowPdfTag extends SessionHelper {

	/**
	 * Name shown to the browser for the download; null lets ShowTaskDownload build one from the
	 * report name and format.
	 */
	private String downloadFileName = null;

	private boolean closeTaskAndClear = false;

	private String taskName = null;

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public int doEndTag() throws JspException {
		try {
			ReportSession session = this.getReportSession();
			IReport server = ReportFactory.getReportServer();
			// The format is fixed, so the xls/pdf check below is always true and the download
			// always happens.
			String format = "pdf";
			HashMap<String, String> ps = new HashMap<String, String>();
			ps.put("outputPath", session.getOutputPath());
			ps.put("outputName", session.getOutputName());
			ps.put("reportFormat", format);
			ReportSession reportResult = server.showReport(session, ps);
			if ("xls".equals(format) || "pdf".equals(format)) {
				ShowTaskDownload showTaskDownload = new ShowTaskDownload();
				showTaskDownload.setDownFileNameDisplay(this.downloadFileName);
				showTaskDownload.downloadTask(reportResult, (HttpServletResponse) this.pageContext.getResponse());
			}
			// Saving comes after streaming and closing comes last, so both act on the session the
			// server returned.
			saveTaskInfo2HTTP(reportResult);
			if (this.closeTaskAndClear) {
				closeAndClear(reportResult, true);
			}
		} catch (ReportTagException re) {
			throw re;
		} catch (Exception e) {
			throw new ReportTagException("Report Tag：showTask：错误！", e);
		}
		return super.doEndTag();
	}

	public boolean isCloseTaskAndClear() {
		return closeTaskAndClear;
	}

	public void setCloseTaskAndClear(boolean closeTaskAndClear) {
		this.closeTaskAndClear = closeTaskAndClear;
	}

	public String getDownloadFileName() {
		return downloadFileName;
	}

	public void setDownloadFileName(String downloadFileName) {
		if (downloadFileName != null) {
			this.downloadFileName = downloadFileName.trim();
		}
		if (this.downloadFileName != null && this.downloadFileName.length() == 0) {
			this.downloadFileName = null;
		}
	}

}
