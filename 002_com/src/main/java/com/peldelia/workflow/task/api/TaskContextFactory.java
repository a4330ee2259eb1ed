/*
 * Static factory for TaskContext and TaskDelegateContext objects; their constructors are
 * protected, so code outside the package obtains them here. The session-handle and private-info
 * forms copy the user ID and private info into the context, and the delegate forms also record the
 * delegation type and the work item.
 */
package com.peldelia.workflow.task.api;

import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.model.engine.WFPrivateInfo;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;


public class TaskContextFactory {
	public static TaskContext getTaskContext() {
		TaskContext ctx = new TaskContext();
		return ctx;
	}
	public static TaskContext getTaskContext(String userID) {
		TaskContext ctx = new TaskContext();
		ctx.setUserID(userID);
		return ctx;
	}
	/**
	 * Reads the user from the session handle's private info, so a handle with no private info
	 * fails with NullPointerException; setWorkItem also builds the context's WorkItemStructure
	 * from wi.
	 */
	public static TaskDelegateContext getTaskDelegateContext(WFSessionHandle sesssionhandle,int delegatetype,WFWorkItemInternal wi){
		TaskDelegateContext ctx =  new TaskDelegateContext();
		ctx.setUserID(sesssionhandle.getPrivateInfo().getUserID());
		ctx.setPrivateInfo(sesssionhandle.getPrivateInfo());
		ctx.setDelegateType(delegatetype);
		ctx.setWorkItem(wi);
		return ctx;
	}	
	public static TaskDelegateContext getTaskDelegateContext(WFPrivateInfo privateInfo,int delegatetype,WFWorkItemInternal wi){
		TaskDelegateContext ctx =  new TaskDelegateContext();
		ctx.setUserID(privateInfo.getUserID());
		ctx.setPrivateInfo(privateInfo);
		ctx.setDelegateType(delegatetype);
		ctx.setWorkItem(wi);
		return ctx;
	}
	
	/**
	 * Sets userID before privateInfo, so the fill-in inside setPrivateInfo is skipped; both values
	 * come from the same private info anyway.
	 */
	public static TaskContext getTaskContext(WFSessionHandle sesssionhandle){
		TaskContext ctx = new TaskContext();
		ctx.setUserID(sesssionhandle.getPrivateInfo().getUserID());
		ctx.setPrivateInfo(sesssionhandle.getPrivateInfo());
		return ctx;
	}
}
