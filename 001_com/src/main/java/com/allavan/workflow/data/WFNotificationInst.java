/*
 * Bean for one notification sent to a recipient, with its process, activity and work-item context
 * and its remind and timeout state. The two flags are stored as strings and read through
 * isReminded and isTimeOut, which treat only "Y" as true. getRemindTimeNum and
 * getCurrentTimeOutNum parse remindTime and finalTime through millisUntil, using the
 * yyyyMMddHHmmss pattern, to give milliseconds left from now.
 */
package com.allavan.workflow.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 通知消息实例：一条发给参与者的通知及其提醒、超时状态。
 */
public class WFNotificationInst extends WFUserObject {

	private static final long serialVersionUID = 1L;

	/**
	 * 通知的阅读状态，state 字段保存其名字。
	 */
	public enum State {
		/**
		 * setState does not check its argument, so strings other than these two names are
		 * accepted.
		 */
		UNVIEWED, VIEWED
	}

	/** 时间字段的格式，例如 20240102030405 */
	private static final String TIME_PATTERN = "yyyyMMddHHmmss";

	private long notificationID;
	private String type;
	private String title;
	private String sender;
	private String recipient;
	/**
	 * Plain string; compare it against State.VIEWED.name() or State.UNVIEWED.name() rather than
	 * against the enum constants.
	 */
	private String state;
	private String createTime;
	private String confirmTime;
	/**
	 * Timeout deadline, read by getCurrentTimeOutNum.
	 */
	private String finalTime;
	/**
	 * Reminder moment, read by getRemindTimeNum.
	 */
	private String remindTime;
	private String message;
	private String actionURL;
	private long procDefID;
	private String procDefName;
	private long procInstID;
	private String procInstName;
	private long actInstID;
	private String actInstName;
	private long workItemID;
	private String workItemName;
	/**
	 * Only "Y" counts as timed out; null, "N" and a lowercase "y" all read as false through
	 * isTimeOut.
	 */
	private String timeOutFlag;
	private String remindedFlag;

	public long getNotificationID() {
		return notificationID;
	}

	public void setNotificationID(long notificationID) {
		this.notificationID = notificationID;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getRecipient() {
		return recipient;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getConfirmTime() {
		return confirmTime;
	}

	public void setConfirmTime(String confirmTime) {
		this.confirmTime = confirmTime;
	}

	public String getFinalTime() {
		return finalTime;
	}

	public void setFinalTime(String finalTime) {
		this.finalTime = finalTime;
	}

	public String getRemindTime() {
		return remindTime;
	}

	public void setRemindTime(String remindTime) {
		this.remindTime = remindTime;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getActionURL() {
		return actionURL;
	}

	public void setActionURL(String actionURL) {
		this.actionURL = actionURL;
	}

	public long getProcDefID() {
		return procDefID;
	}

	public void setProcDefID(long procDefID) {
		this.procDefID = procDefID;
	}

	public String getProcDefName() {
		return procDefName;
	}

	public void setProcDefName(String procDefName) {
		this.procDefName = procDefName;
	}

	public long getProcInstID() {
		return procInstID;
	}

	public void setProcInstID(long procInstID) {
		this.procInstID = procInstID;
	}

	public String getProcInstName() {
		return procInstName;
	}

	public void setProcInstName(String procInstName) {
		this.procInstName = procInstName;
	}

	public long getActInstID() {
		return actInstID;
	}

	public void setActInstID(long actInstID) {
		this.actInstID = actInstID;
	}

	public String getActInstName() {
		return actInstName;
	}

	public void setActInstName(String actInstName) {
		this.actInstName = actInstName;
	}

	public long getWorkItemID() {
		return workItemID;
	}

	public void setWorkItemID(long workItemID) {
		this.workItemID = workItemID;
	}

	public String getWorkItemName() {
		return workItemName;
	}

	public void setWorkItemName(String workItemName) {
		this.workItemName = workItemName;
	}

	public String getTimeOutFlag() {
		return timeOutFlag;
	}

	public void setTimeOutFlag(String timeOutFlag) {
		this.timeOutFlag = timeOutFlag;
	}

	public String getRemindedFlag() {
		return remindedFlag;
	}

	public void setRemindedFlag(String remindedFlag) {
		this.remindedFlag = remindedFlag;
	}

	/**
	 * 是否已经提醒过（remindedFlag 为 Y）。
	 */
	public boolean isReminded() {
		// Putting the constant first in equals means a null flag does not throw; it yields false.
		return "Y".equals(remindedFlag);
	}

	/**
	 * 是否已经超时（timeOutFlag 为 Y）。
	 */
	public boolean isTimeOut() {
		return "Y".equals(timeOutFlag);
	}

	/**
	 * 距提醒时间还有多少毫秒；已过提醒时间时为负数。没有或无法解析提醒时间时为 0。
	 */
	public long getRemindTimeNum() {
		// If the parsed moment lies 90 seconds ahead the result is about 90000; if it lies 90
		// seconds in the past the result is about -90000.
		return millisUntil(remindTime);
	}

	/**
	 * 距超时时间还有多少毫秒；已过超时时间时为负数。没有或无法解析超时时间时为 0。
	 */
	public long getCurrentTimeOutNum() {
		return millisUntil(finalTime);
	}

	/**
	 * Null, empty or whitespace-only input returns 0. A parse failure and a moment equal to now
	 * also give 0, so the value 0 alone cannot tell these cases apart.
	 */
	private static long millisUntil(String time) {
		if (time == null || time.trim().length() == 0) {
			return 0;
		}
		try {
			// A new SimpleDateFormat is built on each call, so no formatter instance is shared
			// between threads. Parsing uses the JVM default time zone and default leniency, so
			// out-of-range fields roll over instead of failing. Trimming first lets padded text
			// parse.
			return new SimpleDateFormat(TIME_PATTERN).parse(time.trim()).getTime() - System.currentTimeMillis();
		} catch (ParseException e) {
			// Unparseable text yields 0 instead of an exception reaching the getter's caller.
			return 0;
		}
	}
}
