/*
 * Sends workflow e-mail through an SMTP proxy built from workflow settings. sendMail hands the
 * work to a thread-based asynchronous template that calls sendMailInner by name. Its 1 therefore
 * only means the call was submitted. sendMailInner reads the SMTP settings, chooses HTML or plain
 * text, with or without an attachment, and turns the outcome into 1 or -1.
 */
package com.peldelia.workflow.service.notifaction.email;

import com.allavan.common.asyn.AsynMethodTemplate;
import com.allavan.common.asyn.AsynMethodTemplateFactory;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.service.notifaction.email.smtp.SMTPProxy;

public class BNSendInfo {
	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(BNSendInfo.class);

	/**
	 * 异步发送邮件.
	 * @param emailInfo
	 * @return 1表示已提交发送，-1表示失败
	 * @throws java.lang.Exception 
	 */
	public static int sendMail(EmailInfo emailInfo) throws Exception {
		try {

			// A new template is created for each mail; any Throwable from creating it or
			// submitting the call is logged and becomes -1.
			AsynMethodTemplate methodTemplate = AsynMethodTemplateFactory.createThreadAsynMethodTemplate();
			// 以异步方式调用sendMailInner发送邮件
			methodTemplate.callMethod(BNSendInfo.class, "sendMailInner", new Class[]{EmailInfo.class}, new Object[]{emailInfo});
			// The method is named as a string, so renaming sendMailInner or changing its
			// parameters is not caught by the compiler. This value does not depend on its result.
			return 1;

		} catch (Throwable e) {
			logger.log(40000, "send mail error ", e);
			return -1;
		}
	}

	/**
	 * 按smtp配置同步发送邮件.
	 * @param emailInfo
	 * @return 1表示成功，-1表示失败
	 * @throws java.lang.Exception 
	 */
	public static int sendMailInner(EmailInfo emailInfo) throws Exception {
		try {
			// 读取smtp配置
			String senderName = WFConfigurationHelper.retrieveWFConfiguration().getMailUserName();
			String sendPwd = WFConfigurationHelper.retrieveWFConfiguration().getMailPassword();
			String mailServer = WFConfigurationHelper.retrieveWFConfiguration().getMailServer();
			String mailPort = WFConfigurationHelper.retrieveWFConfiguration().getMailPort();
			String fromMail = WFConfigurationHelper.retrieveWFConfiguration().getMailFrom();
			String fromName = WFConfigurationHelper.retrieveWFConfiguration().getMailFromName();
			String authlogin = WFConfigurationHelper.retrieveWFConfiguration().getMailAuthLogin();

			boolean bAuthLogin = false;
			// Only the exact lowercase "true" turns on SMTP authentication; a null setting throws
			// here and ends as -1 through the catch.
			if (authlogin.equals("true")) {
				bAuthLogin = true;
			}

			// The port must parse as an integer: "25" gives 25, while an empty or non-numeric
			// value throws NumberFormatException, which is logged and returned as -1.
			SMTPProxy smtp = new SMTPProxy(senderName, sendPwd, mailServer, Integer.parseInt(mailPort), fromMail, fromName);

			String to = emailInfo.getToAddr();

			String cc = emailInfo.getCopyForAddr(); // 抄送

			String subject = emailInfo.getSubject(); // 标题

			String body = emailInfo.getContent(); // 信息体

			String attachFilePath = emailInfo.getAttachmentPath(); // 附件文件路径

			String flag = emailInfo.getContentType(); // 发送类型

			boolean bSendFlag = false;

			// A non-null attachment path selects the overloads that attach the file. The content
			// type must be non-null, and only exact "HTML" selects an HTML body.
			if (attachFilePath != null) {
				if (flag.equals("HTML")) {
					bSendFlag = smtp.sendHtmlMail(to, cc, subject, body, attachFilePath, bAuthLogin); // 有附件
				}

				else {
					bSendFlag = smtp.sendMail(to, cc, subject, body, attachFilePath, bAuthLogin); // 有附件
				}
			} else {
				if (flag.equals("HTML")) {
					bSendFlag = smtp.sendHtmlMail(to, cc, subject, body, bAuthLogin); // 没附件
				}

				else {
					bSendFlag = smtp.sendMail(to, cc, subject, body, bAuthLogin); // 没附件
				}
			}

			// A false result from the proxy yields the same -1 as an exception, so callers cannot
			// tell the two apart.
			if (bSendFlag == false) {
				return -1;
			}

			return 1;
		} catch (Exception ex) {
			logger.log(40000, "", ex);
			return -1;
		}
	}
}
