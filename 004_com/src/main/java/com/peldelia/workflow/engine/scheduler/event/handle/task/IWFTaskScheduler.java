/*
 * Declares the work item operations the task scheduler offers: reporting a finished work item, and
 * restarting, terminating, creating, suspending and resuming work items. Restart accepts a work
 * item entity with its activity instance and definition, a work item ID with the same two, or the
 * entity alone.
 */
package com.peldelia.workflow.engine.scheduler.event.handle.task;

import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.engine.WFPrivateInfo;
import com.peldelia.workflow.model.exception.WFException;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

import java.util.List;

public interface IWFTaskScheduler {
	
	/**
	 * Built once when the interface is initialized, so all callers share one WFTaskScheduler,
	 * whose only field is a static logger.
	 */
	IWFTaskScheduler INSTANCE = new WFTaskScheduler();
	
	void taskHasFinished(long workItemID, long procInstID, long actInstID, WFPrivateInfo privateInfo,
			boolean splitTrans) throws WFServiceException, WFException;

	void restartWorkItem(WFWorkItemInternal workItem, WFActivityInstInternal actInst, Activity actDef)
			throws WFServiceException;

	void restartWorkItem(WFWorkItemInternal workItem) throws WFServiceException;

	void restartWorkItem(long workItemID, WFActivityInstInternal actInst, Activity actDef)
			throws WFServiceException;

	void terminateWorkItem(long workItemID) throws WFServiceException;

	long createWorkItem(List<WFParticipant> participantList, WFActivityInstInternal actInst, String actionURL,
			String urlType) throws WFServiceException;

	void suspendWorkItem(long workItemID) throws WFServiceException;

	void resumeWorkItem(long workItemID) throws WFServiceException;
}
