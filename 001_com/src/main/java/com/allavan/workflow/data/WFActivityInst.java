/*
 * Bean for an activity instance's runtime data. It links the instance to its process instance
 * through processInstID and to its definition through activityDefID. State and priority are ints,
 * times are strings, and a sub-process ID and a rollback flag string are carried alongside. Every
 * method only gets or sets its field.
 */
package com.allavan.workflow.data;

/**
 * 活动实例对象：活动实例的运行数据。
 */
public class WFActivityInst extends WFUserObject {

	private static final long serialVersionUID = 1L;

	private long activityInstID;
	private String activityInstName;
	private String activityInstDesc;
	private String activityType;
	/**
	 * Raw int state code, defaulting to 0; this bean does not validate it against any set of
	 * states.
	 */
	private int currentState;
	private int priority;
	private long processInstID;
	private String activityDefID;
	/**
	 * Create, start and end times are unparsed strings, so ordering or comparing them relies on
	 * the format the producer wrote.
	 */
	private String createTime;
	private String startTime;
	private String endTime;
	/**
	 * A long field, so it stays 0 until set.
	 */
	private long subProcessID;
	/**
	 * A string flag rather than a boolean; its allowed values are not constrained here.
	 */
	private String rollbackFlag;

	public long getActivityInstID() {
		return activityInstID;
	}

	public void setActivityInstID(long activityInstID) {
		this.activityInstID = activityInstID;
	}

	public String getActivityInstName() {
		return activityInstName;
	}

	public void setActivityInstName(String activityInstName) {
		this.activityInstName = activityInstName;
	}

	public String getActivityInstDesc() {
		return activityInstDesc;
	}

	public void setActivityInstDesc(String activityInstDesc) {
		this.activityInstDesc = activityInstDesc;
	}

	public String getActivityType() {
		return activityType;
	}

	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	public int getCurrentState() {
		return currentState;
	}

	public void setCurrentState(int currentState) {
		this.currentState = currentState;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public long getProcessInstID() {
		return processInstID;
	}

	public void setProcessInstID(long processInstID) {
		this.processInstID = processInstID;
	}

	public String getActivityDefID() {
		return activityDefID;
	}

	public void setActivityDefID(String activityDefID) {
		this.activityDefID = activityDefID;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public long getSubProcessID() {
		return subProcessID;
	}

	public void setSubProcessID(long subProcessID) {
		this.subProcessID = subProcessID;
	}

	public String getRollbackFlag() {
		return rollbackFlag;
	}

	public void setRollbackFlag(String rollbackFlag) {
		this.rollbackFlag = rollbackFlag;
	}
}
