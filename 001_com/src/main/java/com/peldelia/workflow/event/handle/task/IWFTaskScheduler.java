package com.peldelia.workflow.event.handle.task;

import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFPrivateInfo;
import com.peldelia.workflow.api.exception.WFException;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

import java.util.List;

/**
 * The task of process engine schedule service
 */
public interface IWFTaskScheduler {
	
	/**
	 * The shared instance is created once when the interface is loaded, so every caller, including
	 * the task listener, goes through the same WFTaskScheduler.
	 */
	IWFTaskScheduler INSTANCE = new WFTaskScheduler();

	/**
	 * When a task has finished, the method will be called to notify
	 * the engine that the workitem has been finished.
	 * 
	 * @param workItemID The id of the finished workitem
	 * @param privateInfo instance the private info.
	 * @throws WFException 
	 */
	public void taskHasFinished(long workItemID, 
								long processInstID,
								long activityInstID,
								WFPrivateInfo privateInfo, 
								boolean splitTrans)
		throws WFServiceException, WFException;

	/**
	 * When engine need restart workitem, the method will be called.
	 * 
	 * @param wi
	 * @param actInst
	 * @param actDef
	 * @throws WFServiceException 
	 */
	public void restartWorkItem(WFWorkItemInternal wi, WFActivityInstInternal actInst, Activity actDef)
		throws WFServiceException;
	
	/**
	 * Restarts the workitem with the given id, looked up in the activity instance.
	 * 
	 * @param workItemID the id of workitem will restart
	 * @param actInst
	 * @param actDef
	 * @throws WFServiceException
	 */
	public void restartWorkItem(long workItemID, WFActivityInstInternal actInst, Activity actDef)
		throws WFServiceException;
	
	/**
	 * Terminates the workitem with the given id.
	 * 
	 * @param workItemID the id of workitem will terminate
	 * @throws WFServiceException
	 */
	public void terminateWorkItem(long workItemID)
		throws WFServiceException;
	
	/**
	 * When engine need create a new Task
	 * 
	 * @param participantList
	 * @param actInst
	 * @param actionURL
	 * @param urlType
	 * @return the id of the created workitem
	 * @throws WFServiceException
	 */
	public long createWorkItem(List<WFParticipant> participantList, WFActivityInstInternal actInst,
			String actionURL, String urlType)throws WFServiceException;
	
	/**
	 * when engine need suspend a workitem , the method will be called.
	 * 
	 * @param workItemID
	 * @throws WFServiceException
	 */
	public void suspendWorkItem(long workItemID) throws WFServiceException;
	
	/**
	 * when engine need resume a workitem , the method will be called.
	 * 
	 * @param workItemID
	 * @throws WFServiceException
	 */
	public void resumeWorkItem(long workItemID)	throws WFServiceException;
}
