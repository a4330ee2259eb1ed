/*
 * A mutable holder for one message: six string fields, each with a plain getter and setter that
 * store and return values exactly as given, with no checking, trimming or address splitting.
 */
package com.peldelia.workflow.service.notifaction.email;

/**
 * 一封待发的邮件：收件人、抄送人（多个地址以分号或逗号分隔）、标题、正文、附件路径，以及正文类型（HTML 或其他，其他按纯文本发送）。
 */
public class EmailInfo {

	private String toAddr;
	private String copyForAddr;
	private String subject;
	private String content;
	/**
	 * Only the path is kept; this class neither reads the file nor checks that it exists.
	 */
	private String attachmentPath;
	private String contentType;

	public String getToAddr() {
		return toAddr;
	}

	public void setToAddr(String toAddr) {
		this.toAddr = toAddr;
	}

	public String getCopyForAddr() {
		return copyForAddr;
	}

	public void setCopyForAddr(String copyForAddr) {
		this.copyForAddr = copyForAddr;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAttachmentPath() {
		return attachmentPath;
	}

	public void setAttachmentPath(String attachmentPath) {
		this.attachmentPath = attachmentPath;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
}
