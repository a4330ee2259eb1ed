/*
 * Base exception for report tags. Extending JspException lets JSP tag handler methods throw it,
 * and each constructor hands its message and cause straight to JspException.
 */
package com.peldelia.report.client.api.tag.exception;

import javax.servlet.jsp.JspException;

/**
 * @NAME 		ReportTagException
 * 
 * @功能 		: 用户自定义异常
 * 
 */
public class ReportTagException extends JspException {
	
	public ReportTagException() {
	}
	
	public ReportTagException(String cause) {
		super(cause);
	}
	
	public ReportTagException(String cause, Throwable t) {
		super(cause, t);
	}
	
	public ReportTagException(Throwable t) {
		super(t);
	}
}
