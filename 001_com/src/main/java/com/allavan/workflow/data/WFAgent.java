/*
 * Bean describing one delegation. It holds an ID, the delegating party in agentFrom, the receiving
 * party and its type in agentTo and agentToType, a delegation type, a reason, and a validity
 * window as start and end time strings.
 */
package com.allavan.workflow.data;

/**
 * 代理对象：一条代理关系。
 */
public class WFAgent extends WFUserObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Long default 0 until assigned; WFAgentItem.agentID refers back to this value.
	 */
	private long agentID;
	private String agentFrom;
	private String agentTo;
	private String agentToType;
	private String agentType;
	private String agentReason;
	/**
	 * Start and end times are plain strings; this bean does not check that the start precedes the
	 * end.
	 */
	private String startTime;
	private String endTime;

	public long getAgentID() {
		return agentID;
	}

	public void setAgentID(long agentID) {
		this.agentID = agentID;
	}

	public String getAgentFrom() {
		return agentFrom;
	}

	public void setAgentFrom(String agentFrom) {
		this.agentFrom = agentFrom;
	}

	public String getAgentTo() {
		return agentTo;
	}

	public void setAgentTo(String agentTo) {
		this.agentTo = agentTo;
	}

	public String getAgentToType() {
		return agentToType;
	}

	public void setAgentToType(String agentToType) {
		this.agentToType = agentToType;
	}

	public String getAgentType() {
		return agentType;
	}

	public void setAgentType(String agentType) {
		this.agentType = agentType;
	}

	public String getAgentReason() {
		return agentReason;
	}

	public void setAgentReason(String agentReason) {
		this.agentReason = agentReason;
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
}
