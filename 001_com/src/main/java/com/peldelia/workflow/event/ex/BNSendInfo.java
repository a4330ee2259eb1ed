/*
 * Sends mail asynchronously. sendMail hands emailInfo to a thread-based asynchronous template that
 * invokes sendMailInner by reflection. sendMailInner reads the SMTP account, server, port, sender
 * and auth-login setting from workflow configuration, then picks one of four SMTPProxy calls by
 * attachment and content type. Both methods log errors and return -1 instead of throwing.
 */
package com.peldelia.workflow.event.ex;

import com.allavan.common.asyn.AsynMethodTemplate;
import com.allavan.common.asyn.AsynMethodTemplateFactory;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.event.ex.smtp.SMTPProxy;

/**
 * 发送邮件
 */
public class BNSendInfo {

	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(BNSendInfo.class);

	public static int sendMail(EmailInfo emailInfo) throws Exception {
		try{
		    AsynMethodTemplate methodTemplate = AsynMethodTemplateFactory.createThreadAsynMethodTemplate();
		    
		    // The target is found by name and parameter types, so renaming sendMailInner or
		    // changing its signature breaks this call without a compile error.
		    methodTemplate.callMethod(BNSendInfo.class, "sendMailInner", new Class[]{EmailInfo.class}, new Object[]{emailInfo});
		    // Returning 1 means only that the send was dispatched; the caller never sees the 1 or
		    // -1 that sendMailInner returns.
		    return 1;
		}catch(Throwable e){
			logger.log(40000, "send mail error ", e);
		}
		return -1;
	}
	public static int sendMailInner(EmailInfo emailInfo) throws Exception {
		try{
		    String senderName = WFConfigurationHelper.retrieveWFConfiguration().getMailUserName();
		    String sendPwd  = WFConfigurationHelper.retrieveWFConfiguration().getMailPassword();
		    String mailServer = WFConfigurationHelper.retrieveWFConfiguration().getMailServer();
		    String mailPort  = WFConfigurationHelper.retrieveWFConfiguration().getMailPort();
		    String fromMail  = WFConfigurationHelper.retrieveWFConfiguration().getMailFrom();
		    String fromName  = WFConfigurationHelper.retrieveWFConfiguration().getMailFromName();
		    String authlogin = WFConfigurationHelper.retrieveWFConfiguration().getMailAuthLogin();
		    // Auth login is on only for the exact string "true". A null setting throws inside the
		    // try, which yields -1.
		    boolean bAuthLogin = false;
		    if(authlogin.equals("true"))
		    	bAuthLogin = true;
		    
		    // A non-numeric port makes parseInt throw NumberFormatException, which is caught and
		    // gives -1.
		    SMTPProxy smtp = new SMTPProxy(senderName, sendPwd,
		        mailServer, Integer.parseInt(mailPort), fromMail, fromName);

		    String to = emailInfo.getToAddr();
		    String cc = emailInfo.getCopyForAddr();
		    String subject = emailInfo.getSubject();
		    String body = emailInfo.getContent();
		    String attachFilePath = emailInfo.getAttachmentPath();
		    String flag = emailInfo.getContentType();
		    
		    boolean bSendFlag = false;
		    // For example, with an attachment path and content type "HTML", the six-argument
		    // sendHtmlMail is used. Any other type, including lower-case "html", goes to plain
		    // sendMail, and a null type throws, giving -1.
		    if(attachFilePath != null){
		    	if( flag.equals("HTML") ){
		    		bSendFlag = smtp.sendHtmlMail(to, cc, subject, body, attachFilePath, bAuthLogin);
		    	}
		    	else{
		    		bSendFlag = smtp.sendMail(to, cc, subject, body, attachFilePath, bAuthLogin);
		    	}
		    }else{
		    	if( flag.equals("HTML") ){
		    		bSendFlag = smtp.sendHtmlMail(to, cc, subject, body, bAuthLogin);
		    	}
		    	else{
		    		bSendFlag = smtp.sendMail(to, cc, subject, body, bAuthLogin);
		    	}
		    }
		    // A false result from SMTPProxy maps to -1, the same code as an exception.
		    if(!bSendFlag)
		    	return -1;
		    return 1;
		}
		catch(Exception ex){
			// The exception is logged with an empty message, and the caller sees only -1.
			logger.log(40000, "", ex);
		}
		return -1;
	}
}
