/*
 * Holds the reminder settings for an activity: the method, time, strategy, related data and
 * whether a reminder message is sent.
 */
package com.peldelia.workflow.model.definition;

public class RemindInfo {
	/**
	 * Defaults to "email" until setRemindMethod changes it.
	 */
	String remindMethod = "email";//default email
	/**
	 * Not initialised, so it is 0 until setRemindTime is called.
	 */
	long remindTime;

	boolean isSendMessageForRemind = false; //send a reminder message
	String ls_RemindStrategy = "";//节点的超时催办策略
	String ls_RemindRelevantData = "";//催办相关数据

	/**
	 * The accessors for the ls_ fields drop the prefix, for example getRemindStrategy and
	 * setRemindStrategy.
	 */
	public String getRemindStrategy(){
		return this.ls_RemindStrategy;
	}
	public String getRemindRelevantData(){
		return this.ls_RemindRelevantData;
	}
	public void setRemindStrategy(String as_RemindStrategy) {
		this.ls_RemindStrategy = as_RemindStrategy;
	}
	public void setRemindRelevantData(String as_RemindRelevantData) {
		this.ls_RemindRelevantData = as_RemindRelevantData;
	}

	public String getRemindMethod() {
		return remindMethod;
	}
	public long getRemindTime() {
		return remindTime;
	}

	public boolean isSendMessageForRemind(){
		return isSendMessageForRemind;
	}

	public void setSendMessageForRemind(boolean isSendMessageForRemind){
		this.isSendMessageForRemind = isSendMessageForRemind;
	}

	public void setRemindMethod(String remindMethod) {
		this.remindMethod = remindMethod;
	}
	public void setRemindTime(long remindTime) {
		this.remindTime = remindTime;
	}
}
