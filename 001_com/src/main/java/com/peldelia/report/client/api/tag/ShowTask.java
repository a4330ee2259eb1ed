/*
 * Sends a finished report session to the page according to its stored format. xls and pdf are
 * streamed as a download. html is written inline into the page, or downloaded when a download name
 * is set. For eosrdf or any other format nothing is written. Afterwards the session can be closed
 * and cleared through the inherited closeAndClear.
 */
package com.peldelia.report.client.api.tag;

import com.peldelia.report.client.api.tag.exception.ReportTagException;
import com.peldelia.report.client.serverapi.ReportFactory;
import com.peldelia.report.server.api.ReportSession;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;

/**
 * 显示或下载报表结果文件<br>
 */
public class ShowTask extends SessionHelper {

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
            ReportFactory.getReportServer();
            ReportSession session = this.getReportSession();
            String format = session.getReportFormat();
            // eosrdf falls into an empty branch; only the optional close below runs for it.
            if ("eosrdf".equals(format)) {

            } else if ("xls".equals(format) || "pdf".equals(format)) {
                ShowTaskDownload showTaskDownload = new ShowTaskDownload();
                showTaskDownload.setDownFileNameDisplay(this.downloadFileName);
                showTaskDownload.downloadTask(session, (HttpServletResponse) this.pageContext.getResponse());
            } else if ("html".equals(format)) {
                // Without a download name, the HTML is copied into the page's JspWriter instead of
                // replacing the response.
                if (this.downloadFileName == null) {
                    ShowTaskDisplay showTaskDisplay = new ShowTaskDisplay();
                    showTaskDisplay.displayTask(session, this.pageContext.getOut());
                } else {
                    ShowTaskDownload showTaskDownload = new ShowTaskDownload();
                    showTaskDownload.setDownFileNameDisplay(this.downloadFileName);
                    showTaskDownload.downloadTask(session, (HttpServletResponse) this.pageContext.getResponse());
                }
            }
            if (this.closeTaskAndClear) {
                closeAndClear(session, true);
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

    /**
     * Trims the given name and turns an empty result into null, so "  " becomes null and the
     * default name applies; a null argument leaves any earlier value unchanged.
     */
    public void setDownloadFileName(String downloadFileName) {
        if (downloadFileName != null) {
            this.downloadFileName = downloadFileName.trim();
        }

        if (this.downloadFileName != null && this.downloadFileName.length() == 0) {
            this.downloadFileName = null;
        }
    }

}
