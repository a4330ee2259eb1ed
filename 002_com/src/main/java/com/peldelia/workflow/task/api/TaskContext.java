/*
 * Carries the acting user for a task operation: a user ID, the engine's private info and a
 * splitTrans flag.
 */
package com.peldelia.workflow.task.api;

import com.peldelia.workflow.model.engine.WFPrivateInfo;

public class TaskContext {
	private String userID;
	private WFPrivateInfo privateInfo;
	
	private boolean splitTrans; 
	
	/**
	 * Protected constructor, so code outside this package gets instances from TaskContextFactory
	 * or through subclasses such as TaskDelegateContext.
	 */
	protected TaskContext(){
		
	}
	
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	/**
	 * Fills userID from privateInfo only when no user ID is set yet, so an earlier setUserID wins;
	 * a null argument while userID is null throws NullPointerException.
	 */
	public void setPrivateInfo(WFPrivateInfo privateInfo) {
		this.privateInfo = privateInfo;
		if(userID==null){
			userID = privateInfo.getUserID();
		}
	}
	public WFPrivateInfo getPrivateInfo() {
		return privateInfo;
	}

	public boolean isSplitTrans() {
		return splitTrans;
	}

	public void setSplitTrans(boolean splitTrans) {
		this.splitTrans = splitTrans;
	}
	
}
