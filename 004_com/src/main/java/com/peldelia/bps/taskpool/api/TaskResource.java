/*
 * A serializable bean, extending WFUserObject, for one pooled task. It holds names, numeric IDs,
 * priority, status, server, times and exclusion data, plus five spare extension fields. The
 * getters and setters do no checks, and unset fields keep Java's defaults: null for strings and 0
 * for numbers.
 */
package com.peldelia.bps.taskpool.api;

import com.allavan.workflow.data.WFUserObject;

/**
 * A task held in the task pool: which queue it waits in, the process and activity it belongs to,
 * which server holds it, when it was created, received and recovered, and which participants it
 * must not go to.
 */
public class TaskResource extends WFUserObject {

	/**
	 * Changing this value stops instances serialized under the old value from being deserialized.
	 */
	private static final long serialVersionUID = 1L;

	private String taskName;

	private String queueName;

	/**
	 * taskID, processInstID and activityInstID are 0 until set, so 0 cannot be told apart from an
	 * unset ID.
	 */
	private long taskID;

	private long processInstID;

	private long activityInstID;

	/**
	 * A plain long; no ordering rule is applied to it in this class.
	 */
	private long priority;

	/**
	 * A plain int; this class defines no status constants.
	 */
	private int status;

	private String serverID;

	/**
	 * createTime and recoverTime are strings, while receiveTime is a long, and their formats are
	 * not fixed here.
	 */
	private String createTime;

	private long receiveTime;

	private String recoverTime;

	private String excludeUniqueID;

	/**
	 * Holds the excluded participants as one string, which this class does not parse.
	 */
	private String excludeParticipant;

	/**
	 * extend1 to extend3 are strings and extend4 and extend5 are longs, and this class gives none
	 * of them a meaning.
	 */
	private String extend1;

	private String extend2;

	private String extend3;

	private long extend4;

	private long extend5;

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getQueueName() {
		return queueName;
	}

	public void setQueueName(String queueName) {
		this.queueName = queueName;
	}

	public long getTaskID() {
		return taskID;
	}

	public void setTaskID(long taskID) {
		this.taskID = taskID;
	}

	public long getProcessInstID() {
		return processInstID;
	}

	public void setProcessInstID(long processInstID) {
		this.processInstID = processInstID;
	}

	public long getActivityInstID() {
		return activityInstID;
	}

	public void setActivityInstID(long activityInstID) {
		this.activityInstID = activityInstID;
	}

	public long getPriority() {
		return priority;
	}

	public void setPriority(long priority) {
		this.priority = priority;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getServerID() {
		return serverID;
	}

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public long getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(long receiveTime) {
		this.receiveTime = receiveTime;
	}

	public String getRecoverTime() {
		return recoverTime;
	}

	public void setRecoverTime(String recoverTime) {
		this.recoverTime = recoverTime;
	}

	public String getExcludeUniqueID() {
		return excludeUniqueID;
	}

	public void setExcludeUniqueID(String excludeUniqueID) {
		this.excludeUniqueID = excludeUniqueID;
	}

	public String getExcludeParticipant() {
		return excludeParticipant;
	}

	public void setExcludeParticipant(String excludeParticipant) {
		this.excludeParticipant = excludeParticipant;
	}

	public String getExtend1() {
		return extend1;
	}

	public void setExtend1(String extend1) {
		this.extend1 = extend1;
	}

	public String getExtend2() {
		return extend2;
	}

	public void setExtend2(String extend2) {
		this.extend2 = extend2;
	}

	public String getExtend3() {
		return extend3;
	}

	public void setExtend3(String extend3) {
		this.extend3 = extend3;
	}

	public long getExtend4() {
		return extend4;
	}

	public void setExtend4(long extend4) {
		this.extend4 = extend4;
	}

	public long getExtend5() {
		return extend5;
	}

	public void setExtend5(long extend5) {
		this.extend5 = extend5;
	}

}
