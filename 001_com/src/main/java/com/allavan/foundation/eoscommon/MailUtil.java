/*
 * Builds and sends one email from the fields of a DataObject using Apache Commons Email. sendMail
 * picks an HTML-capable email when the format contains "htm" or when inline images or attachments
 * are given, and a simple email otherwise. It then adds embedded files and attachments, optional
 * server, login and sender settings, the four recipient lists, the charset, subject and body, and
 * finally sends. Instances come from MailFactory, and a field left empty here leaves that
 * instance's existing setting untouched.
 */
package com.allavan.foundation.eoscommon;

import com.allavan.common.mail.MailFactory;
import com.allavan.system.annotation.Bizlet;
import com.allavan.system.utility.StringUtil;

import commonj.sdo.DataObject;

import java.io.File;
import java.util.List;

import org.apache.commons.mail.Email;
import org.apache.commons.mail.EmailAttachment;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.HtmlEmail;

@Bizlet("邮件发送")
public class MailUtil {
	
	/**
	 * HTML格式
	 */
	public static final String HTML_FORMAT = "html";
	/**
	 * 纯文本格式
	 */
	public static final String TEXT_FORMAT = "text";
	
	/**
	 * 邮件发送。推荐使用此方法进行邮件的发送
	 * @param mailInfo
	 * @throws EmailException 
	 * <package>
	 * 	<messageFormat type="string"></messageFormat>
	 * 	<!-- 邮件消息内容（文本格式） -->
	 * 	<message type="string"></message>
	 * 	<!-- 内联图片路径 -->
	 * 	<inclineFilePaths type="string" collection="List"></inclineFilePaths>
	 * 	<!-- 附件路径 -->
	 * 	<attachFilePaths type="string" collection="List"></attachFilePaths>
	 * 	<!-- 发送邮件服务器地址，优先级高于系统配置 -->
	 * 	<smtpHost type="string"></smtpHost>
	 * 	<!-- 发送邮件服务端口，优先级高于系统配置 -->
	 * 	<smtpPort type="int"></smtpPort>
	 * 	<!-- 用户名，优先级高于系统配置 -->
	 * 	<userName type="string"></userName>
	 * 	<!-- 用户密码，优先级高于系统配置 -->
	 * 	<password type="string"></password>
	 * 	<!-- 收件人地址列表 -->
	 * 	<to type="string" collection="List"></to>
	 * 	<!-- 抄送人地址列表 -->
	 * 	<cc type="string" collection="List"></cc>
	 * 	<!-- 密送人地址列表 -->
	 * 	<bcc type="string" collection="List"></bcc>
	 * 	<!-- 回复人地址列表 -->
	 * 	<replyTo type="string" collection="List"></replyTo>
	 * 	<!-- 发件人地址，优先级高于系统配置 -->
	 * 	<from type="string"></from>
	 * 	<!-- 发送邮件编码 -->
	 * 	<charset type="string"></charset>
	 * 	<!-- 发送邮件标题 -->
	 * 	<subject type="string"></subject>
	 * </package>
	 */
	@Bizlet("发送邮件")
	public static void sendMail(DataObject mailInfo) throws EmailException {
		// A null format becomes "" so the indexOf test below cannot fail. Otherwise the format is
		// lower-cased and trimmed, so "HTML", " Html " and "htm" all select the HTML email.
		String messageFormat = mailInfo.getString("messageFormat");
		if(messageFormat == null){
			messageFormat = "";
		}else{
			messageFormat = messageFormat.toLowerCase().trim();
		}
		Email  email = null;
		List inclineFilePaths = mailInfo.getList("inclineFilePaths");
		List attachFilePaths = mailInfo.getList("attachFilePaths");
		if(messageFormat.indexOf("htm")!=-1){
			email = MailFactory.getHtmlEmailInstance();
		}else{
			// Even in text format, non-empty inline or attachment lists force an HtmlEmail. The
			// embed and attach loops below cast the email to HtmlEmail, so only this choice lets
			// them run.
			if((inclineFilePaths!=null&& inclineFilePaths.size()>0) 
					||(attachFilePaths!=null&& attachFilePaths.size()>0)){
				//多部分格式的邮件
				email = MailFactory.getHtmlEmailInstance();
			}else{
				//普通邮件
				email = MailFactory.getSimpleEmailInstance();
			}
		}
		if(inclineFilePaths!=null){
			// Each inline path is read as a local file and embedded in the message.
			for(Object incline :inclineFilePaths){
				//内联图片默认都是html格式
				((HtmlEmail) email).embed(new File(
						(String)incline
						));
			}
		}		
		if(attachFilePaths!=null){
			for(Object attache : attachFilePaths){
				// Each attachment is given only a file path, so it is read from the local file
				// system when the message is built.
				EmailAttachment att = new EmailAttachment();
				att.setPath((String)attache);
				((HtmlEmail) email).attach(att);
			}
		}
		if(StringUtil.isNotNullAndBlank(mailInfo.getString("smtpHost"))){
			email.setHostName(mailInfo.getString("smtpHost"));
		}
		// A port of 0, which is also what an unset int field reads as, is treated as not given.
		if(mailInfo.getInt("smtpPort")!=0){
			email.setSmtpPort(mailInfo.getInt("smtpPort"));
		}
		if(StringUtil.isNotNullAndBlank(mailInfo.getString("userName"))){
			// Authentication is set only when a user name is present; the password is passed along
			// as read, even if it is null.
			email.setAuthentication(mailInfo.getString("userName"), mailInfo.getString("password"));
		}
		if(StringUtil.isNotNullAndBlank(mailInfo.getString("from"))){
			email.setFrom(mailInfo.getString("from"));
		}
		List toList = mailInfo.getList("to");
		// Each of the to, replyTo, cc and bcc lists is optional; a null or empty list adds
		// nothing, and every entry is cast to String.
		if(null!=toList && toList.size()>0){
			for(Object e: toList){
				email.addTo((String)e);
			}
		}
		List replyToList = mailInfo.getList("replyTo");
		if(null!=replyToList && replyToList.size()>0){
			for(Object e: replyToList){
				email.addReplyTo((String)e);
			}
		}
		List ccList = mailInfo.getList("cc");
		if(null!=ccList && ccList.size()>0){
			for(Object e: ccList){
				email.addCc((String)e);
			}
		}
		List bccList = mailInfo.getList("bcc");
		if(null!=bccList && bccList.size()>0){
			for(Object e: bccList){
				email.addBcc((String)e);
			}
		}
		if(StringUtil.isNotNullAndBlank(mailInfo.getString("charset"))){
			email.setCharset(mailInfo.getString("charset"));
		}
		else{
			// Without a charset the message is encoded as UTF-8.
			email.setCharset("UTF-8");	
		}
		email.setSubject(mailInfo.getString("subject"));
		String message = mailInfo.getString("message");
		// A null or blank message leaves the body unset rather than setting an empty one.
		if(StringUtil.isNotNullAndBlank(message)){
			email.setMsg(message);
		}
		// An EmailException from any step above or from delivery itself reaches the caller.
		email.send();
	}

}
