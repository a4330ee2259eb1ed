/*
 * Sends mail through an SMTP server using Apache Commons Email. Each public method picks the
 * message type (SimpleEmail for plain text, MultiPartEmail for plain text with a file, HtmlEmail
 * for HTML) and sets the body and any attachment. It then hands the message to send, which applies
 * the server, port, charset, optional login, sender, split recipient lists and subject before
 * sending. The connection and sender settings come from the constructor and never change. An
 * EmailException from any step is rethrown as an SMTPException carrying only its message.
 */
package com.peldelia.workflow.service.notifaction.email.smtp;

import org.apache.commons.mail.Email;
import org.apache.commons.mail.EmailAttachment;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.HtmlEmail;
import org.apache.commons.mail.MultiPartEmail;
import org.apache.commons.mail.SimpleEmail;

import java.io.File;

/**
 * 通过 SMTP 服务器发送邮件（经 Apache Commons Email）。地址串中的多个地址以分号或逗号分隔。
 */
public class SMTPProxy {

	/**
	 * This charset is set on every message before the sender and recipients, so the sender name,
	 * subject and body are encoded as UTF-8.
	 */
	private static final String CHARSET = "UTF-8";

	private final String userName;

	private final String password;

	private final String server;

	private final int port;

	private final String fromMail;

	private final String fromName;

	public SMTPProxy(String userName, String password, String server, int port, String fromMail, String fromName) {
		this.userName = userName;
		this.password = password;
		this.server = server;
		this.port = port;
		this.fromMail = fromMail;
		this.fromName = fromName;
	}

	/**
	 * 发送纯文本邮件。
	 * @return 发送成功时为 true
	 */
	public boolean sendMail(String to, String cc, String subject, String body, boolean authLogin)
			throws SMTPException {
		try {
			SimpleEmail email = new SimpleEmail();
			email.setMsg(body == null ? "" : body);
			return send(email, to, cc, subject, authLogin);
		} catch (EmailException e) {
			throw new SMTPException(e.getMessage());
		}
	}

	/**
	 * 发送带附件的纯文本邮件。
	 */
	public boolean sendMail(String to, String cc, String subject, String body, String attachFilePath,
			boolean authLogin) throws SMTPException {
		try {
			// MultiPartEmail is used rather than SimpleEmail, since only the multipart type
			// accepts attachments.
			MultiPartEmail email = new MultiPartEmail();
			email.setMsg(body == null ? "" : body);
			email.attach(attachment(attachFilePath));
			return send(email, to, cc, subject, authLogin);
		} catch (EmailException e) {
			throw new SMTPException(e.getMessage());
		}
	}

	/**
	 * 发送 HTML 邮件。
	 */
	public boolean sendHtmlMail(String to, String cc, String subject, String body, boolean authLogin)
			throws SMTPException {
		try {
			HtmlEmail email = new HtmlEmail();
			email.setHtmlMsg(body == null ? "" : body);
			return send(email, to, cc, subject, authLogin);
		} catch (EmailException e) {
			throw new SMTPException(e.getMessage());
		}
	}

	/**
	 * 发送带附件的 HTML 邮件。
	 */
	public boolean sendHtmlMail(String to, String cc, String subject, String body, String attachFilePath,
			boolean authLogin) throws SMTPException {
		try {
			HtmlEmail email = new HtmlEmail();
			email.setHtmlMsg(body == null ? "" : body);
			email.attach(attachment(attachFilePath));
			return send(email, to, cc, subject, authLogin);
		} catch (EmailException e) {
			throw new SMTPException(e.getMessage());
		}
	}

	private static EmailAttachment attachment(String path) {
		EmailAttachment attachment = new EmailAttachment();
		attachment.setPath(path);
		// The attachment is named after the last path element, so "/tmp/report.pdf" is sent as
		// "report.pdf".
		attachment.setName(new File(path).getName());
		attachment.setDisposition(EmailAttachment.ATTACHMENT);
		return attachment;
	}

	/**
	 * This method returns true whenever it returns at all; every failure leaves as an
	 * EmailException instead.
	 */
	private boolean send(Email email, String to, String cc, String subject, boolean authLogin)
			throws EmailException {
		email.setHostName(server);
		email.setSmtpPort(port);
		email.setCharset(CHARSET);
		// Without authLogin, the stored user name and password are not used.
		if (authLogin) {
			email.setAuthentication(userName, password);
		}
		// A null or empty sender name sends only the bare address.
		if (fromName != null && fromName.length() > 0) {
			email.setFrom(fromMail, fromName);
		} else {
			email.setFrom(fromMail);
		}
		// A null or blank list adds no address here.
		for (String address : split(to)) {
			email.addTo(address);
		}
		for (String address : split(cc)) {
			email.addCc(address);
		}
		email.setSubject(subject == null ? "" : subject);
		email.send();
		return true;
	}

	private static String[] split(String addresses) {
		if (addresses == null || addresses.trim().length() == 0) {
			return new String[0];
		}
		return addresses.trim().split("\\s*[;,]\\s*");
	}
}
