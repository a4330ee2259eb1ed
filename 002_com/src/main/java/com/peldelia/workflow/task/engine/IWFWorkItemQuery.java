/*
 * Read-only queries on workitems: by activity instance with paging, a single workitem's detail,
 * delay, task URL, participants, next actions, the workitems that follow a process start, activity
 * finish or workitem finish, and elapsed time. Every method takes the session handle first.
 * @WFEngine marks each as QRY, and where idIndex is set it is 1, the id right after the handle,
 * typed as a workitem, activity instance or process instance id. Callers use the shared INSTANCE.
 */
package com.peldelia.workflow.task.engine;

import com.allavan.workflow.omservice.WFParticipant;
import com.allavan.workflow.omservice.WIParticipantInfo;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.model.engine.WFEngine;
import com.peldelia.workflow.model.engine.WFEngine.IDType;
import com.peldelia.workflow.model.engine.WFEngine.MethodType;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.task.engtask.WFWorkItemQueryImpl;

import java.util.List;

public interface IWFWorkItemQuery {

	/**
	 * A single WFWorkItemQueryImpl is created when the interface initializes and is shared through
	 * this implicitly static final field.
	 */
	public IWFWorkItemQuery INSTANCE = new WFWorkItemQueryImpl();

	/**
	 * page is a PageCond that selects the slice of the activity's workitems to return. This query
	 * returns an array, while the later list queries return Lists.
	 */
	@WFEngine(actionDesc = "Query workItem by activiy instance ID ", idIndex = 1, idType = IDType.ACTINST_ID, methodType = MethodType.QRY)
	WFWorkItemInternal[] queryWorkItemsByActInstID(WFSessionHandle sessionHandle, long activityInstId, PageCond page)
			throws WFServiceException;

	@WFEngine(actionDesc = "Query workItem detail ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.QRY)
	WFWorkItemInternal queryWorkItemDetail(WFSessionHandle sessionHandle, long workItemId)
			throws WFServiceException;

	/**
	 * Reuses the detail action description but returns an int for the workitem's delay.
	 */
	@WFEngine(actionDesc = "Query workItem detail ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.QRY)
	int queryWorkItemDelay(WFSessionHandle sessionHandle, long workitemId) throws WFServiceException;

	@WFEngine(actionDesc = "Query task URL ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.QRY)
	String queryTaskURL(WFSessionHandle sessionHandle, long workitemId) throws WFServiceException;

	/**
	 * transactionSpan is passed to a query here, and the annotation sets no txSegIndex for it.
	 */
	@WFEngine(actionDesc = "Query workItem participants with condition ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.QRY)
	List<WFParticipant> queryWorkItemParticipants(WFSessionHandle sessionHandle, long workitemId,
			boolean transactionSpan) throws WFServiceException;

	/**
	 * Declares no checked exception, unlike the other queries in this interface.
	 */
	@WFEngine(actionDesc = "Get next action list ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.QRY)
	List<String> getNextActionList(WFSessionHandle sessionHandle, long workitemId);

	@WFEngine(actionDesc = "query workItem participant  ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.QRY)
	List<WIParticipantInfo> queryWorkItemParticipantInfo(WFSessionHandle sessionHandle, long workitemId)
			throws WFServiceException;

	/**
	 * Three "next workitems" variants follow, keyed by process instance, activity instance and
	 * workitem id. Their idType values, PROCINST_ID, ACTINST_ID and WORKITEM_ID, follow that
	 * order, and each takes the same isNodePage flag.
	 */
	@WFEngine(actionDesc = "query next workitem after starting process instance  ", idIndex = 1, idType = IDType.PROCINST_ID, methodType = MethodType.QRY)
	List<WFWorkItemInternal> queryNextWorkItemsByProcessInstID(WFSessionHandle sessionHandle,
			long processInstId, boolean isNodePage) throws WFServiceException;

	@WFEngine(actionDesc = "query next workitem after finishing activity instance  ", idIndex = 1, idType = IDType.ACTINST_ID, methodType = MethodType.QRY)
	List<WFWorkItemInternal> queryNextWorkItemsByActivityInstID(WFSessionHandle sessionHandle,
			long activityInstId, boolean isNodePage) throws WFServiceException;

	@WFEngine(actionDesc = "query next workitem after finishing activity instance  ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.QRY)
	List<WFWorkItemInternal> queryNextWorkItemsByWorkItemID(WFSessionHandle sessionHandle, long workItemId,
			boolean isNodePage) throws WFServiceException;

	/**
	 * The caller supplies the reference instant now as a long next to workitemId, and the
	 * annotation declares NO_ID without an idIndex.
	 */
	@WFEngine(actionDesc = "Query workitem elapsed time by ", idType = IDType.NO_ID, methodType = MethodType.QRY)
	long queryWorkItemElapsedTime(WFSessionHandle sessionHandle, long workitemId, long now)
			throws WFServiceException;

}
