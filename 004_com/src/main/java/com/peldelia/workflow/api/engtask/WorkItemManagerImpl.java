/*
 * Exposes work-item operations through the WorkItemManager interface by forwarding each call,
 * argument for argument, to one of two singletons. Lookups named query…, getNextActionList and
 * getApprovalMsgByTaskID go to IWFWorkItemQuery.INSTANCE; everything else goes to
 * IWFWorkItemOperate.INSTANCE. The class has no fields, so calls share no state here and need no
 * particular order; any state or ordering rules belong to the delegates. Nothing is validated in
 * this class, so null handles, null arrays or unknown IDs reach the delegate as given. Exceptions
 * the delegate throws pass straight to the caller, because nothing here catches them.
 */
package com.peldelia.workflow.api.engtask;

import com.allavan.workflow.data.WFOptMsg;
import com.allavan.workflow.data.WFTimePeriod;
import com.allavan.workflow.omservice.WFParticipant;
import com.allavan.workflow.omservice.WIParticipantInfo;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFOMException;
import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.api.engine.WorkItemManager;
import com.peldelia.workflow.event.framework.event.WFEventException;
import com.peldelia.workflow.model.engine.WFEngine;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.task.engine.IWFWorkItemOperate;
import com.peldelia.workflow.task.engine.IWFWorkItemQuery;

import java.util.List;
import java.util.Map;

/**
 * 
 * 转调task的方法，WorkItemManagerImpl
 * 
 * 
 */
public class WorkItemManagerImpl implements WorkItemManager {

	/**
	 * Forwards to the matching two-argument overload on the operate singleton, and its checked
	 * exceptions reach the caller untouched.
	 */
	public void finishWorkItem(WFSessionHandle handle, long workItemID) throws WFServiceException, WFReasonableException {
		IWFWorkItemOperate.INSTANCE.finishWorkItem(handle, workItemID);

	}

	/**
	 * The transactionSpan flag is passed on as given, so whatever it changes is decided entirely
	 * in the delegate's three-argument overload.
	 */
	public void finishWorkItem(WFSessionHandle handle, long workItemID, boolean transactionSpan)
			throws WFServiceException, WFReasonableException {

		IWFWorkItemOperate.INSTANCE.finishWorkItem(handle, workItemID, transactionSpan);

	}

	/**
	 * Declares only WFServiceException, unlike suspend, resume and terminate, so the compiler
	 * allows the delegate's removeWorkitem to declare no other checked exception.
	 */
	public void removeWorkitem(WFSessionHandle handle, long workitemID) throws WFServiceException {

		IWFWorkItemOperate.INSTANCE.removeWorkitem(handle, workitemID);

	}

	/**
	 * This form carries no message; the overload taking msgInfo near the end of the class calls
	 * the delegate's three-argument suspendWorkitem instead.
	 */
	public void suspendWorkitem(WFSessionHandle handle, long workitemID) throws WFServiceException,
			WFReasonableException {

		IWFWorkItemOperate.INSTANCE.suspendWorkitem(handle, workitemID);

	}

	/**
	 * Same pairing as suspend: there is a separate msgInfo overload that routes to a different
	 * delegate overload.
	 */
	public void resumeWorkItem(WFSessionHandle handle, long workitemID) throws WFServiceException,
			WFReasonableException {

		IWFWorkItemOperate.INSTANCE.resumeWorkItem(handle, workitemID);

	}

	/**
	 * Forwards terminate without any message text; the msgInfo overload further down calls a
	 * different delegate method.
	 */
	public void terminateWorkItem(WFSessionHandle handle, long workitemID) throws WFServiceException,
			WFReasonableException {

		IWFWorkItemOperate.INSTANCE.terminateWorkItem(handle, workitemID);

	}

	/**
	 * The int state is forwarded unchecked, so any range check on state codes can happen only
	 * inside the delegate.
	 */
	public void changeWorkItemState(WFSessionHandle handle, long workItemID, int state) throws WFServiceException,
			WFReasonableException {

		IWFWorkItemOperate.INSTANCE.changeWorkItemState(handle, workItemID, state);

	}

