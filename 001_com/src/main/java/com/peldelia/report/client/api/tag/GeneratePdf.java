/*
 * Runs a report as a pdf task on the server and keeps the resulting session instead of writing it
 * out. Child parameter tags fill params through setParameter. doEndTag takes those entries, needs
 * a report name and the inherited task name, and fills a ReportTask with the format, output path
 * and name. It runs the task with the entries and the inherited SDO map, then passes the session
 * to saveTaskInfo2HTTP.
 */
package com.peldelia.report.client.api.tag;

import com.peldelia.report.client.api.tag.exception.MassConcurrencyException;
import com.peldelia.report.client.api.tag.exception.ReportTagException;
import com.peldelia.report.client.core.mbean.ApplicationReportConfig;
import com.peldelia.report.client.serverapi.IReport;
import com.peldelia.report.client.serverapi.ReportFactory;
import com.peldelia.report.server.api.MassReportConcurrencyException;
import com.peldelia.report.server.api.ReportServerException;
import com.peldelia.report.server.api.ReportSession;
import com.peldelia.report.server.api.ReportTask;

import java.util.HashMap;

public class GeneratePdf extends SessionHelper {

    private String reportQualifiedName = null;

    /**
     * The format is fixed at pdf, because no setter changes it.
     */
    private String reportFormat = "pdf";

    private String outputPath = null;

    private String outputName = null;

    private HashMap params = new HashMap();

    public GeneratePdf() {
        super();
    }

    /**
     * Returns the outputPath.
     * @return String
     */
    public String getOutputPath() {
        return outputPath;
    }

    /**
     * Sets the outputPath.
     * @param outputPath The outputPath to set
     */
    public void setOutputPath(String outputPath) {
        // Input is trimmed, and blank input becomes null, which makes doEndTag fall back to the
        // configured temp path. Null input leaves the earlier value.
        if (outputPath == null) {
            return;
        }
        this.outputPath = outputPath.trim();
        if (this.outputPath.length() == 0)
            this.outputPath = null;
    }

    /**
     * Returns the outputName.
     * @return String
     */
    public String getOutputName() {
        return outputName;
    }

    /**
     * Sets the outputName.
     * @param outputName The outputName to set
     */
    public void setoutputName(String outputName) {
        // Input is trimmed, and blank input becomes null, in which case doEndTag uses the report
        // qualified name as the output name.
        if (outputName == null) {
            return;
        }
        this.outputName = outputName.trim();
        if (this.outputName.length() == 0)
            this.outputName = null;
    }

    /**
     * Returns the reportQualifiedName.
     * @return String
     */
    public String getReportQualifiedName() {
        return reportQualifiedName;
    }

    /**
     * Sets the reportQualifiedName.
     * @param reportQualifiedName The reportQualifiedName to set
     */
    public void setReportQualifiedName(String reportQualifiedName) {
        if (reportQualifiedName == null) {
            return;
        }
        this.reportQualifiedName = reportQualifiedName.trim();
        if (this.reportQualifiedName.length() == 0)
            this.reportQualifiedName = null;
    }

    public void setParameter(String name, Object value) {
        params.put(name, value);
    }

    /* 
     * (non-Javadoc)
     * @see javax.servlet.jsp.tagext.Tag#doEndTag()
     */
    public int doEndTag() throws ReportTagException {
        ReportSession reportSession = null;
        // params is swapped for a new map before anything can fail, so the next use starts empty
        // even when validation throws. taskParams keeps this run's entries for the server call.
        HashMap taskParams = params;
        params = new HashMap();
        try {
            // 判断参数
            if (this.reportQualifiedName == null || this.getTaskName() == null) {
                // Both the report name and the inherited task name must be set. The exception is
                // handled by the catch clauses below.
                throw new ReportServerException("Report Tag："
                        + "GenerateReport：reportQualifiedName和taskName都不能为空！");
            }
            ReportTask task = new ReportTask();
            task.setFormat(reportFormat);
            // Without an outputPath attribute, the report temp path from the application config is
            // used.
            if (this.outputPath != null) {
                task.setOutputPath(this.outputPath);
            } else {
                task.setOutputPath(ApplicationReportConfig.getInstance()
                        .getConfig().getReportTempPath());
            }
            // Without an outputName, the task's output name is the report qualified name.
            if (this.outputName != null)
                task.setOutputName(this.outputName);
            else
                task.setOutputName(this.getReportQualifiedName());

            task.setTaskName(this.getTaskName());
            task.setReportQualifiedName(this.getReportQualifiedName());

            // 生成报表
            IReport server = ReportFactory.getReportServer();
            // This passes taskParams, not params, because params is by now the new empty map.
            reportSession = server.runReportTask(task, taskParams, getSdoMap());
            saveTaskInfo2HTTP(reportSession);
            return super.doEndTag();
        } catch (MassReportConcurrencyException e) {
            // The server's concurrency exception becomes a MassConcurrencyException. A
            // ReportTagException passes through unchanged, and anything else is wrapped together
            // with its cause.
            throw new MassConcurrencyException(e);
        } catch (ReportTagException e) {
            throw e;
        } catch (Exception ex) {
            throw new ReportTagException("Report Tag：GenerateReport：错误！", ex);
        }
    }
}
