/*
 * Runs a report task on the server, by default in the eosrdf format, and keeps the resulting
 * session instead of showing it. Child parameter tags fill params through setParameter. doEndTag
 * needs a report name and the inherited task name, and builds a ReportTask from the format, output
 * path, output name and names. It runs the task with params and the inherited SDO map, then passes
 * the session to saveTaskInfo2HTTP.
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

import javax.servlet.jsp.JspException;

public class GenerateReport extends SessionHelper {

    private String reportQualifiedName = null;

    /**
     * This is the default format. setReportFormat can replace it with any non-blank value, which
     * goes to the task without being checked against a list.
     */
    private String reportFormat = "eosrdf";

    private String outputPath = null;

    private String outputName = null;

    private HashMap params = new HashMap();

    public GenerateReport() {
        super();
    }

    /**
     * Returns the outputPath.
     * 
     * @return String
     */
    public String getOutputPath() {
        return outputPath;
    }

    /**
     * Sets the outputPath.
     * 
     * @param outputPath
     *            The outputPath to set
     */
    public void setOutputPath(String outputPath) {
        if (outputPath == null) {
            return;
        }
        this.outputPath = outputPath.trim();
        if (this.outputPath.length() == 0)
            this.outputPath = null;
    }

    /**
     * Returns the outputName.
     * 
     * @return String
     */
    public String getOutputName() {
        return outputName;
    }

    /**
     * Sets the outputName.
     * 
     * @param outputName
     *            The outputName to set
     */
    public void setoutputName(String outputName) {
        // Null or blank input returns early and keeps the earlier output name rather than clearing
        // it. Other input is stored trimmed.
        if (outputName == null) {
            return;
        }
        outputName = outputName.trim();
        if (outputName.length() == 0) {
            return;
        }
        this.outputName = outputName;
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
        // Null or blank input is ignored, so the earlier format stays; other input is stored
        // trimmed.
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
        // As with the other setters in this class, blank input keeps the earlier name instead of
        // setting it to null.
        if (reportQualifiedName == null) {
            return;
        }
        reportQualifiedName = reportQualifiedName.trim();
        if (reportQualifiedName.length() == 0) {
            return;
        }
        this.reportQualifiedName = reportQualifiedName;
    }

    public void setParameter(String name, Object value) {
        params.put(name, value);
    }

    public int doEndTag() throws JspException {
        ReportSession reportSession = null;
        try {
            // 判断参数
            if (this.reportQualifiedName == null || this.getTaskName() == null) {
                // Both the report name and the inherited task name must be set. The exception is
                // thrown inside the try and handled by the catch clauses below.
                throw new ReportServerException("Report Tag："
                        + "GenerateReport：reportQualifiedName和taskName都不能为空！");
            }

            IReport server = ReportFactory.getReportServer();

            ReportTask task = new ReportTask();
            task.setFormat(reportFormat);
            // Output path and name go to the task exactly as set, which may be null. No default
            // from the application config is applied here.
            task.setOutputPath(outputPath);
            task.setOutputName(outputName);
            task.setTaskName(this.getTaskName());
            task.setReportQualifiedName(getReportQualifiedName());
            // 生成报表
            reportSession = server.runReportTask(task, params, getSdoMap());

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
        } finally {
            // A new map replaces the old one, so parameters from this use do not reach the next
            // one, and the map given to runReportTask is not emptied.
            params = new HashMap();
        }
    }
}
