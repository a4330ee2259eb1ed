/*
 * Renders a stored report as HTML, either inline in the page or as a download. doEndTag fetches
 * the ReportSession kept under the task name and asks showReport for HTML with the paging flag and
 * zero-based page index. With no download name set it writes the result through ShowTaskDisplay,
 * otherwise through ShowTaskDownload. It then stores the returned session back under the task name
 * and optionally clears it.
 */
package com.peldelia.report.client.api.tag;

import com.peldelia.report.client.api.tag.exception.ReportTagException;
import com.peldelia.report.client.serverapi.IReport;
import com.peldelia.report.client.serverapi.ReportFactory;
import com.peldelia.report.server.api.ReportSession;

import java.util.HashMap;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;

public class ShowHtmlTag extends SessionHelper
{
	private String downloadFileName = null;	//下载文件在客户端显示的名字
	private boolean closeTaskAndClear = false;	//是否关闭任务并清除报表文件
	
	private boolean isNeedPage = false;
	/**
	 * Zero-based; stays -1 until setPageIndex is called.
	 */
	private int pageIndex = -1;
	/**
	 * Shadows SessionHelper's field; the overridden getTaskName makes the inherited lookup, store
	 * and clear use this untrimmed value.
	 */
	private String taskName = null;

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

			String reportFormat = "html";

			HashMap<String,String> renderOptions = new HashMap<String,String>();
			renderOptions.put("outputPath", session.getOutputPath());
			renderOptions.put("outputName", session.getOutputName());	
			renderOptions.put("reportFormat", reportFormat);
			renderOptions.put("isNeedPage", new Boolean(isNeedPage).toString());
			// The server gets the zero-based index: setPageIndex(3) stores 2, sent as "2", while
			// the display or download below is given page 2 + 1 = 3.
			renderOptions.put("pageIndex", new Integer(pageIndex).toString());

			
			ReportSession showSession = server.showReport(session,renderOptions);
			
			// reportFormat is fixed to "html" above, so this branch always runs.
			if("html".equals(reportFormat))
			{
				if(downloadFileName == null)		//默认的显示方式
				{
					ShowTaskDisplay display = new ShowTaskDisplay();
					if(isNeedPage)	//显示指定页码的报表
						display.setPage(pageIndex + 1);	//显示的页码从1开始
					display.displayTask(showSession,pageContext.getOut());
				}
				else
				{
					ShowTaskDownload download = new ShowTaskDownload();
					if(isNeedPage)	//显示指定页码的报表
						download.setPage(pageIndex + 1);	//显示的页码从1开始
					download.setDownFileNameDisplay(downloadFileName);
					download.downloadTask(showSession,(HttpServletResponse)pageContext.getResponse());
				}
			}
			
			saveTaskInfo2HTTP(showSession);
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

	public void setDownloadFileName(String downloadFileName)
	{
		if(downloadFileName != null) 
			this.downloadFileName = downloadFileName.trim();
		if(this.downloadFileName != null && this.downloadFileName.length() == 0)
			this.downloadFileName = null;
	}
	
	public boolean isNeedPage() 
	{
		return isNeedPage;
	}

	public void setNeedPage(boolean isNeedPage) 
	{
		this.isNeedPage = isNeedPage;
	}

	public int getPageIndex() 
	{
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) 
	{
		this.pageIndex = pageIndex;
		this.pageIndex--;		//显示的页码从1开始，而报表参数是从0开始
	}	
}