	/**
	 * The PageCond is handed over unchanged, so any paging it describes is applied by the query
	 * singleton; the returned array is passed back without copying or null substitution.
	 */
	public WFWorkItemInternal[] queryWorkItemsByActInstID(WFSessionHandle handle, long actInstID, PageCond pc)
			throws WFServiceException {

		return IWFWorkItemQuery.INSTANCE.queryWorkItemsByActInstID(handle, actInstID, pc);
	}

	/**
	 * personID comes before workItemID in this signature and is forwarded in that same order.
	 */
	public void getWorkItemToPerson(WFSessionHandle handle, String personID, long workItemID) throws WFServiceException,
			WFReasonableException {

		IWFWorkItemOperate.INSTANCE.getWorkItemToPerson(handle, personID, workItemID);
	}

	/**
	 * Unlike getWorkItemToPerson, no person is named here; the delegate receives only the handle
	 * and the ID.
	 */
	public void getWorkItemToSelf(WFSessionHandle handle, long workItemID) throws WFServiceException,
			WFReasonableException {

		IWFWorkItemOperate.INSTANCE.getWorkItemToSelf(handle, workItemID);

	}

	/**
	 * The delegate's long result is held in returnResult and returned unchanged, so the value
	 * means whatever the operate singleton defines.
	 */
	public long getWorkitemToSelfAllowInstead(WFSessionHandle handle, long workItemID) throws WFServiceException,
			WFReasonableException {

		long returnResult = IWFWorkItemOperate.INSTANCE.getWorkitemToSelfAllowInstead(handle, workItemID);

		return returnResult;
	}

	/**
	 * A plain forward; no state of the work item is checked before the delegate runs.
	 */
	public void withDrawWorkItem(WFSessionHandle handle, long workItemID) throws WFServiceException,
			WFReasonableException {

		IWFWorkItemOperate.INSTANCE.withDrawWorkItem(handle, workItemID);

	}

	/**
	 * Takes a single person ID string ahead of the work item ID, unlike the array-based
	 * reassignWorkItemEx, whose ID comes first.
	 */
	public void reassignWorkItem(WFSessionHandle handle, String toPersonID, long workItemID) throws WFServiceException,
			WFReasonableException {

		IWFWorkItemOperate.INSTANCE.reassignWorkItem(handle, toPersonID, workItemID);
	}

	/**
	 * Same argument shape as reassignWorkItem but sent to a separately named delegate method, so
	 * any difference between the two lives only in the operate singleton.
	 */
	public void reassignWorkItemAndUpdateStartTime(WFSessionHandle handle, String toPersonID, long workItemID)
			throws WFServiceException, WFReasonableException {

		IWFWorkItemOperate.INSTANCE.reassignWorkItemAndUpdateStartTime(handle, toPersonID, workItemID);
	}

	/**
	 * Takes participants as a List rather than an array and passes the same list reference on.
	 */
	public void reassignWorkItem52(WFSessionHandle handle, List<WFParticipant> participantList, long workItemID)
			throws WFServiceException {

		IWFWorkItemOperate.INSTANCE.reassignWorkItem52(handle, participantList, workItemID);
	}

	/**
	 * Returns the query singleton's object directly; if the delegate returns null, the caller gets
	 * null.
	 */
	public WFWorkItemInternal queryWorkItemDetail(WFSessionHandle handle, long workitemID) throws WFServiceException {

		return IWFWorkItemQuery.INSTANCE.queryWorkItemDetail(handle, workitemID);
	}

	/**
	 * The int is returned exactly as the query singleton computed it.
	 */
	public int queryWorkItemDelay(WFSessionHandle handle, long workitemID) throws WFServiceException {

		return IWFWorkItemQuery.INSTANCE.queryWorkItemDelay(handle, workitemID);
	}

