/*
 * Runs a report as an xls task on the server and keeps the resulting session instead of showing
 * it. Attributes set the output path and name, sheet, template, template sheet handling and
 * fit-to-page size, and child parameter tags fill params. doEndTag requires a report name and the
 * inherited task name, fills a ReportTask from these values and their defaults, and runs it with
 * params and the inherited SDO map. It then passes the returned session to saveTaskInfo2HTTP.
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

public class GenerateExcel extends SessionHelper {

    private String reportQualifiedName = null;

    /**
     * The format is fixed at xls, because no setter changes it.
     */
    private String reportFormat = "xls";

    private String outputPath = null;

    private String outputName = null;

    /**
     * Filled by setParameter from child tags. doEndTag replaces it with a new map at the end, so
     * entries do not carry over to the next use of this instance.
     */
    private HashMap params = new HashMap();

    private String sheetName = null;

    private String excelTemplate = null;

    private boolean keepTemplateSheets = true;

    /**
     * 导出EXCEL的页面高度
     */
    private int fitPageHeight = 0;

    /**
     * 导出EXCEL的页面宽度
     */
    private int fitPageWidth = 0;

    public GenerateExcel() {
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
        try {
            // 判断参数
            if (this.reportQualifiedName == null || this.getTaskName() == null) {
                // Both the report name and the inherited task name must be set. A blank attribute
                // has already become null in its setter.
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
            // Without an outputName, the task's output name is the report qualified name itself.
            if (this.outputName != null)
                task.setOutputName(this.outputName);
            else
                task.setOutputName(this.getReportQualifiedName());

            task.setTaskName(this.getTaskName());
            task.setReportQualifiedName(this.getReportQualifiedName());
            task.setSheetName(sheetName);
            task.setExcelTemplate(excelTemplate);
            task.setKeepTemplateSheets(keepTemplateSheets);

            // 调整导出EXCEL报表大小，只设置了一边时另一边取1
            if (fitPageHeight > 0 && fitPageWidth <= 0)
                fitPageWidth = 1;
            // If only one side is positive, the other is set to 1: height 2 with width 0 becomes
            // height 2, width 1. If both are 0 or below, they pass through unchanged. The adjusted
            // value is written back to the field, so it stays on this instance.
            if (fitPageHeight <= 0 && fitPageWidth > 0)
                fitPageHeight = 1;
            task.setFitPageHeight(fitPageHeight);
            task.setFitPageWidth(fitPageWidth);

            // 生成报表
            IReport server = ReportFactory.getReportServer();
            // Runs the task with the collected parameters and the inherited SDO map. The session
            // is not closed here; it is passed to the inherited saveTaskInfo2HTTP.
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
            // A new map replaces the old one rather than clearing it, so the map handed to
            // runReportTask is left as it was.
            params = new HashMap();
        }
    }

    /**
     * Returns the sheetName.
     * @return String
     */
    public String getSheetName() {
        return sheetName;
    }

    /**
     * Sets the sheetName.
     * @param sheetName The sheetName to set
     */
    public void setSheetName(String sheetName) {
        // Input is trimmed, blank input becomes null, and null input keeps the earlier sheet name.
        if (sheetName == null)
            return;
        this.sheetName = sheetName.trim();
        if (this.sheetName.length() <= 0) {
            this.sheetName = null;
        }
    }

    /**
     * Returns the excelTemplate.
     * @return String
     */
    public String getExcelTemplate() {
        return excelTemplate;
    }

    /**
     * Sets the excelTemplate.
     * @param add2Excel The excelTemplate to set
     */
    public void setExcelTemplate(String add2Excel) {
        // This follows the same rule as the sheet name: trimmed, blank to null, null ignored.
        if (add2Excel == null)
            return;

        this.excelTemplate = add2Excel.trim();
        if (this.excelTemplate.length() <= 0) {
            this.excelTemplate = null;
        }
    }

    /**
     * Returns the keepTemplateSheets.
     * @return boolean
     */
    public boolean isKeepTemplateSheets() {
        return keepTemplateSheets;
    }

    /**
     * Sets the keepTemplateSheets.
     * @param keepTemplateSheets The keepTemplateSheets to set
     */
    public void setKeepTemplateSheets(boolean keepTemplateSheets) {
        this.keepTemplateSheets = keepTemplateSheets;
    }

    /**
     * @return 返回 fitPageHeight。
     */
    public int getFitPageHeight() {
        return fitPageHeight;
    }

    /**
     * @param fitPageHeight 要设置的 fitPageHeight。
     */
    public void setFitPageHeight(int fitPageHeight) {
        this.fitPageHeight = fitPageHeight;
    }

    /**
     * @return 返回 fitPageWidth。
     */
    public int getFitPageWidth() {
        return fitPageWidth;
    }

    /**
     * @param fitPageWidth 要设置的 fitPageWidth。
     */
    public void setFitPageWidth(int fitPageWidth) {
        this.fitPageWidth = fitPageWidth;
    }
}
