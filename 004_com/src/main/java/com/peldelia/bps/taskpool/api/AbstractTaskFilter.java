/*
 * Base for task-pool filters: accept fetches the task's exclude-participant string from the cache
 * service, stores it on the task, then lets the subclass decide through acceptTask.
 */
package com.peldelia.bps.taskpool.api;

import com.peldelia.bps.respool.kernel.api.IResFilter;
import com.peldelia.workflow.service.framework.WFServiceFactory;

public abstract  class AbstractTaskFilter implements IResFilter<TaskResource>{
	private static final long serialVersionUID = 1L;
	public String getUserID() {
		return userID;
	}
	/**
	 * Filled in by TaskPoolService before a pop and cleared after it, so it holds a user only
	 * during one lookup.
	 */
	private String userID;

	void setUserID(String userID) {
		this.userID = userID;
	}

	public final boolean accept(TaskResource task){
		IExcludeParticipantsCache cache = WFServiceFactory.getService(IExcludeParticipantsCache.class);
		String exps =cache.getExcludeParticipant(task.getExcludeUniqueID());
		task.setExcludeParticipant(exps);
		return acceptTask(task);
	}
	
	public abstract boolean acceptTask(TaskResource task);
	
	
}