	/**
	 * The URL string from the query singleton is returned without change.
	 */
	public String queryTaskURL(WFSessionHandle handle, long workItemID) throws WFServiceException {

		return IWFWorkItemQuery.INSTANCE.queryTaskURL(handle, workItemID);

	}

	/**
	 * isDeep is forwarded as given; any expansion of participants it controls happens in the
	 * delegate.
	 */
	public List<WFParticipant> queryWorkItemParticipants(WFSessionHandle handle, long workItemID, boolean isDeep)
			throws WFServiceException {
		return IWFWorkItemQuery.INSTANCE.queryWorkItemParticipants(handle, workItemID, isDeep);
	}

	/**
	 * Because participants is varargs, a call that lists none forwards an empty array, while an
	 * explicit null argument forwards null.
	 */
	public void resetWorkItemParticipants(WFSessionHandle handle, long workitemid, WFParticipant... participants)
			throws WFServiceException {
		IWFWorkItemOperate.INSTANCE.resetWorkItemParticipants(handle, workitemid, participants);
	}

	/**
	 * Two-argument form; the overload below adds transactionSpan and also declares
	 * DataAccessException and WFOMException.
	 */
	public void finishWorkItem4Person(WFSessionHandle handle, long workitemID) throws WFServiceException,
			WFReasonableException {
		IWFWorkItemOperate.INSTANCE.finishWorkItem4Person(handle, workitemID);
	}

	/**
	 * Returns nothing, whereas createWorkItem just below forwards the same arguments to a
	 * different delegate method and returns its long.
	 */
	public void addWorkItem(WFSessionHandle handle, long actInstID, WFParticipant[] participant)
			throws WFServiceException {
		IWFWorkItemOperate.INSTANCE.addWorkItem(handle, actInstID, participant);
	}

	/**
	 * The long from the delegate is returned unchanged.
	 */
	public long createWorkItem(WFSessionHandle handle, long actInstID, WFParticipant[] participant)
			throws WFServiceException {
		return IWFWorkItemOperate.INSTANCE.createWorkItem(handle, actInstID, participant);
	}

	/**
	 * Declares WFEventException rather than WFServiceException, so callers must handle that
	 * exception type from the delegate.
	 */
	public void addWorkItemParticipant(WFSessionHandle handle, long workItemID, WFParticipant participant) throws WFEventException {
		IWFWorkItemOperate.INSTANCE.addWorkItemParticipant(handle, workItemID, participant);
	}

	/**
	 * 此接口不属于WorkItemManager的接口。
	 * 
	 * @param handle
	 * @param workItemID
	 * @param transactionSpan
	 * 
	 * @throws DataAccessException
	 *             数据访问操作异常
	 * @throws WFOMException
	 */
	public void finishWorkItem4Person(WFSessionHandle handle, long workItemID, boolean transactionSpan)
			throws DataAccessException, WFOMException, WFServiceException, WFReasonableException {

		// Forwards all three arguments in order to the matching delegate overload.
		IWFWorkItemOperate.INSTANCE.finishWorkItem4Person(handle, workItemID, transactionSpan);

	}

	/**
	 * Declares no checked exception, which compiles only because the delegate's getNextActionList
	 * declares none, so failures can arrive only unchecked.
	 */
	public List<String> getNextActionList(WFSessionHandle sessionHandle, long workItemID) {
		return IWFWorkItemQuery.INSTANCE.getNextActionList(sessionHandle, workItemID);
	}

	@Override
	public void reassignWorkItemEx(WFSessionHandle handle, long workItemID, WFParticipant[] participantArr)
			throws WFServiceException {

		// Array-based reassignment; workItemID comes before the participants here, the reverse of
		// the order in reassignWorkItem52.
		IWFWorkItemOperate.INSTANCE.reassignWorkItemEx(handle, workItemID, participantArr);

	}

