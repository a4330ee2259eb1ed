/*
 * Builds an HTML status email about this workflow node and its cluster peers, then sends it
 * through BNSendInfo. sendEmail asks createEmailInfo for a message. That method reads the receiver
 * from MBeanServiceConfig, picks a subject from one of the key_ constants via getSubject, and
 * fills the body from getContent. getContent lists the local address and port, followed by a table
 * of the members held by the MessageChannelManager. A return of -1 from sendMail counts as
 * failure. Both outcomes, and any Throwable, are only logged and are never passed to the caller.
 */
package com.peldelia.workflow.service.notifaction.impl.helper;

import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.notifaction.INotificationService;
import com.peldelia.workflow.service.notifaction.email.BNSendInfo;
import com.peldelia.workflow.service.notifaction.email.EmailInfo;
import com.peldelia.workflow.service.notifaction.impl.MemberManager;
import com.peldelia.workflow.service.notifaction.impl.MessageChannelManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class EmailNotifier {
    /**
     * Shared logger. Messages logged without a level go out at level 10000, and failures in this
     * class use 40000.
     */
    private static WFMessageLog messageLogger = WFMessageLog.getWFMessageLogger(EmailNotifier.class);
    // 启动报告
    public static final int key_start_ok = 0;
    // 发送出错
    public static final int key_send_error = 1;
    // 消息溢出
    public static final int key_msg_overflow = 2;
    // 消息丢失
    public static final int key_msg_lose = 3;

    /**
     * Standalone manual send of a fixed test message, independent of sendEmail and of the
     * configured receiver. It sets the EOS_HOME system property before the send.
     */
    public static void main(String[] args) {
        System.setProperty("EOS_HOME", "D:\\eos5\\primeton535\\eosserver");

        EmailInfo email = new EmailInfo();
        // Two receivers are given in one string, separated by a semicolon.
        email.setToAddr("user1@mail.example;user2@mail.example");
        email.setSubject("test");
        email.setContent("test tsett ");
        email.setContentType("HTML");
        try {
            int ret = BNSendInfo.sendMail(email);
            if (ret != -1) {
                messageLogger.log("Email send successfully ! ");
            } else {
                messageLogger.log(40000, "Email send failed ! ");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            messageLogger.log(40000, "Email send failed ! ", e);
        }

    }

    /**
     * send a email
     * 
     * @param type
     *            the type of the email
     */
    public static void sendEmail(int type) {
        EmailInfo emailInfo = null;
        emailInfo = createEmailInfo(type);

        // When no receiver is configured the message is null, so nothing is sent and nothing is
        // logged.
        if (emailInfo == null) {
            return;
        }
        try {
            // sendMail signals failure with -1; any other value is treated as success.
            int ret = BNSendInfo.sendMail(emailInfo);
            if (ret != -1) {
                messageLogger.log("Email send successfully ! ");
            } else {
                messageLogger.log("Email send failed ! ");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            WFMessageLog.getWFMessageLogger(EmailNotifier.class).log(40000, "Email send failed ! ", e);
        }
    }

    /**
     * create a EmailInfo object
     * 
     * @param type
     *            the type of the email
     * @return EmailInfo object, or null if no receiver address is configured
     */
    private static EmailInfo createEmailInfo(int type) {
        // The receiver is read on every call rather than kept in this class, so a changed mail
        // receiver setting applies to the next email.
        String emailaddr = MBeanServiceConfig.getEmailAddress();
        if (StringUtil.isNullOrBlank(emailaddr)) {
            return null;
        }

        EmailInfo email = new EmailInfo();
        email.setToAddr(emailaddr);
        email.setSubject(getSubject(type));
        email.setContent(getContent());
        email.setContentType("HTML");

        return email;
    }

    /**
     * Maps a key_ constant to its subject, and every subject ends with the same pointer to the
     * member list. An unknown key, such as the -1 that EmailNotifyManager starts with, yields that
     * pointer alone.
     */
    private static String getSubject(int key) {
        String appStr = "Please view member list .";
        switch (key) {
            case key_start_ok:
                return "Workflow engine is start up successfully ! " + appStr;
            case key_send_error:
                return "Send message make a exception ! " + appStr;
            case key_msg_overflow:
                return "Message cache overflow ! " + appStr;
            case key_msg_lose:
                return "Message was losed ! " + appStr;

            default:
                return appStr;
        }
    }

    private static String getContent() {
        // 150 is only the initial capacity; the buffer grows as member rows are appended.
        StringBuffer content = new StringBuffer(150);
        INotificationService notificationService = WFServiceFactory.getService(INotificationService.class);
        MessageChannelManager service = null;
        // The member list is only reachable when the registered notification service is the
        // MessageChannelManager implementation.
        if (notificationService instanceof MessageChannelManager) {
            service = (MessageChannelManager) notificationService;
        }

        // local information.
        content.append("<p>").append(
            "<B>Local IP address : " + MBeanServiceConfig.LOCAL_IPADRESS).append(
            "<BR>Remote caller port : " + MBeanServiceConfig.LOCAL_RMIPORT).append("<BR>Time : " + new Date() + "</B>");

        // member list information.
        ArrayList<MemberManager> members = service.getMemberListClone();

        // Opens a bordered table whose three columns are sized 55, 25 and 20 percent for IP, port
        // and liveness.
        content.append("<P><B>Other member list :</B>").append(
            "<BR><table  width=\"100%\" cellspacing=\"0\" cellpadding=\"0\" height=\"99%\" border=\"1\"><tr>").append(
            "<th width=\"55%\">IP</th><th width=\"25%\">PORT</th><th width=\"20%\">ISALIVE</th></tr>");

        // each item.
        Iterator<MemberManager> iter = members.iterator();
        // Appends one row per member, in the order of the cloned list. An empty list leaves a
        // table with only the header row.
        while (iter.hasNext()) {
            MemberManager member = iter.next();
            content.append("<tr><td>" + member.getDestIp() + "</td>").append("<td>" + member.getDestPort() + "</td>")
                .append("<td>" + member.isAlive() + "</td></tr>");
        }
        content.append("</table>");

        return content.toString();

    }

}
