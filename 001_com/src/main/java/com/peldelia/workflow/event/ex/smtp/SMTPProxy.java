/*
 * A subclass that only forwards its six connection and sender arguments to the superclass
 * constructor.
 */
package com.peldelia.workflow.event.ex.smtp;

/**
 * SMTP 发信，旧包名下的名字；即 {@link com.peldelia.workflow.service.notifaction.email.smtp.SMTPProxy}。
 */
public class SMTPProxy extends com.peldelia.workflow.service.notifaction.email.smtp.SMTPProxy {

	public SMTPProxy(String userName, String password, String server, int port, String fromMail, String fromName) {
		super(userName, password, server, port, fromMail, fromName);
	}
}
