/*
 * Collects what is needed to send one mail: the sender, the recipient lists, the subject, the body
 * with its format and charset, file paths for inline and attached files, and the SMTP host, port
 * and login. Single values are written directly by index and read back through DataUtil
 * conversions. The multi-valued fields come back as the lists returned by getList, cast unchecked
 * to String elements, and each setter replaces its list whole.
 */
package com.allavan.foundation.impl;

import com.allavan.foundation.MailInfo;
import com.peldelia.ext.data.sdo.DataUtil;
import com.peldelia.ext.data.sdo.ExtendedDataObjectImpl;

import commonj.sdo.Type;

import java.util.List;

/**
 * The index constants 0 to 14 are SDO property indexes in model-type order. TO, REPLY_TO, CC, BCC,
 * INCLINE_FILE_PATHS and ATTATCH_FILE_PATHS hold lists, and the rest hold single values.
 */
public class MailInfoImpl extends ExtendedDataObjectImpl implements MailInfo {

    // 发件人邮箱
    private static final int FROM = 0;
    // 收件人邮箱列表
    private static final int TO = 1;
    // 回复人邮箱列表
    private static final int REPLY_TO = 2;
    // 抄送人邮箱列表
    private static final int CC = 3;
    // 密送人邮箱列表
    private static final int BCC = 4;
    // 邮件主题
    private static final int SUBJECT = 5;
    // 邮件内容
    private static final int MESSAGE = 6;
    // 内嵌文件路径列表
    private static final int INCLINE_FILE_PATHS = 7;
    // 附件文件路径列表
    private static final int ATTATCH_FILE_PATHS = 8;
    // SMTP服务器地址
    private static final int SMTP_HOST = 9;
    // SMTP服务器端口
    private static final int SMTP_PORT = 10;
    // SMTP服务器用户名
    private static final int USER_NAME = 11;
    // SMTP服务器密码
    private static final int PASSWORD = 12;
    // 邮件内容格式
    private static final int MESSAGE_FORMAT = 13;
    // 邮件字符集设置
    private static final int CHARSET = 14;

    private static final long serialVersionUID = 2844088807223663962L;

    public MailInfoImpl(Type type) {
        super(type);
    }

    protected void validate() {
        validateType(TYPE);
    }

    public MailInfoImpl() {
        this(TYPE);
    }

    /**
     * Reads the ATTATCH_FILE_PATHS slot; because of the unchecked cast, an element that is not a
     * String shows up only when it is used as one.
     */
    @SuppressWarnings("unchecked")
    public List<String> getAttachFilePaths() {
        return super.getList(ATTATCH_FILE_PATHS, true);
    }

    @SuppressWarnings("unchecked")
    public List<String> getBcc() {
        return super.getList(BCC, true);
    }

    @SuppressWarnings("unchecked")
    public List<String> getCc() {
        return super.getList(CC, true);
    }

    public String getCharset() {
        return DataUtil.toString(super.getByIndex(CHARSET, true));
    }

    public String getFrom() {
        return DataUtil.toString(super.getByIndex(FROM, true));
    }

    @SuppressWarnings("unchecked")
    public List<String> getInclineFilePaths() {
        return super.getList(INCLINE_FILE_PATHS, true);
    }

    public String getMessage() {
        return DataUtil.toString(super.getByIndex(MESSAGE, true));
    }

    /**
     * Format and charset are free strings; nothing here checks them against a set of allowed
     * values.
     */
    public String getMessageFormat() {
        return DataUtil.toString(super.getByIndex(MESSAGE_FORMAT, true));
    }

    public String getPassword() {
        return DataUtil.toString(super.getByIndex(PASSWORD, true));
    }

    @SuppressWarnings("unchecked")
    public List<String> getReplyTo() {
        return super.getList(REPLY_TO, true);
    }

    public String getSmtpHost() {
        return DataUtil.toString(super.getByIndex(SMTP_HOST, true));
    }

    /**
     * The port is the only numeric field: setSmtpPort stores it as an Integer and this getter
     * unboxes it with DataUtil.toInt.
     */
    public int getSmtpPort() {
        return DataUtil.toInt(super.getByIndex(SMTP_PORT, true));
    }

    public String getSubject() {
        return DataUtil.toString(super.getByIndex(SUBJECT, true));
    }

    @SuppressWarnings("unchecked")
    public List<String> getTo() {
        return super.getList(TO, true);
    }

    public String getUserName() {
        return DataUtil.toString(super.getByIndex(USER_NAME, true));
    }

    /**
     * Stores the given list in the slot in place of any earlier list, rather than adding to the
     * list the getter returned.
     */
    public void setAttachFilePaths(List<String> attachFilePaths) {
        super.setByIndex(ATTATCH_FILE_PATHS, attachFilePaths);

    }

    public void setBcc(List<String> bcc) {
        super.setByIndex(BCC, bcc);

    }

    public void setCc(List<String> cc) {
        super.setByIndex(CC, cc);

    }

    public void setCharset(String charset) {
        super.setByIndex(CHARSET, charset);

    }

    public void setFrom(String from) {
        super.setByIndex(FROM, from);
    }

    public void setInclineFilePaths(List<String> inclineFilePaths) {
        super.setByIndex(INCLINE_FILE_PATHS, inclineFilePaths);

    }

    public void setMessage(String message) {
        super.setByIndex(MESSAGE, message);
    }

    public void setMessageFormat(String messageFormat) {
        super.setByIndex(MESSAGE_FORMAT, messageFormat);
    }

    public void setPassword(String password) {
        super.setByIndex(PASSWORD, password);
    }

    /**
     * Replaces the reply-to list whole, like the other list setters.
     */
    public void setReplyTo(List<String> replyTo) {
        super.setByIndex(REPLY_TO, replyTo);

    }

    public void setSmtpHost(String smtpHost) {
        super.setByIndex(SMTP_HOST, smtpHost);
    }

    public void setSmtpPort(int port) {
        super.setByIndex(SMTP_PORT, Integer.valueOf(port));
    }

    public void setSubject(String subject) {
        super.setByIndex(SUBJECT, subject);

    }

    public void setTo(List<String> to) {
        super.setByIndex(TO, to);

    }

    public void setUserName(String userName) {
        super.setByIndex(USER_NAME, userName);
    }

}
