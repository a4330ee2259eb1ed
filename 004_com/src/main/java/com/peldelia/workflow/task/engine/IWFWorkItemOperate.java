/*
 * Declares the engine-level operations on work items that a caller runs through a WFSessionHandle.
 * They cover finishing, saving, suspending, resuming, restarting, terminating, reassigning,
 * creating, claiming and annotating work items, and editing their participants, time limits and
 * names. One shared WFWorkItemOperateImpl is exposed as INSTANCE. Each method carries a WFEngine
 * annotation giving the action and the position of its target ID in the parameter list, counted
 * from zero with the session at position 0. Where a transactionSpan flag is present, txSegIndex
 * marks its position.
 */
package com.peldelia.workflow.task.engine;

import com.allavan.workflow.data.WFTimePeriod;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.event.framework.event.WFEventException;
import com.peldelia.workflow.model.engine.WFEngine;
import com.peldelia.workflow.model.engine.WFEngine.IDType;
import com.peldelia.workflow.model.engine.WFEngine.MethodType;
import com.peldelia.workflow.task.engtask.WFWorkItemOperateImpl;

import java.util.List;
import java.util.Map;

public interface IWFWorkItemOperate {

	/**
	 * DEAL_OPINION and DEAL_RESULT are plain string keys; no method signature in this interface
	 * refers to them.
	 */
	public static final String DEAL_OPINION = "dealOpinion";

	public static final String DEAL_RESULT = "dealResult";

	/**
	 * Its value matches the name of the transactionSpan parameter used by the finish overloads
	 * that take that flag.
	 */
	public static final String TRANSCATIONSPAN = "transactionSpan";

	/**
	 * Created when the interface is initialised and shared by every caller of
	 * IWFWorkItemOperate.INSTANCE.
	 */
	IWFWorkItemOperate INSTANCE = new WFWorkItemOperateImpl();

