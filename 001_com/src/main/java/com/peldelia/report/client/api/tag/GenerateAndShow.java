/*
 * Runs a report on the server and writes the result into the current response, all inside one tag.
 * Child parameter tags fill params through setParameter before doEndTag runs. doEndTag checks the
 * name and format, builds a ReportTask and has the server run it with params, render options and
 * the inherited SDO map. It then picks an output route from the session or task format and closes
 * the session afterwards.
 */
package com.peldelia.report.client.api.tag;

import com.peldelia.report.client.api.tag.exception.MassConcurrencyException;
import com.peldelia.report.client.api.tag.exception.ReportTagException;
import com.peldelia.report.client.serverapi.IReport;
import com.peldelia.report.client.serverapi.ReportFactory;
import com.peldelia.report.server.api.MassReportConcurrencyException;
import com.peldelia.report.server.api.ReportServerException;
import com.peldelia.report.server.api.ReportSession;
import com.peldelia.report.server.api.ReportTask;

import java.util.HashMap;

import javax.servlet.http.HttpServletResponse;

public class GenerateAndShow extends SessionHelper {

    private String reportQualifiedName = null;

    /**
     * The setter ignores null or blank input, so this field never becomes null.
     */
    private String reportFormat = "xls";

    /**
     * This map is filled by setParameter from child tags. It is cleared at the end of doEndTag,
     * so a pooled tag instance does not keep entries from earlier uses.
     */
    private HashMap params = new HashMap();

    public GenerateAndShow() {
        super();
    }

    /**
     * Returns the reportFormat.
     * 
     * @return String
     */
    public String getReportFormat() {
        return reportFormat;
    }

    /**
     * Sets the reportFormat.
     * 
     * @param reportFormat
     *            The reportFormat to set
     */
    public void setReportFormat(String reportFormat) {
        // Input is trimmed, so " pdf " becomes "pdf". Null or blank input returns early and leaves
        // the earlier format in place.
        if (reportFormat == null) {
            return;
        }
        reportFormat = reportFormat.trim();
        if (reportFormat.length() == 0) {
            return;
        }
        this.reportFormat = reportFormat;
    }

    /**
     * Returns the reportQualifiedName.
     * 
     * @return String
     */
    public String getReportQualifiedName() {
        return reportQualifiedName;
    }

    /**
     * Sets the reportQualifiedName.
     * 
     * @param reportQualifiedName
     *            The reportQualifiedName to set
     */
    public void setReportQualifiedName(String reportQualifiedName) {
        if (reportQualifiedName == null) {
            return;
        }
        // Unlike the format setter, blank input here clears the name to null, which doEndTag then
        // rejects.
        this.reportQualifiedName = reportQualifiedName.trim();
        if (this.reportQualifiedName.length() == 0)
            this.reportQualifiedName = null;
    }

    public void setParameter(String name, Object value) {
        params.put(name, value);
    }

    public int doEndTag() throws ReportTagException {
        ReportSession reportSession = null;
        try {
            // 判断参数
            if (this.reportQualifiedName == null) {
                // Only the report name is checked here. The exception is thrown inside the try, so
                // it goes through the catch clauses below.
                throw new ReportServerException("Report Tag："
                        + "GenerateReport：reportQualifiedName和taskName都不能为空！");
            }
            // && binds tighter than ||, so this reads as "null, or none of the five listed
            // formats": "csv" is rejected, while "testxml" passes.
            if (reportFormat == null || !reportFormat.equals("html")
                    && !reportFormat.equals("pdf")
                    && !reportFormat.equals("xls")
                    && !reportFormat.equals("eosrdf")
                    && !reportFormat.equals("testxml")) {
                throw new ReportTagException("invalid reportFormat: "
                        + reportFormat);
            }
            ReportTask task = new ReportTask();
            task.setFormat(reportFormat);
            task.setReportQualifiedName(this.getReportQualifiedName());

            // 生成报表
            IReport server = ReportFactory.getReportServer();
            // The chosen format reaches the server under the key reportFormat.
            HashMap<String, String> renderOptions = new HashMap<String, String>();
            renderOptions.put("reportFormat", task
                    .getFormat());
            reportSession = server.runAndShowReportTask(task, params,
                    renderOptions, this.getSdoMap());

            // The inner finally is entered only after the server has returned a session, so that
            // session is closed and its output cleared even when showing it throws.
            try {
            // The applet route is chosen from the format the session reports, and the others from
            // the task format. xls and pdf both become a download, and testxml matches no branch,
            // so nothing is written for it.
            if ("eosrdf".equals(reportSession
                    .getReportFormat())) {
                ShowTaskApplet applet = new ShowTaskApplet();
                applet.appletTask(reportSession, this.pageContext);
            } else if (task.getFormat().equals("html")) {
                ShowTaskDisplay display = new ShowTaskDisplay();
                display.displayTask(reportSession, pageContext.getOut());
            } else if (task.getFormat().equals("xls")) {
                ShowTaskDownload download = new ShowTaskDownload();
                download.downloadTask(reportSession,
                        (HttpServletResponse) pageContext.getResponse());
            } else if (task.getFormat().equals("pdf")) {
                ShowTaskDownload download = new ShowTaskDownload();
                download.downloadTask(reportSession,
                        (HttpServletResponse) pageContext.getResponse());
            }
            } finally {
                // 关闭会话
                closeAndClear(reportSession, true);
            }
            return super.doEndTag();
        } catch (MassReportConcurrencyException e) {
            // The server's concurrency exception is rethrown as the tag-level
            // MassConcurrencyException, built from the original.
            throw new MassConcurrencyException(e);
        } catch (ReportTagException e) {
            throw e;
        } catch (Exception ex) {
            throw new ReportTagException("Report Tag：GenerateReport：错误！", ex);
        } finally {
            params.clear();
        }
    }
}
