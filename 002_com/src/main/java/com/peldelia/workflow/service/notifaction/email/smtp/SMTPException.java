package com.peldelia.workflow.service.notifaction.email.smtp;

/**
 * <pre>
 * 作用：SMTP异常
 * 功能描述: SMTP异常
 * </pre>
 */
public class SMTPException extends Exception {
	/**
	 * Checked exception for SMTP failures, with an optional message.
	 */
	public SMTPException() {
	}

	public SMTPException(String s) {
		super(s);
	}
}