	@Override
	public void reassignWorkItemAndUpdateStartTimeEx(WFSessionHandle handle, long workItemID,
			WFParticipant[] participantArr) throws WFServiceException {

		// Array counterpart of reassignWorkItemAndUpdateStartTime, forwarded to its own delegate
		// method.
		IWFWorkItemOperate.INSTANCE.reassignWorkItemAndUpdateStartTimeEx(handle, workItemID, participantArr);

	}

	/**
	 * The int from the delegate's removeWorkItemParticipant is returned without interpretation.
	 */
	public int removeWorkItemParticipant(WFSessionHandle handle, long workItemID, WFParticipant participant) throws WFServiceException {

		return IWFWorkItemOperate.INSTANCE.removeWorkItemParticipant(handle, workItemID, participant);
	}

	/**
	 * Like getNextActionList, it declares no checked exception, which the compiler allows only if
	 * the delegate method declares none.
	 */
	@Override
	public int clearWorkItemParticipant(WFSessionHandle handle, long workItemID) {
		return IWFWorkItemOperate.INSTANCE.clearWorkItemParticipant(handle, workItemID);
	}

	/**
	 * The name is passed on as given, with no trimming or null check here.
	 */
	public void modifyWorkitemName(WFSessionHandle sessionHandle, long workitemID, String name)
			throws WFServiceException {
		IWFWorkItemOperate.INSTANCE.modifyWorkitemName(sessionHandle, workitemID, name);
	}

	/**
	 * The key and value are forwarded as a pair in the same order.
	 */
	@Override
	public void modifyWorkitemUrl(WFSessionHandle sessionHandle, long workitemID, String urlInfoKey, String urlInfoValue)
			throws WFServiceException {

		IWFWorkItemOperate.INSTANCE.modifyWorkitemUrl(sessionHandle, workitemID, urlInfoKey, urlInfoValue);
	}

	/**
	 * Takes a work item ID, not a process instance ID, and forwards it with processName to the
	 * operate singleton.
	 */
	public void modifyProcessInstName(WFSessionHandle sessionHandle, long workItemID, String processName)
			throws WFServiceException {

		IWFWorkItemOperate.INSTANCE.modifyProcessInstName(sessionHandle, workItemID, processName);

	}

	/**
	 * The participant info list from the query singleton is returned as is.
	 */
	public List<WIParticipantInfo> queryWorkItemParticipantInfo(WFSessionHandle handle, long workItemID)
			throws WFServiceException {

		return IWFWorkItemQuery.INSTANCE.queryWorkItemParticipantInfo(handle, workItemID);
	}

	/**
	 * Both WFTimePeriod arguments go to the delegate unchanged; this wrapper does not reject null
	 * for either.
	 */
	@Override
	public void setWorkItemTimeLimit(WFSessionHandle sessionHandle, long workItemID, WFTimePeriod limitTime,
			WFTimePeriod remindTime) throws WFServiceException {
		IWFWorkItemOperate.INSTANCE.setWorkItemTimeLimit(sessionHandle, workItemID, limitTime, remindTime);

	}

	/**
	 * commandReason is forwarded as given.
	 */
	@Override
	public void clearWorkItemTimeLimit(WFSessionHandle sessionHandle, long workItemID, String commandReason)
			throws WFServiceException {
		IWFWorkItemOperate.INSTANCE.clearWorkItemTimeLimit(sessionHandle, workItemID, commandReason);
	}

	/**
	 * This is one of three lookups that differ only in whether they start from an activity
	 * instance, a process instance or a work item ID; fetchParticipant is forwarded in each.
	 */
	@Override
	public List<WFWorkItemInternal> queryNextWorkItemsByActivityInstID(WFSessionHandle sessionHandle, long actInstID,
			boolean fetchParticipant) throws WFServiceException {
		return IWFWorkItemQuery.INSTANCE.queryNextWorkItemsByActivityInstID(sessionHandle, actInstID, fetchParticipant);
	}

