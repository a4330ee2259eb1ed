/*
 * Base for the report tags: it keeps the task name under which a ReportSession is stored in the
 * HTTP session, and offers the helpers that store, fetch and remove that entry. The run tag saves
 * a session with saveTaskInfo2HTTP, and the show tags fetch it with getReportSession.
 * closeAndClear deletes the session's output files and removes the entry. The key is always the
 * fixed prefix followed by getTaskName(), so a subclass that overrides getTaskName changes which
 * entry every helper touches.
 */
package com.peldelia.report.client.api.tag;

import com.peldelia.report.client.api.tag.exception.ReportTagException;
import com.peldelia.report.server.api.ReportServerException;
import com.peldelia.report.server.api.ReportSession;
import com.peldelia.report.server.api.util.DateTimeUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.log4j.Logger;

public class SessionHelper extends BodyTagSupport
{
	private Logger logger = Logger.getLogger(SessionHelper.class);
	
	private static final String ROOTDATAPATH = "root/data/";
	/**
	 * With task name "t1" the HTTP session attribute is "report_task_info_t1".
	 */
	private final static String TASKINFO_HTTP_SESSION_PREFIX = "report_task_info_";	//用于在HTTP session中保存ReportSession
	private String taskName = null;															//ReportSession在HTTP session中保存的名字
	private String domTaskInfo = null;														//用于获取ReportSession在EOS DOM Tree中的路径
	public String getTaskName() {
		return taskName;
	}
	/**
	 * Null or blank names are ignored and the previous value stays; others are stored trimmed.
	 */
	public void setTaskName(String taskName) {
		if(taskName==null || taskName.trim().length() == 0)
			return;
		this.taskName = taskName.trim();
	}
	public String getDomTaskInfo()
	{
		return domTaskInfo;
	}
	/**
	 * Strips leading and trailing whitespace and slashes of either direction. For "  /a/b/ " the
	 * forward scan stops at index 3 and the backward scan at index 5, giving "a/b". An empty
	 * string, or one made only of such characters, becomes null; null input leaves the current
	 * value unchanged.
	 */
	public void setDomTaskInfo(String domTaskInfo)
	{
		if(domTaskInfo == null)
			return;
		
		//去除两边的空白字符和斜杠
		int start = 0;
		int end = domTaskInfo.length();
		char c;
		
		for (int i = 0;i < end;i++)
		{	
			c = domTaskInfo.charAt(i);
			if(c != '\\' && c != '/' && !Character.isWhitespace(c))
			{
				start = i;
				break;
			}
			start = i + 1;
		}
		// The loop stays above start, so when a kept character exists end cannot drop below start
		// + 1; when all characters were stripped the loop does not run and start equals end.
		for (int i = domTaskInfo.length() - 1;i > start;i--)
		{	
			c = domTaskInfo.charAt(i);
			if(c != '\\' && c != '/' && !Character.isWhitespace(c))
			{
				break;
			}
			end = i;
		}
		if(start >= end)
			this.domTaskInfo = null;
		else
			this.domTaskInfo = domTaskInfo.substring(start,end);
	}
	
	/**
	 * Reads the entry from HTTP session scope under the prefixed task name; a missing entry and
	 * one whose session ID is null both raise ReportTagException.
	 */
	protected ReportSession getReportSession() throws ReportTagException
	{
		if(getTaskName() == null && getDomTaskInfo() == null)
			throw new ReportTagException("Report Tag：get ReportSession：taskName和domTaskInfo不能同时为空！");
		
        ReportSession session = null;
        
        if(getTaskName() != null)
        {
        	String attributeName = TASKINFO_HTTP_SESSION_PREFIX + getTaskName();
            session = (ReportSession) pageContext.getAttribute(attributeName,pageContext.SESSION_SCOPE);
        }
        
        if(session == null && getDomTaskInfo() != null)
        {
        }

        if(session == null || session.getSessionId() == null)
			throw new ReportTagException("Report Tag：get ReportSession：从EOS中获取ReportSession失败！");
        
        return session;
	}


