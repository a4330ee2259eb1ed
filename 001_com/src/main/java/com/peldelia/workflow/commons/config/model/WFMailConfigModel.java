/*
 * Bean holding the mail settings read from configuration: the sender account, server and port, the
 * sender address and name, and a receiver address.
 */
package com.peldelia.workflow.commons.config.model;

import com.allavan.common.config.mbean.IConfigModel;

/**
 * Holds the mail settings as read from configuration.
 */
public class WFMailConfigModel implements IConfigModel {

	/**
	 * Every field starts null and the setters store values without checking, so readers must
	 * handle null or empty settings.
	 */
	private String userName;
	private String password;
	private String mailServer;
	/**
	 * The port is kept as text, and nothing here parses or checks it.
	 */
	private String mailPort;
	private String fromMail;
	private String fromName;
	private String emailReceiver;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getMailServer() {
		return mailServer;
	}

	public void setMailServer(String mailServer) {
		this.mailServer = mailServer;
	}

	public String getMailPort() {
		return mailPort;
	}

	public void setMailPort(String mailPort) {
		this.mailPort = mailPort;
	}

	public String getFromMail() {
		return fromMail;
	}

	public void setFromMail(String fromMail) {
		this.fromMail = fromMail;
	}

	public String getFromName() {
		return fromName;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public String getEmailReceiver() {
		return emailReceiver;
	}

	public void setEmailReceiver(String emailReceiver) {
		this.emailReceiver = emailReceiver;
	}
}
