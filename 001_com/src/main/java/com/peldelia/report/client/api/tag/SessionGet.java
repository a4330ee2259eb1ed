/*
 * Looks up an open ReportSession on the report server by a session ID kept as a page attribute.
 * getSession requires sessionName or domResultPath to be set, reads the ID under sessionName, and
 * turns a missing ID or session into an exception.
 */
package com.peldelia.report.client.api.tag;

import com.peldelia.report.client.serverapi.ReportFactory;
import com.peldelia.report.server.api.ReportSession;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class SessionGet extends BodyTagSupport
{
	private static final String ROOTDATAPATH = "root/data/";
	
	private String sessionName = null;				//session名字，sessionID保存在pageContext中的名字
	private String domResultPath = null;			//从request中获取session的xpath变量名
	
	
	public String getSessionName()
	{
		return sessionName;
	}
	public void setSessionName(String sessionName)
	{
		this.sessionName = sessionName;
	}
	public String getDomResultPath()
	{
		return domResultPath;
	}
	public void setDomResultPath(String domResultPath)
	{
		this.domResultPath = domResultPath;
	}
	
	protected ReportSession getSession() throws JspException
	{
		if(sessionName == null && domResultPath == null)
			throw new NullPointerException("Invalidate argument: sessionName or domResultPath must be set one!");
		
		String sessionID = null;
		ReportSession session = null;
		// The one-argument getAttribute reads page scope only; when sessionName is null the ID
		// stays null and the check below throws.
		if (sessionName != null)				//store in pageContext
            sessionID =(String) pageContext.getAttribute(sessionName);
		
		if (sessionID == null)
			throw new NullPointerException("Failure get sessionID from pageContext or EOS DOM Tree!");
		
		try
		{
			// Any failure from the server lookup is dropped and reported as the JspException
			// below, the same as a null result.
			session = ReportFactory.getReportServer().getSession(sessionID);
		}
		catch (Exception e)
		{
		}
		if(session == null)
			throw new JspException("The report session has not be opened!");
		
		return session;
	}
}