	/**
	 * idIndex = 1 points at workItemId, the parameter after session, and idType says that value is
	 * a work-item ID. Reordering the parameters requires changing idIndex to match.
	 */
	@WFEngine(actionDesc = "Finish workItem ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	public void finishWorkItem(WFSessionHandle session, long workItemId)
			throws WFServiceException, WFReasonableException;

	@WFEngine(actionDesc = "Finish workItem with relative data ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	public void finishWorkItemWithRelativeData(WFSessionHandle session,
			long workItemId, Map<String, Object> relativeData,
			boolean triggerSch) throws WFServiceException;

	@WFEngine(actionDesc = "Finish workItem with option ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	public void finishWorkItemWithOption(WFSessionHandle session,
			long workItemId, Map<String, Object> context,
			Map<String, Object> relativeData) throws WFServiceException;

	@WFEngine(actionDesc = "Save workItem with option ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	public void saveWorkItemWithOption(WFSessionHandle session, long workItemId,
			Map<String, Object> context, Map<String, Object> relativeData)
			throws WFServiceException;

	/**
	 * txSegIndex = 2 points at the boolean transactionSpan, the third parameter, while idIndex
	 * still points at workItemId.
	 */
	@WFEngine(actionDesc = "Finish workItem ,condition : transactionSpan ", idIndex = 1, txSegIndex = 2, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	public void finishWorkItemDirectly(WFSessionHandle session,
			long workItemId, boolean transactionSpan)
			throws WFServiceException, WFReasonableException;

	@WFEngine(actionDesc = "Suspend workItem ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	public void suspendWorkitem(WFSessionHandle session, long workItem)
			throws WFServiceException, WFReasonableException;

	/**
	 * Overload of suspendWorkitem that also takes suspendedReason; it carries the same annotation
	 * values as the form without a reason.
	 */
	@WFEngine(actionDesc = "Suspend workItem ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	public void suspendWorkitem(WFSessionHandle session, long workItem,
			String suspendedReason) throws WFServiceException,
			WFReasonableException;

	@WFEngine(actionDesc = "Resume workItem ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	public void resumeWorkItem(WFSessionHandle session, long workItemId)
			throws WFServiceException, WFReasonableException;

	/**
	 * The resumeReason and terminateReason overloads follow the same pattern: same annotation,
	 * with one extra string added at the end.
	 */
	@WFEngine(actionDesc = "Resume workItem ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	public void resumeWorkItem(WFSessionHandle session, long workItemId,
			String resumeReason) throws WFServiceException,
			WFReasonableException;

	@WFEngine(actionDesc = "Restart workItem ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	public void restartWorkItem(WFSessionHandle session, long workItemId)
			throws WFServiceException;

	@WFEngine(actionDesc = "Terminate workItem ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	public void terminateWorkItem(WFSessionHandle session, long workItemId)
			throws WFServiceException, WFReasonableException;

	@WFEngine(actionDesc = "Terminate workItem ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	public void terminateWorkItem(WFSessionHandle session, long workItemId,
			String terminateReason) throws WFServiceException,
			WFReasonableException;

	/**
	 * state is a raw int; this interface defines no constants for its allowed values.
	 */
	@WFEngine(actionDesc = "Change workItem state ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	public void changeWorkItemState(WFSessionHandle session, long workItemId,
			int state) throws WFServiceException, WFReasonableException;

	/**
	 * abstract is implied on interface methods, so declarations that carry it behave the same as
	 * those above that leave it out.
	 */
	@WFEngine(actionDesc = "删除工作项 ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	public abstract void removeWorkitem(WFSessionHandle session, long workItemId)
			throws WFServiceException;

	@WFEngine(actionDesc = "修改工作项名称 ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	public abstract void modifyWorkitemName(WFSessionHandle session,
			long workItemId, String name) throws WFServiceException;

	@WFEngine(actionDesc = "修改工作项url ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	public abstract void modifyWorkitemUrl(WFSessionHandle session,
			long workItemId, String url, String viewPath)
			throws WFServiceException;

	@WFEngine(actionDesc = "修改流程实例名称 ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	public abstract void modifyProcessInstName(WFSessionHandle session,
			long workItemId, String processInstName) throws WFServiceException;

	/**
	 * Both finishWorkItem4Person overloads have workItemId at index 1. The second adds
	 * transactionSpan at index 2 and declares it through txSegIndex.
	 */
	@WFEngine(actionDesc = "Finish workItem for person ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	public abstract void finishWorkItem4Person(WFSessionHandle session,
			long workItemId) throws WFServiceException, WFReasonableException;

	@WFEngine(actionDesc = "Withdraw workItem  ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	public abstract void withDrawWorkItem(WFSessionHandle session,
			long workItemId) throws WFServiceException, WFReasonableException;

	/**
	 * workItemId 的索引号为2
	 * 
	 * @param session
	 * @param personID
	 * @param workItemId
	 * @throws WFServiceException
	 * @throws WFReasonableException
	 */
	@WFEngine(actionDesc = "Reassign workItem  ", idIndex = 2, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	public abstract void reassignWorkItem(WFSessionHandle session,
			String personID, long workItemId) throws WFServiceException,
			WFReasonableException;

	/**
	 * workItemId 的索引号为2
	 * 
	 * @param session
	 * @param personID
	 * @param workItemId
	 * @throws WFServiceException
	 * @throws WFReasonableException
	 */
	@WFEngine(actionDesc = "Reassign workItem and update start time ", idIndex = 2, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	public abstract void reassignWorkItemAndUpdateStartTime(
			WFSessionHandle session, String personID, long workItemId)
			throws WFServiceException, WFReasonableException;

	/**
	 * workItemId 的索引号为2
	 * 
	 * @param session
	 * @param persons
	 * @param workItemId
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "Reassign workItem ,vesion 5.2 ", idIndex = 2, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	public abstract void reassignWorkItem52(WFSessionHandle session,
			List<WFParticipant> persons, long workItemId)
			throws WFServiceException;

	/**
	 * The participants are varargs after workItemId, so idIndex = 1 holds however many are passed.
	 */
	@WFEngine(actionDesc = "Reset workItem participants ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	public abstract void resetWorkItemParticipants(WFSessionHandle session,
			long workItemId, WFParticipant... list) throws WFServiceException;

	/**
	 * For addWorkItem and both createWorkItem methods, the ID at index 1 is actInstId, so idType
	 * is ACTINST_ID rather than WORKITEM_ID.
	 */
	@WFEngine(actionDesc = "Add workItem in activity instance ", idIndex = 1, idType = IDType.ACTINST_ID, methodType = MethodType.OPT)
	public abstract void addWorkItem(WFSessionHandle session, long actInstId,
			WFParticipant[] workItemPar) throws WFServiceException;

	/**
	 * Returns a long, whereas createWorkItemWithID takes the workItemId from the caller as its
	 * last parameter and returns nothing.
	 */
	@WFEngine(actionDesc = "Create workItem in activity instance ", idIndex = 1, idType = IDType.ACTINST_ID, methodType = MethodType.OPT)
	public abstract long createWorkItem(WFSessionHandle session, long actInstId,
			WFParticipant[] workItemPar) throws WFServiceException;

	@WFEngine(actionDesc = "Create workItem in activity instance with workItemID", idIndex = 1, idType = IDType.ACTINST_ID, methodType = MethodType.OPT)
	public abstract void createWorkItemWithID(WFSessionHandle session,
			long actInstId, WFParticipant[] workItemPar, long workItemId)
			throws WFServiceException;

	/**
	 * Has the same annotation values as finishWorkItemDirectly: workItemId at index 1 and
	 * transactionSpan at index 2.
	 */
	@WFEngine(actionDesc = "Finish workItem ,condition : transactionSpan ", idIndex = 1, txSegIndex = 2, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	public abstract void finishWorkItem(WFSessionHandle session,
			long workItemId, boolean transactionSpan)
			throws WFServiceException, WFReasonableException;

	@WFEngine(actionDesc = "Finish workItem for person , condition : transactionSpan  ", idIndex = 1, idType = IDType.WORKITEM_ID, txSegIndex = 2, methodType = MethodType.OPT)
	public abstract void finishWorkItem4Person(WFSessionHandle session,
			long workItemId, boolean transactionSpan)
			throws WFServiceException, WFReasonableException;

	/**
	 * Here workItemId comes before the persons array, so idIndex is 1. In reassignWorkItem and
	 * reassignWorkItem52, personID or persons comes first, so their idIndex is 2.
	 */
	@WFEngine(actionDesc = "Reassign workItem extends  ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	public abstract void reassignWorkItemEx(WFSessionHandle session,
			long workItemId, WFParticipant[] persons) throws WFServiceException;

	@WFEngine(actionDesc = "Reassign workItem extends  ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	public abstract void reassignWorkItemAndUpdateStartTimeEx(
			WFSessionHandle session, long workItemId, WFParticipant[] persons)
			throws WFServiceException;

	/**
	 * Declares WFEventException rather than WFServiceException like its neighbours, so callers
	 * must handle a different checked exception.
	 */
	@WFEngine(actionDesc = "Add workItem partivipant  ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	public abstract void addWorkItemParticipant(WFSessionHandle session,
			long workItemId, WFParticipant participant)
			throws WFEventException;

	/**
	 * Returns an int and declares WFServiceException; clearWorkItemParticipant below also returns
	 * an int but declares no checked exception.
	 */
	@WFEngine(actionDesc = "Remove workItem partivipant  ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	public abstract int removeWorkItemParticipant(WFSessionHandle session,
			long workItemId, WFParticipant participant)
			throws WFServiceException;

	@WFEngine(actionDesc = "Clear workItem participant  ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	public abstract int clearWorkItemParticipant(WFSessionHandle session,
			long workItemId);

	/**
	 * startTime and endTime are WFTimePeriod values; clearWorkItemTimeLimit below takes an
	 * exceptionType string instead.
	 */
	@WFEngine(actionDesc = "set workItem time limit  ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	public abstract void setWorkItemTimeLimit(WFSessionHandle session,
			long workItemId, WFTimePeriod startTime, WFTimePeriod endTime)
			throws WFServiceException;

	@WFEngine(actionDesc = "clear workItem time limit  ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	public abstract void clearWorkItemTimeLimit(WFSessionHandle session,
			long workItemId, String exceptionType) throws WFServiceException;

	/**
	 * personId comes before workItemId here, so idIndex = 2. getWorkItemToSelf has no person
	 * parameter and uses idIndex = 1.
	 */
	@WFEngine(actionDesc = "Get workItem to person ", idIndex = 2, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	public abstract void getWorkItemToPerson(WFSessionHandle session,
			String personId, long workItemId) throws WFServiceException,
			WFReasonableException;

	@WFEngine(actionDesc = "Get workItem to self ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	public abstract void getWorkItemToSelf(WFSessionHandle session,
			long workItemId) throws WFServiceException, WFReasonableException;

	/**
	 * Unlike getWorkItemToSelf, this variant returns a long.
	 */
	@WFEngine(actionDesc = "Get workItem to self which is allow instead ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	public abstract long getWorkitemToSelfAllowInstead(WFSessionHandle session,
			long workItemId) throws WFServiceException, WFReasonableException;

	/**
	 * excutePressTask, excuteAnnotateTask and addApprovalMsg share one shape: workItemId at index
	 * 1 and a message string.
	 */
	@WFEngine(actionDesc = "Excute press task workItem", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	public abstract void excutePressTask(WFSessionHandle session,
			long workItemId, String message) throws WFServiceException;

	@WFEngine(actionDesc = "Excute annotate workItem ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	public abstract void excuteAnnotateTask(WFSessionHandle session,
			long workItemId, String message) throws WFServiceException;

	@WFEngine(actionDesc = "Add approval message ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	public abstract void addApprovalMsg(WFSessionHandle session,
			long workItemId, String message) throws WFServiceException;

	/**
	 * The only method here with idType NO_ID and idIndex = -1. Its first long is procInstId, not a
	 * work-item ID, so no parameter is marked as the target.
	 */
	@WFEngine(actionDesc = "update approval message ", idIndex = -1, idType = IDType.NO_ID, methodType = MethodType.OPT)
	public abstract void updateApprovalMsg(WFSessionHandle session,
			long procInstId, long approvalId, String message)
			throws WFServiceException;

	/**
	 * Adds the who string after transactionSpan; idIndex and txSegIndex stay 1 and 2 because the
	 * new parameter comes last.
	 */
	@WFEngine(actionDesc = "Finish workItem ,condition : transactionSpan ", idIndex = 1, txSegIndex = 2, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	public abstract void finishWorkItem(WFSessionHandle session,
			long workItemId, boolean transactionSpan, String who)
			throws WFServiceException, WFReasonableException;
}
