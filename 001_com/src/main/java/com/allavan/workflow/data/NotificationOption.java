/*
 * Per-work-item notification settings as a plain bean: a calendar ID, remind and timeout limits as
 * WFTimePeriod values, a URL, and a participant-expansion flag.
 */
package com.allavan.workflow.data;

/**
 * 工作项通知选项：提醒、超时时限与日历。
 */
public class NotificationOption extends WFUserObject {

	private static final long serialVersionUID = 1L;

	private String calendarID;
	/**
	 * Null until set; the bean applies no default period for either the remind or the timeout
	 * limit.
	 */
	private WFTimePeriod remindTimeLimit;
	private WFTimePeriod timeOutLimit;
	private String specifyURL;
	/**
	 * Primitive flag, false unless set.
	 */
	private boolean expandParticipant;

	public String getCalendarID() {
		return calendarID;
	}

	public void setCalendarID(String calendarID) {
		this.calendarID = calendarID;
	}

	public WFTimePeriod getRemindTimeLimit() {
		return remindTimeLimit;
	}

	public void setRemindTimeLimit(WFTimePeriod remindTimeLimit) {
		this.remindTimeLimit = remindTimeLimit;
	}

	public WFTimePeriod getTimeOutLimit() {
		return timeOutLimit;
	}

	public void setTimeOutLimit(WFTimePeriod timeOutLimit) {
		this.timeOutLimit = timeOutLimit;
	}

	public String getSpecifyURL() {
		return specifyURL;
	}

	public void setSpecifyURL(String specifyURL) {
		this.specifyURL = specifyURL;
	}

	public boolean isExpandParticipant() {
		return expandParticipant;
	}

	public void setExpandParticipant(boolean expandParticipant) {
		this.expandParticipant = expandParticipant;
	}
}
