/*
 * Holds one activity instance's IDs, name, description, state, rollback flag and type as plain
 * fields behind matching getters and setters, with no checks or derived values, so it can be
 * filled in one place and serialized as is.
 */
package com.peldelia.workflow.manager.api;

import java.io.Serializable;

/**
 * One activity instance as the console shows it on the process instance graph.
 */
public class ActivityInstViewObject implements Serializable {

	/**
	 * Fixed at 1 so serialized copies read back across builds; changing it makes copies written
	 * with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private long activityInstID;

	private String activityDefID;

	private String activityInstName;

	private String activityInstDesc;

	/**
	 * Stays 0 until a caller sets it, so an unset object cannot be told apart from one whose state
	 * is 0.
	 */
	private int currentState;

	private String rollbackFlag;

	private String activityType;

	public long getActivityInstID() {
		return activityInstID;
	}

	public void setActivityInstID(long activityInstID) {
		this.activityInstID = activityInstID;
	}

	public String getActivityDefID() {
		return activityDefID;
	}

	public void setActivityDefID(String activityDefID) {
		this.activityDefID = activityDefID;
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

	public int getCurrentState() {
		return currentState;
	}

	public void setCurrentState(int currentState) {
		this.currentState = currentState;
	}

	public String getRollbackFlag() {
		return rollbackFlag;
	}

	public void setRollbackFlag(String rollbackFlag) {
		this.rollbackFlag = rollbackFlag;
	}

	public String getActivityType() {
		return activityType;
	}

	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

}
