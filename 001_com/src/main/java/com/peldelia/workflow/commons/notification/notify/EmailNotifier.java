/*
 * Builds and sends an HTML status email to the configured mail receiver. The subject is chosen by
 * one of the key_ type codes, and the body lists the local address and each cluster member's IP,
 * port and liveness. EmailNotifyManager calls sendEmail; main sends one fixed test email. Sending
 * goes through BNSendInfo.sendMail, where a return of -1 counts as failure; exceptions thrown by
 * sendMail are caught and logged, not rethrown.
 */
package com.peldelia.workflow.commons.notification.notify;

import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.commons.notification.INotificationService;
import com.peldelia.workflow.event.ex.BNSendInfo;
import com.peldelia.workflow.event.ex.EmailInfo;
import com.peldelia.workflow.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class EmailNotifier
{

	/**
	 * Email type codes passed to sendEmail; they select the subject line in getSubject.
	 */
	static public final int key_start_ok = 0;
	static public final int key_send_error = 1;
	static public final int key_msg_overflow = 2;
	static public final int key_msg_lose = 3;

	
	/**
	 * Manual test entry: sets a home system property, sends one fixed HTML email and logs whether
	 * sendMail returned -1.
	 */
	public static void main(String[] args)
	{
		System.setProperty("EOS_HOME","D:\\eos5\\primeton535\\eosserver");
		EmailInfo email = new EmailInfo();
		email.setToAddr("user1@mail.example;user2@mail.example");
		email.setSubject("test");
		email.setContent("test tsett ");
		email.setContentType("HTML");

		try
		{
			int ret=BNSendInfo.sendMail(email);
			if(ret != -1)
			{
				WFMessageLog.getWFMessageLogger(EmailNotifier.class)
					.log("Email send successfully ! ");
			}
			else
			{
				WFMessageLog.getWFMessageLogger(EmailNotifier.class)
					.log(40000,"Email send failed ! ");
			}
		}catch(Throwable e)
		{
			e.printStackTrace();
			WFMessageLog.getWFMessageLogger(EmailNotifier.class)
				.log(40000,"Email send failed ! ",e);
		}
	}

	public static void sendEmail(int type)
	{
		EmailInfo emailInfo = null;
		emailInfo = createEmailInfo(type);
		// With no configured receiver, createEmailInfo returns null and the call ends without
		// sending or logging.
		if(emailInfo == null) return;

		try
		{
			int ret=BNSendInfo.sendMail(emailInfo);
			if(ret != -1)
			{
				WFMessageLog.getWFMessageLogger(EmailNotifier.class)
					.log("Email send successfully ! ");
			}
			else
			{
				WFMessageLog.getWFMessageLogger(EmailNotifier.class)
					.log("Email send failed ! ");
			}
		}catch(Throwable e)
		{
			e.printStackTrace();
			WFMessageLog.getWFMessageLogger(EmailNotifier.class)
				.log(40000,"Email send failed ! ",e);
		}
	}

	private static EmailInfo createEmailInfo(int type)
	{
		String emailaddr = MBeanServiceConfig.getEmailAddress();
		// The receiver is re-read from configuration on each call, so a blank setting turns email
		// off.
		if(StringUtil.isNullOrBlank(emailaddr)) return null;

		EmailInfo email = new EmailInfo();
		email.setToAddr(emailaddr);
		email.setSubject(getSubject(type));
		email.setContent(getContent());
		email.setContentType("HTML");

		return email;
	}

	private static String getSubject(int type)
	{
		String appStr = "Please view member list .";
		// Unknown codes get only the suffix; e.g. key_msg_overflow (2) yields "Message cache
		// overflow ! Please view member list .".
		switch (type)
		{
			case key_start_ok:
				return "Workflow engine is start up successfully ! "+appStr;
			case key_send_error:
				return "Send message make a exception ! "+appStr;
			case key_msg_overflow:
				return "Message cache overflow ! "+appStr;
			case key_msg_lose:
				return "Message was losed ! "+appStr;
			default:
				return appStr;
		}
	}

	private static String getContent()
	{
		StringBuffer content = new StringBuffer(150);

		INotificationService notificationService=ServiceFactory.getNotificationService();
		MessageChannelManager service = null;
		// The member table uses the notification service as a MessageChannelManager, the only type
		// that supplies the member list.
		if(notificationService instanceof MessageChannelManager)
		{
			service = (MessageChannelManager) notificationService;
		}

		content.append("<p>").append("<B>Local IP address : "+MBeanServiceConfig.LOCAL_IPADRESS)
			.append("<BR>Remote caller port : "+MBeanServiceConfig.LOCAL_RMIPORT)
			.append("<BR>Time : "+new Date()+"</B>");

		ArrayList members = service.getMemberListClone();
		content.append("<P><B>Other member list :</B>")
				.append("<BR><table  width=\"100%\" cellspacing=\"0\" cellpadding=\"0\" height=\"99%\" border=\"1\"><tr>")
				.append("<th width=\"55%\">IP</th><th width=\"25%\">PORT</th><th width=\"20%\">ISALIVE</th></tr>");
		// One table row per member: destination IP, port and current alive flag.
		for(Iterator iter = members.iterator(); iter.hasNext();)
		{
			MemberManager member = (MemberManager) iter.next();
			content.append("<tr><td>"+member.getDestIp()+"</td>")
				.append("<td>"+member.getDestPort()+"</td>")
				.append("<td>"+member.isAlive()+"</td></tr>");
		}
		content.append("</table>");

		return content.toString();
	}
}
