/*
 * Starts a report run on the report server from a JSP tag and keeps the resulting ReportSession in
 * the HTTP session under the task name. The setters collect the report file name, format, paging
 * flag and parameters. doEndTag builds a ReportTask from them and runs it with the parameters and
 * SessionHelper's SDO map. It then stores the returned session with saveTaskInfo2HTTP, and empties
 * the parameter map after every run.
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

public class RunReport extends SessionHelper
{
	
	private String reportQualifiedName = null;//要运行的报表格式文件名
	/**
	 * Null or blank values passed to setReportFormat are ignored, so this default stays until a
	 * non-blank format is set.
	 */
	private String reportFormat = "eosrdf";//要运行的报表格式(默认为eosrdf)
	private HashMap params = new HashMap();//要运行的报表参数
	
	private boolean needPage = false;

	public boolean isNeedPage()
	{
		return needPage;
	}

	public void setNeedPage( boolean needPage )
	{
		this.needPage = needPage;
	}

	public String getReportFormat()
	{
		return reportFormat;
	}

	public void setReportFormat( String reportFormat )
	{
		if( reportFormat==null || reportFormat.trim().length() == 0)
			return;
		this.reportFormat = reportFormat.trim();
	}

	public String getReportQualifiedName()
	{
		return reportQualifiedName;
	}

	public void setReportQualifiedName( String reportQualifiedName )
	{
		if( reportQualifiedName==null || reportQualifiedName.trim().length() == 0)
			return;
		this.reportQualifiedName = reportQualifiedName.trim();
	}

	/**
	 * A repeated name replaces the earlier value in the map.
	 */
	public void setParameter( String name, Object value )
	{
		params.put( name, value );
	}

	public int doEndTag() throws JspException
	{
		ReportSession reportSession = null;
		
		try
		{
			// Uses SessionHelper's task name; the ReportServerException thrown here reaches the
			// last catch and is rethrown wrapped in a ReportTagException.
			if( (reportQualifiedName==null) || (super.getTaskName()==null)  )
				throw new ReportServerException("Report Tag：GenerateReport：reportQualifiedName和taskName都不能为空！");
			
			IReport server = ReportFactory.getReportServer();
			
			//run task
			ReportTask task = new ReportTask();
			task.setFormat( reportFormat );
			task.setTaskName( super.getTaskName() );
			task.setNeedPage(isNeedPage());
			task.setReportQualifiedName( getReportQualifiedName() );
			
			reportSession = server.runReportTask(task,params,super.getSdoMap());
			
			// Stores the session under the task name, where the show tags later look it up through
			// getReportSession; it throws if the server returned null.
			saveTaskInfo2HTTP(reportSession);
			
			return super.doEndTag();
		}
		catch (MassReportConcurrencyException e)
		{
			throw new MassConcurrencyException( e );
		}
		catch(ReportTagException e)
		{
			throw e;
		}
		catch (Exception ex)
		{
      throw new ReportTagException(
			"Report Tag：GenerateReport："+"错误！", ex);
		}
		finally
		{
			// Runs on success and failure alike, so parameters set for one use of this handler do
			// not carry into the next.
			params = new HashMap();
		}
	}

}