	@Override
	public List<WFWorkItemInternal> queryNextWorkItemsByProcessInstID(WFSessionHandle sessionHandle,
			long processInstID, boolean fetchParticipant) throws WFServiceException {
		// The processInstID variant returns the delegate's list as is.
		return IWFWorkItemQuery.INSTANCE.queryNextWorkItemsByProcessInstID(sessionHandle, processInstID, fetchParticipant);
	}

	@Override
	public List<WFWorkItemInternal> queryNextWorkItemsByWorkItemID(WFSessionHandle sessionHandle, long workItemID,
			boolean fetchParticipant) throws WFServiceException {
		// The workItemID variant returns the delegate's list as is.
		return IWFWorkItemQuery.INSTANCE.queryNextWorkItemsByWorkItemID(sessionHandle, workItemID, fetchParticipant);
	}

	@Override
	public void finishWorkItemDirectly(WFSessionHandle handle, long workitemID, boolean fireEvents)
			throws WFServiceException, WFReasonableException {
		// fireEvents is passed through, so whether events fire is decided in the delegate.
		IWFWorkItemOperate.INSTANCE.finishWorkItemDirectly(handle, workitemID, fireEvents);
	}

	@Override
	public void finishWorkItemWithRelativeData(WFSessionHandle sessionHandle, long workItemID,
			Map<String, Object> mpWorkflowRelativeData, boolean fireEvents) throws WFServiceException {
		// This wrapper passes the same map reference without copying it.
		IWFWorkItemOperate.INSTANCE.finishWorkItemWithRelativeData(sessionHandle, workItemID, mpWorkflowRelativeData, fireEvents);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.peldelia.workflow.api.engine.WorkItemManager#finishWorkItemWithOption(com.peldelia.workflow.api.engine.WFSessionHandle,
	 *      long, java.util.Map, java.util.Map)
	 */
	public void finishWorkItemWithOption(WFSessionHandle sessionHandle, long workItemID,
			Map<String, Object> optionMap, Map<String, Object> mpWorkflowRelativeData) throws WFServiceException {
		// Both maps are forwarded in declared order: optionMap first, then mpWorkflowRelativeData.
		IWFWorkItemOperate.INSTANCE.finishWorkItemWithOption(sessionHandle, workItemID, optionMap, mpWorkflowRelativeData);
	}

	/* (non-Javadoc)
	 * @see com.peldelia.workflow.api.engine.WorkItemManager#saveWorkItemWithOption(com.peldelia.workflow.api.engine.WFSessionHandle, long, java.util.Map, java.util.Map)
	 */
	@Override
	public void saveWorkItemWithOption(WFSessionHandle sessionHandle,
			long workItemID, Map<String, Object> optionMap,
			Map<String, Object> mpWorkflowRelativeData) throws WFServiceException {
		// Same argument shape as finishWorkItemWithOption but routed to the delegate's
		// saveWorkItemWithOption.
		IWFWorkItemOperate.INSTANCE.saveWorkItemWithOption(sessionHandle, workItemID, optionMap, mpWorkflowRelativeData);
	}

	/* (non-Javadoc)
	 * @see com.peldelia.workflow.api.engine.WorkItemManager#queryWorkItemElapsedTime(com.peldelia.workflow.api.engine.WFSessionHandle, long, long)
	 */
	@Override
	public long queryWorkItemElapsedTime(WFSessionHandle sessionHandle,
			long processInstID, long workItemID) throws WFServiceException {
		// processInstID precedes workItemID, and both are long, so swapped arguments would still
		// compile.
		return IWFWorkItemQuery.INSTANCE.queryWorkItemElapsedTime(sessionHandle, processInstID, workItemID);
	}
	
	/**
	 * @description 将异常环节启动
	 * @param sessionHandle
	 * @param workItemID
	 * @throws WFServiceException
	 */
	public void restartWorkItem(WFSessionHandle sessionHandle, long workItemID) throws WFServiceException{
		// Forwards both arguments unchanged to the operate singleton.
		IWFWorkItemOperate.INSTANCE.restartWorkItem(sessionHandle, workItemID);
	}

