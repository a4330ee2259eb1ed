/*
 * Renders a stored report as an Excel file and sends it to the client as a download. doEndTag
 * fetches the ReportSession kept under the task name, then calls showReport with its output
 * location, the xls format and the template, sheet and fit-page settings. It streams the returned
 * session's file through ShowTaskDownload and stores that session back under the task name. If
 * asked, it then deletes the session's files and removes the entry.
 */
package com.peldelia.report.client.api.tag;

import com.peldelia.report.client.api.tag.exception.ReportTagException;
import com.peldelia.report.client.serverapi.IReport;
import com.peldelia.report.client.serverapi.ReportFactory;
import com.peldelia.report.server.api.ReportSession;

import java.util.HashMap;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;

public class ShowExcelTag extends SessionHelper
{
	/**下载文件在客户端显示的名字*/
	private String downloadFileName = null;
	/**是否在显示后删除临时文件和ReportSession*/
	private boolean closeTaskAndClear = false;
	/**引用的taskName在jsp中的名字*/
	private String taskName = null;
	/**指定excel文件中的sheet名*/
	private String sheetName = null;
	/**excel模版文件*/
	private String excelTemplate = null;
	/**生成excel前是否保留模板文件的所有sheet*/
	private boolean keepTemplateSheets = true;
	/**输出excel后设置Excel文档的打印页面大小高度*/
	private int fitPageHeight = 0;
	/**输出excel后设置Excel文档的打印页面大小宽度*/
	private int fitPageWidth = 0;
	
	
	/**
	 * 输出excel后设置Excel文档的打印页面大小高度<br>
	 * 默认值为0
	 */
	public int getFitPageHeight()
	{
		return fitPageHeight;
	}
	/**
	 * 输出excel后设置Excel文档的打印页面大小高度<br>
	 * 默认值为0
	 * @param pageHeightParam 
	 */
	public void setFitPageHeight(int pageHeightParam)
	{
		fitPageHeight = pageHeightParam;
	}
	/**
	 * 输出excel后设置Excel文档的打印页面大小宽度<br>
	 * 默认值为0
	 */
	public int getFitPageWidth()
	{
		return fitPageWidth;
	}
	/**
	 * 输出excel后设置Excel文档的打印页面大小宽度<br>
	 * 默认值为0
	 * @param pageWidthParam 
	 */
	public void setFitPageWidth(int pageWidthParam)
	{
		fitPageWidth = pageWidthParam;
	}	
	/**
	 * 获得模板文件的相对路径
	 * @return 模板文件的相对路径
	 */
	public String getExcelTemplate()
	{
		return excelTemplate;
	}
	/**
	 * 指定模板文件的相对路径
	 * @param excelTemplate 模板文件的相对路径
	 */
	public void setExcelTemplate(String excelTemplate)
	{
		this.excelTemplate = excelTemplate;
	}
	/**
	 * 生成excel前是否保留模板文件的所有sheet，默认值：true
	 * @return 生成excel前是否保留模板文件的所有sheet
	 */
	public boolean isKeepTemplateSheets()
	{
		return keepTemplateSheets;
	}
	/**
	 * 设置生成excel前是否保留模板文件的所有sheet
	 * @param keepTemplateSheets 生成excel前是否保留模板文件的所有sheet
	 */
	public void setKeepTemplateSheets(boolean keepTemplateSheets)
	{
		this.keepTemplateSheets = keepTemplateSheets;
	}
	/**
	 * 获得生成excel文件后的sheet名,默认为null
	 * @return 生成excel文件后的sheet名
	 */
	public String getSheetName()
	{
		return sheetName;
	}
	/**
	 * 设置生成excel文件后的sheet名
	 * @param sheetName 生成excel文件后的sheet名
	 */
	public void setSheetName(String sheetName)
	{
		this.sheetName = sheetName;
	}
	/**
	 * Overrides SessionHelper's accessor, so getReportSession, saveTaskInfo2HTTP and closeAndClear
	 * key the HTTP session entry on this class's own field, which is stored untrimmed.
	 */
	public String getTaskName()
	{
		return taskName;
	}

	public void setTaskName( String taskName )
	{
		this.taskName = taskName;
	}

	public int doEndTag() throws JspException
	{
		
		try
		{
			ReportSession session = getReportSession();
			
			IReport server = ReportFactory.getReportServer();

			String reportFormat = "xls";

			// All options go as strings: an unset template or sheet name is put as null, the
			// keep-sheets flag as "true" or "false", and unset fit sizes as "0".
			HashMap<String,String> renderOptions = new HashMap<String,String>();
			renderOptions.put( "outputPath", session.getOutputPath() );
			renderOptions.put( "outputName", session.getOutputName() );
			renderOptions.put("reportFormat", reportFormat);
			renderOptions.put("excelTemplate", getExcelTemplate());
			renderOptions.put("sheetName", getSheetName());
			renderOptions.put("isKeepTemplateSheets", new Boolean(isKeepTemplateSheets()).toString());
			renderOptions.put("fitPageHeight",new Integer(getFitPageHeight()).toString());
			renderOptions.put("fitPageWidth",new Integer(getFitPageWidth()).toString());
			ReportSession showSession = server.showReport(session,renderOptions);
			
			// reportFormat is fixed to "xls" above, so this branch always runs.
			if("xls".equals(reportFormat) || "pdf".equals(reportFormat))		//默认非html格式的显示方式为下载
			{
				ShowTaskDownload download = new ShowTaskDownload();
				// A null download name is passed on to ShowTaskDownload unchanged.
				download.setDownFileNameDisplay(downloadFileName);
				download.downloadTask(showSession,(HttpServletResponse)pageContext.getResponse());
			}
			
			// Replaces the stored entry with the session returned by showReport.
			saveTaskInfo2HTTP(showSession);
			// Runs after the download has been written, and removes the entry just saved.
			if(closeTaskAndClear)		//是否关闭任务并清除报表文件
				closeAndClear(showSession,true);


		}
		catch(ReportTagException e)
		{
			throw e;
		}
		catch (Exception ex)
		{
      throw new ReportTagException(
			"Report Tag：showTask："+"错误！", ex);
		}
		return super.doEndTag();
	}

	public boolean isCloseTaskAndClear()
	{
		return closeTaskAndClear;
	}

	public void setCloseTaskAndClear( boolean closeTaskAndClear )
	{
		this.closeTaskAndClear = closeTaskAndClear;
	}

	public String getDownloadFileName()
	{
		return downloadFileName;
	}

	/**
	 * Trims the name and turns a blank one into null; null input keeps the current value.
	 */
	public void setDownloadFileName(String downloadFileName)
	{
		if(downloadFileName != null) 
			this.downloadFileName = downloadFileName.trim();
		if(this.downloadFileName != null && this.downloadFileName.length() == 0)
			this.downloadFileName = null;
	}
}