	/**
	 * Stores the session in HTTP session scope, replacing any earlier session under the same task
	 * name.
	 */
	protected void saveTaskInfo2HTTP(ReportSession session) throws ReportServerException
	{
		if(getTaskName() == null || session == null)
			throw new ReportServerException("Report Tag：saveTaskInfo2HTTP：TaskName和ReportSession都不能为空！");
		
		String attributeName = TASKINFO_HTTP_SESSION_PREFIX + getTaskName();
		ReportSession oldSession = (ReportSession) pageContext.getAttribute(attributeName,pageContext.SESSION_SCOPE);
		
		pageContext.setAttribute(attributeName, session,pageContext.SESSION_SCOPE);
	}
	
	
	protected void saveDomTaskInfo2HTTP() throws ReportTagException
	{
		if(getTaskName() == null && getDomTaskInfo() == null)
			throw new ReportTagException("Report Tag：saveDomTaskInfo2HTTP：taskName和domTaskInfo都不能为空！");
		
		String attributeName = TASKINFO_HTTP_SESSION_PREFIX + getTaskName();
		
        ReportSession oldSession = (ReportSession) pageContext.getAttribute(attributeName,pageContext.SESSION_SCOPE);
        
		ReportSession session = new ReportSession();	//用于占位
		pageContext.setAttribute(attributeName, session,pageContext.SESSION_SCOPE);
	}
	
	/**
	 * With clearOutputFile set, deletes the HTML page files 1 through getTotalPage() (for 3 pages:
	 * 1, 2, 3), then the document, Excel and PDF files whose paths are set. A failed delete is
	 * only logged, while an exception stops the remaining deletes and is rethrown as
	 * ReportTagException. A null session does nothing.
	 */
	protected void closeAndClear(ReportSession session,boolean clearOutputFile) throws ReportTagException
	{
		if( session == null )
			return;

		if(clearOutputFile)		//删除Task对应的所有输出文件
		{
			try
			{
				File tmp = null;
				if (session.getHtmlPath() != null)
				{
					for (int i = 1; i<session.getTotalPage()+1; i++)
					{
						tmp = new File(session.getHtmlFullName(i));
						if (tmp.exists())
						if (!tmp.delete())
						{
							logger.warn(DateTimeUtil.getCurDebugFormat()+" delete temp report file failure! "+
									"report="+session.getReportQualifiedName()+" tempReportFile="+tmp.getCanonicalPath());
						}
					}
				}
				if (session.getDocumentPath() != null)
				{
					tmp = new File(session.getDocumentPath());
					if (tmp.exists())
					if (!tmp.delete())
					{
						logger.warn(DateTimeUtil.getCurDebugFormat()+" delete temp report file failure! "+
								"report="+session.getReportQualifiedName()+" tempReportFile="+tmp.getCanonicalPath());
					}
				}
				if (session.getExcelPath() != null)
				{
					tmp = new File(session.getExcelPath());
					if (tmp.exists())
					if (!tmp.delete())
					{
						logger.warn(DateTimeUtil.getCurDebugFormat()+" delete temp report file failure! "+
								"report="+session.getReportQualifiedName()+" tempReportFile="+tmp.getCanonicalPath());
					}
				}
				if (session.getPdfPath() != null)
				{
					tmp = new File(session.getPdfPath());
					if (tmp.exists())
					if (!tmp.delete())
					{
						logger.warn(DateTimeUtil.getCurDebugFormat()+" delete temp report file failure! "+
								"report="+session.getReportQualifiedName()+" tempReportFile="+tmp.getCanonicalPath());
					}
				}
			}
			catch(Exception e)
			{
				throw new ReportTagException("Report Tag：closeAndClear：删除报表文件错误！",e);
			}
		}
		
		if(getTaskName() != null)
		{
			String attributeName = TASKINFO_HTTP_SESSION_PREFIX + getTaskName();
	        // The one-argument removeAttribute removes the name from every scope, which clears the
	        // entry written with SESSION_SCOPE.
	        pageContext.removeAttribute(attributeName);
		}	
	}
	/**
	 * Returns a new empty map on each call; RunReport passes it to the server as the SDO argument,
	 * and subclasses may override it to supply values.
	 */
	protected Map getSdoMap()
	{
		Map sdoMap = new HashMap();
		
		//子类可覆盖本方法，从页面获取sdo参数
		
		return sdoMap;
	}
}
