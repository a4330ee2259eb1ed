/*
 * Declares an SDO data object describing one email: sender, to, reply-to, cc and bcc lists,
 * subject and body, inline and attached file paths, SMTP host, port, user name and password, and
 * the body's format and charset. FACTORY builds empty instances from TYPE.
 */
package com.allavan.foundation;

import com.allavan.data.sdo.IObjectFactory;

import commonj.sdo.DataObject;
import commonj.sdo.Type;
import commonj.sdo.helper.DataFactory;
import commonj.sdo.helper.TypeHelper;

import java.util.List;

public interface MailInfo extends DataObject {
	Type TYPE = TypeHelper.INSTANCE.getType("com.allavan.foundation", "MailInfo");
	String QNAME = "com.allavan.foundation.MailInfo";
	IObjectFactory<MailInfo> FACTORY = new IObjectFactory<MailInfo>() {
		public MailInfo create() {
			return (MailInfo) DataFactory.INSTANCE.create(TYPE);
		}
	};

	String getFrom();

	void setFrom(String from);

	List<String> getTo();

	void setTo(List<String> to);

	List<String> getReplyTo();

	void setReplyTo(List<String> replyTo);

	List<String> getCc();

	void setCc(List<String> cc);

	List<String> getBcc();

	void setBcc(List<String> bcc);

	String getSubject();

	void setSubject(String subject);

	String getMessage();

	void setMessage(String message);

	/**
	 * Inline and attached files are given as path strings, not as file content.
	 */
	List<String> getInclineFilePaths();

	void setInclineFilePaths(List<String> inclineFilePaths);

	List<String> getAttachFilePaths();

	void setAttachFilePaths(List<String> attachFilePaths);

	String getSmtpHost();

	void setSmtpHost(String smtpHost);

	/**
	 * Port is a primitive int, so reading it never yields null, even when it is unset.
	 */
	int getSmtpPort();

	void setSmtpPort(int smtpPort);

	String getUserName();

	void setUserName(String userName);

	/**
	 * The password is kept as a plain String property on the data object.
	 */
	String getPassword();

	void setPassword(String password);

	String getMessageFormat();

	void setMessageFormat(String messageFormat);

	String getCharset();

	void setCharset(String charset);

}