	/**
	 * Counting parameters from zero, idIndex 1 is actInstID, which matches idType ACTINST_ID; the
	 * annotation must be updated if parameters are reordered.
	 */
	@Override
	@WFEngine(actionDesc = "Create workItem in activity instance with workItemID", idIndex = 1, idType = WFEngine.IDType.ACTINST_ID, methodType = WFEngine.MethodType.OPT)
	public void createWorkItemWithID(WFSessionHandle sessionHandle,
			long actInstID, WFParticipant[] participant, long workItemID)
			throws WFServiceException {
		IWFWorkItemOperate.INSTANCE.createWorkItemWithID(sessionHandle, actInstID,
				participant, workItemID);
	}

	/* (non-Javadoc)
	 * @see com.peldelia.workflow.api.engine.WorkItemManager#queryRestWorkItemsCountByWorkItemID(com.peldelia.workflow.api.engine.WFSessionHandle, long)
	 */
	@Override
	public int queryRestWorkItemsCountByWorkItemID(WFSessionHandle sessionHandle,
			long workItemID) throws WFServiceException {
		// The count is returned exactly as the query singleton gives it.
		return IWFWorkItemQuery.INSTANCE.queryRestWorkItemsCountByWorkItemID(sessionHandle, workItemID);
	}

	/**
	 * 表单办理人执行催办任务
	 * 
	 * @param sessionHandle
	 * @param workItemID
	 * @param msgInfo
	 */
	@Override
	public void excutePressTask(WFSessionHandle sessionHandle, long workItemID, String msgInfo)
			throws WFServiceException {
		// msgInfo is forwarded unchanged along with the ID.
		IWFWorkItemOperate.INSTANCE.excutePressTask(sessionHandle, workItemID, msgInfo);
	}

	/**
	 * 表单办理人执行加签任务
	 * 
	 * @param sessionHandle
	 * @param workItemID
	 * @param msgInfo
	 */
	@Override
	public void excuteAnnotateTask(WFSessionHandle sessionHandle, long workItemID, String msgInfo)
			throws WFServiceException {
		// Same shape as excutePressTask, but sent to the delegate's excuteAnnotateTask.
		IWFWorkItemOperate.INSTANCE.excuteAnnotateTask(sessionHandle, workItemID, msgInfo);
	}

	/**
	 * 表单办理人查询催办列表信息
	 * 
	 * @param sessionHandle
	 * @param workItemID
	 * @return
	 */
	@Override
	public List<WFOptMsg> queryPressListByTaskID(WFSessionHandle sessionHandle, long workItemID, PageCond pc)
			throws WFServiceException {
		// The paging condition pc is passed through to the query singleton.
		return IWFWorkItemQuery.INSTANCE.queryPressListByTaskID(sessionHandle, workItemID, pc);
	}

	/**
	 * 表单办理人查询加签列表信息
	 * 
	 * @param sessionHandle
	 * @param workItemID
	 * @param pageCond
	 * @return
	 */
	public List<WFOptMsg> queryAnnotateListByTaskID(WFSessionHandle sessionHandle, long workItemID, PageCond pageCond)
			throws WFServiceException {
		// pageCond is passed through unchanged.
		return IWFWorkItemQuery.INSTANCE.queryAnnotateListByTaskID(sessionHandle, workItemID, pageCond);
	}

	/**
	 * 添加审批意见
	 * 
	 * @param sessionHandle
	 * @param workItemID
	 * @param approvalInfo
	 * @throws WFServiceException
	 */
	@Override
	public void addApprovalMsg(WFSessionHandle sessionHandle, long workItemID, String approvalInfo)
			throws WFServiceException {
		// approvalInfo is forwarded as given.
		IWFWorkItemOperate.INSTANCE.addApprovalMsg(sessionHandle, workItemID, approvalInfo);
	}

	/**
	 * 拟稿人更新加签信息
	 * 
	 * @param sessionHandle
	 * @param workItemID
	 * @param annotateID
	 * @param annotateInfo
	 * @throws WFServiceException
	 */
	@Override
	public void updateApprovalMsg(WFSessionHandle sessionHandle, long workItemID, long annotateID, String annotateInfo)
			throws WFServiceException {
		// workItemID and annotateID are adjacent longs, so swapping them would compile silently;
		// they are forwarded in declared order.
		IWFWorkItemOperate.INSTANCE.updateApprovalMsg(sessionHandle, workItemID, annotateID, annotateInfo);
	}

	/**
	 * 拟稿人办理人查询加签信息
	 * 
	 * @param sessionHandle
	 * @param workItemID
	 * @param pageCond
	 * @return
	 * @throws WFServiceException
	 */
	@Override
	public List<WFOptMsg> getApprovalMsgByTaskID(WFSessionHandle sessionHandle, long workItemID, PageCond pageCond)
			throws WFServiceException {
		// The paged list from the query singleton is returned unchanged.
		return IWFWorkItemQuery.INSTANCE.getApprovalMsgByTaskID(sessionHandle, workItemID, pageCond);
	}
	
	/**
	 * 表单办理人执行环节挂起任务
	 * @param sessionHandle
	 * @param workitemID
	 * @param msgInfo
	 */
	@Override
	public void suspendWorkitem(WFSessionHandle sessionHandle, long workitemID, String msgInfo)
			throws WFServiceException, WFReasonableException {
		// The three-argument overload sends msgInfo to the matching delegate overload rather than
		// to the two-argument suspendWorkitem.
		IWFWorkItemOperate.INSTANCE.suspendWorkitem(sessionHandle, workitemID, msgInfo);
	}

	/**
	 * 表单办理人执行环节恢复任务
	 * @param sessionHandle
	 * @param workitemID
	 * @param msgInfo
	 */
	@Override
	public void resumeWorkItem(WFSessionHandle sessionHandle, long workitemID, String msgInfo)
			throws WFServiceException, WFReasonableException {
		// Routes to the delegate's three-argument resumeWorkItem.
		IWFWorkItemOperate.INSTANCE.resumeWorkItem(sessionHandle, workitemID, msgInfo);

	}

	/**
	 * 表单办理人执行终止任务
	 * @param sessionHandle
	 * @param workitemID
	 * @param msgInfo
	 */
	@Override
	public void terminateWorkItem(WFSessionHandle sessionHandle, long workitemID, String msgInfo)
			throws WFServiceException, WFReasonableException {
		// Routes to the delegate's three-argument terminateWorkItem.
		IWFWorkItemOperate.INSTANCE.terminateWorkItem(sessionHandle, workitemID, msgInfo);

	}

	/**
	 * 表单办理人执行提交任务
	 * @param sessionHandle
	 * @param workItemID
	 * @param transactionSpan
	 * @param msgInfo
	 * @throws WFServiceException
	 * @throws WFReasonableException
	 */
	@Override
	public void finishWorkItem(WFSessionHandle sessionHandle, long workItemID, boolean transactionSpan, String msgInfo)
			throws WFServiceException, WFReasonableException {
		// The four-argument finish passes transactionSpan and msgInfo together to the delegate's
		// four-argument overload.
		IWFWorkItemOperate.INSTANCE.finishWorkItem(sessionHandle, workItemID, transactionSpan, msgInfo);
	}

	/**
	 * 查询任务相关的拟稿信息
	 * @param sessionHandle
	 * @return
	 */
	@Override
	public List<WFOptMsg> queryOptMsgByTaskID(WFSessionHandle sessionHandle, long workItemID,
			PageCond pageCond) throws WFServiceException {
		// The paged list from the query singleton is returned unchanged.
		return IWFWorkItemQuery.INSTANCE.queryOptMsgByTaskID(sessionHandle, workItemID, pageCond);
	}

}
