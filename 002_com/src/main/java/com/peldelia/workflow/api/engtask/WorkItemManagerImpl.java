/*
 * Implements the WorkItemManager interface by forwarding every call, unchanged, to one of two
 * shared singletons. Actions on a work item go to IWFWorkItemOperate.INSTANCE: finishing,
 * suspending, claiming, reassigning, and editing participants, names, URLs or time limits. The
 * query methods and getNextActionList go to IWFWorkItemQuery.INSTANCE. The class holds no fields,
 * so it keeps nothing between calls and adds no checks, conversions or call ordering of its own.
 * Each method passes the session handle and arguments straight through, returns whatever the
 * delegate returns, and lets any exception propagate, so validation and transaction handling live
 * in the delegates.
 */
package com.peldelia.workflow.api.engtask;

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
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.task.engine.IWFWorkItemOperate;
import com.peldelia.workflow.task.engine.IWFWorkItemQuery;

import java.util.List;
import java.util.Map;

/**
 * Has no fields or constructor, so any instance behaves the same as any other and carries no
 * per-caller data.
 */
public class WorkItemManagerImpl implements WorkItemManager {

	/**
	 * This overload passes no transaction flag, leaving the default choice to the delegate; use
	 * the three-argument overload to control it explicitly.
	 */
	public void finishWorkItem(final WFSessionHandle handle, final long workItemID) throws WFServiceException, WFReasonableException {
		IWFWorkItemOperate.INSTANCE.finishWorkItem(handle, workItemID);
	}

	/**
	 * The isTransactionSpan flag is forwarded as given and is not interpreted here.
	 */
	public void finishWorkItem(final WFSessionHandle handle, final long workItemID, final boolean isTransactionSpan) throws WFServiceException, WFReasonableException {
		IWFWorkItemOperate.INSTANCE.finishWorkItem(handle, workItemID,isTransactionSpan);
	}

	public void removeWorkitem(final WFSessionHandle handle, final long workitemID) throws WFServiceException {
		IWFWorkItemOperate.INSTANCE.removeWorkitem(handle, workitemID);
	}

	public void suspendWorkitem(final WFSessionHandle handle, final long workitemID) throws WFServiceException, WFReasonableException {
		IWFWorkItemOperate.INSTANCE.suspendWorkitem(handle, workitemID);
	}

	public void resumeWorkItem(final WFSessionHandle handle, final long workitemID) throws WFServiceException, WFReasonableException {
		IWFWorkItemOperate.INSTANCE.resumeWorkItem(handle,workitemID);
	}

	public void terminateWorkItem(final WFSessionHandle handle, final long workitemID) throws WFServiceException, WFReasonableException {
		IWFWorkItemOperate.INSTANCE.terminateWorkItem(handle, workitemID);
	}

	/**
	 * The state code is an int passed through with no range check, so only the delegate decides
	 * which values are accepted.
	 */
	public void changeWorkItemState(final WFSessionHandle handle, final long workItemID, final int state) throws WFServiceException, WFReasonableException {
		IWFWorkItemOperate.INSTANCE.changeWorkItemState(handle,workItemID,state);
	}

	/**
	 * The paging condition and the returned array come straight from the query delegate; this
	 * method neither builds nor copies them.
	 */
	public WFWorkItemInternal[] queryWorkItemsByActInstID(final WFSessionHandle handle, final long actInstID, final PageCond pageCond) throws WFServiceException {
		return IWFWorkItemQuery.INSTANCE.queryWorkItemsByActInstID(handle,actInstID,pageCond);
	}

	public void getWorkItemToPerson(final WFSessionHandle handle, final String personID, final long workItemID) throws WFServiceException, WFReasonableException {
		IWFWorkItemOperate.INSTANCE.getWorkItemToPerson(handle, personID, workItemID);
	}

	/**
	 * Unlike getWorkitemToSelfAllowInstead below, this variant returns nothing to the caller.
	 */
	public void getWorkItemToSelf(final WFSessionHandle handle, final long workItemID) throws WFServiceException, WFReasonableException {
		IWFWorkItemOperate.INSTANCE.getWorkItemToSelf(handle,workItemID);
	}

	/**
	 * Returns the long produced by the operate delegate, which is the only result this claim
	 * variant surfaces.
	 */
	public long getWorkitemToSelfAllowInstead(final WFSessionHandle handle, final long workItemID) throws WFServiceException, WFReasonableException {
		return IWFWorkItemOperate.INSTANCE.getWorkitemToSelfAllowInstead(handle, workItemID);
	}

	public void withDrawWorkItem(final WFSessionHandle handle, final long workItemID) throws WFServiceException, WFReasonableException {
		IWFWorkItemOperate.INSTANCE.withDrawWorkItem(handle, workItemID);
	}

	/**
	 * Takes the target person ID before the work item ID, the reverse of the Ex variants further
	 * down, so argument order must be watched when switching between them.
	 */
	public void reassignWorkItem(final WFSessionHandle handle, final String toPersonID, final long workItemID) throws WFServiceException, WFReasonableException {
		IWFWorkItemOperate.INSTANCE.reassignWorkItem(handle,toPersonID,workItemID);
	}

	public void reassignWorkItemAndUpdateStartTime(final WFSessionHandle handle, final String toPersonID, final long workItemID) throws WFServiceException, WFReasonableException {
		IWFWorkItemOperate.INSTANCE.reassignWorkItemAndUpdateStartTime(handle,toPersonID,workItemID);
	}

	/**
	 * Takes participants as a List rather than an array, and declares only WFServiceException,
	 * unlike the person-based reassign methods above.
	 */
	public void reassignWorkItem52(final WFSessionHandle handle, final List<WFParticipant> participantList, final long workItemID) throws WFServiceException {
		IWFWorkItemOperate.INSTANCE.reassignWorkItem52(handle, participantList, workItemID);
	}

	public WFWorkItemInternal queryWorkItemDetail(final WFSessionHandle handle, final long workitemID) throws WFServiceException {
		return IWFWorkItemQuery.INSTANCE.queryWorkItemDetail(handle,workitemID);
	}

	@Override
	public int queryWorkItemDelay(WFSessionHandle handle, long workitemID) throws WFServiceException {
		return IWFWorkItemQuery.INSTANCE.queryWorkItemDelay(handle,workitemID);
	}

	@Override
	public String queryTaskURL(WFSessionHandle handle, long workItemID) throws WFServiceException {
		return IWFWorkItemQuery.INSTANCE.queryTaskURL(handle,workItemID);
	}

	@Override
	public List<WFParticipant> queryWorkItemParticipants(WFSessionHandle handle, long workitemID, boolean isFetchUserMonitor) throws WFServiceException {
		return IWFWorkItemQuery.INSTANCE.queryWorkItemParticipants(handle,workitemID,isFetchUserMonitor);
	}

	/**
	 * Participants is varargs, so a call with none reaches the delegate as an empty array, and an
	 * explicit null arrives as null.
	 */
	@Override
	public void resetWorkItemParticipants(WFSessionHandle handle, long workitemid, WFParticipant... participants) throws WFServiceException {
		IWFWorkItemOperate.INSTANCE.resetWorkItemParticipants(handle,workitemid,participants);
	}

	@Override
	public void finishWorkItem4Person(WFSessionHandle handle, long workitemID) throws WFServiceException, WFReasonableException {
		IWFWorkItemOperate.INSTANCE.finishWorkItem4Person(handle,workitemID);
	}

	/**
	 * Returns nothing, whereas createWorkItem below takes the same process instance ID and
	 * participant array and returns a long from the delegate.
	 */
	@Override
	public void addWorkItem(WFSessionHandle handle, long processInstID, WFParticipant[] participants) throws WFServiceException {
		IWFWorkItemOperate.INSTANCE.addWorkItem(handle,processInstID,participants);
	}
	
	@Override
	public long createWorkItem(WFSessionHandle handle, long processInstID,
			WFParticipant[] participants) throws WFServiceException {
		return IWFWorkItemOperate.INSTANCE.createWorkItem(handle,processInstID,participants);
	}
	
	/**
	 * Declares only WFEventException, so service-level failures from the delegate cannot surface
	 * here as WFServiceException.
	 */
	@Override
	public void addWorkItemParticipant(WFSessionHandle handle, long workItemID,
			WFParticipant participant) throws WFEventException {
		IWFWorkItemOperate.INSTANCE.addWorkItemParticipant(handle,workItemID,participant);
	}

	/**
	 * This transactional overload also declares DataAccessException and WFOMException, which the
	 * two-argument overload above does not.
	 */
	@Override
	public void finishWorkItem4Person(WFSessionHandle handle, long workItemID, boolean isTransaction) throws DataAccessException, WFOMException,
			WFServiceException, WFReasonableException {
		IWFWorkItemOperate.INSTANCE.finishWorkItem4Person(handle,workItemID,isTransaction);
	}

	/**
	 * Declares no checked exceptions, so the delegate's failures can only reach the caller as
	 * unchecked exceptions.
	 */
	@Override
	public List<String> getNextActionList(WFSessionHandle handle, long workItemID) {
		return IWFWorkItemQuery.INSTANCE.getNextActionList(handle,workItemID);
	}

	/**
	 * Puts the work item ID before the participant array, the reverse of reassignWorkItem's
	 * person-then-item order.
	 */
	@Override
	public void reassignWorkItemEx(WFSessionHandle handle, long workItemID, WFParticipant[] arParticipant) throws WFServiceException {
		IWFWorkItemOperate.INSTANCE.reassignWorkItemEx(handle,workItemID,arParticipant);
	}

	@Override
	public void reassignWorkItemAndUpdateStartTimeEx(WFSessionHandle handle, long workItemID, WFParticipant[] arParticipant) throws WFServiceException {
		IWFWorkItemOperate.INSTANCE.reassignWorkItemAndUpdateStartTimeEx(handle,workItemID,arParticipant);
	}

	/**
	 * The int result is passed through from the delegate unchanged.
	 */
	@Override
	public int removeWorkItemParticipant(WFSessionHandle handle,long workItemID, WFParticipant participant) throws WFServiceException {
		return IWFWorkItemOperate.INSTANCE.removeWorkItemParticipant(handle,workItemID,participant);
	}

	/**
	 * Declares no checked exceptions, unlike removeWorkItemParticipant, and returns the delegate's
	 * int as is.
	 */
	@Override
	public int clearWorkItemParticipant(WFSessionHandle handle,long workItemID) {
		return IWFWorkItemOperate.INSTANCE.clearWorkItemParticipant(handle,workItemID);
	}

	@Override
	public void modifyWorkitemName(WFSessionHandle handle, long workitemID, String name) throws WFServiceException {
		IWFWorkItemOperate.INSTANCE.modifyWorkitemName(handle,workitemID,name);
	}

	@Override
	public void modifyWorkitemUrl(WFSessionHandle handle, long workitemID, String urlType, String url) throws WFServiceException {
		IWFWorkItemOperate.INSTANCE.modifyWorkitemUrl(handle,workitemID,urlType,url);
	}

	@Override
	public List<WIParticipantInfo> queryWorkItemParticipantInfo(WFSessionHandle handle, long workItemID) throws WFServiceException {
		return IWFWorkItemQuery.INSTANCE.queryWorkItemParticipantInfo(handle,workItemID);
	}

	/**
	 * Both time periods are forwarded as given, so how null or zero periods are treated is decided
	 * by the delegate.
	 */
	@Override
	public void setWorkItemTimeLimit(WFSessionHandle handle, long workItemID, WFTimePeriod timeLimit, WFTimePeriod remindTime) throws WFServiceException {
		IWFWorkItemOperate.INSTANCE.setWorkItemTimeLimit(handle,workItemID,timeLimit,remindTime);
	}

	/**
	 * The strategy string is passed through uninterpreted.
	 */
	@Override
	public void clearWorkItemTimeLimit(WFSessionHandle handle, long workItemID, String strategy) throws WFServiceException {
		IWFWorkItemOperate.INSTANCE.clearWorkItemTimeLimit(handle,workItemID,strategy);
	}

	/**
	 * This method and the two after it differ only in the ID they start from (activity instance,
	 * process instance or work item); each forwards fetchParticipants unchanged.
	 */
	@Override
	public List<WFWorkItemInternal> queryNextWorkItemsByActivityInstID(WFSessionHandle handle, long actInstID, boolean fetchParticipants) throws WFServiceException {
		return IWFWorkItemQuery.INSTANCE.queryNextWorkItemsByActivityInstID(handle,actInstID,fetchParticipants);
	}

	@Override
	public List<WFWorkItemInternal> queryNextWorkItemsByProcessInstID(WFSessionHandle handle, long processInstID, boolean fetchParticipants) throws WFServiceException {
		return IWFWorkItemQuery.INSTANCE.queryNextWorkItemsByProcessInstID(handle,processInstID,fetchParticipants);
	}

	@Override
	public List<WFWorkItemInternal> queryNextWorkItemsByWorkItemID(WFSessionHandle handle, long workItemID, boolean fetchParticipants) throws WFServiceException {
		return IWFWorkItemQuery.INSTANCE.queryNextWorkItemsByWorkItemID(handle,workItemID,fetchParticipants);
	}

	@Override
	public void finishWorkItemDirectly(WFSessionHandle handle, long workItemID, boolean transactionSpan) throws WFServiceException,
			WFReasonableException {
		IWFWorkItemOperate.INSTANCE.finishWorkItemDirectly(handle, workItemID, transactionSpan);
	}

	/**
	 * The process variable map is handed to the delegate as the same reference, not copied here.
	 */
	@Override
	public void finishWorkItemWithRelativeData(WFSessionHandle handle,
			long workItemID, Map<String, Object> processVar,
			boolean isTransaction) throws WFServiceException {
		IWFWorkItemOperate.INSTANCE.finishWorkItemWithRelativeData(handle, workItemID, processVar, isTransaction);
	}

	/**
	 * Shares its exact argument shape with saveWorkItemWithOption below; only the delegate method
	 * called differs.
	 */
	@Override
	public void finishWorkItemWithOption(WFSessionHandle handle, long workItemID, Map<String, Object> option, Map<String, Object> relativeData) throws WFServiceException {
		IWFWorkItemOperate.INSTANCE.finishWorkItemWithOption(handle, workItemID, option, relativeData);
	}

	@Override
	public void saveWorkItemWithOption(WFSessionHandle handle, long workItemID, Map<String, Object> option, Map<String, Object> relativeData) throws WFServiceException {
		IWFWorkItemOperate.INSTANCE.saveWorkItemWithOption(handle, workItemID, option, relativeData);
	}

	/**
	 * Needs both the process instance ID and the work item ID, and returns the delegate's long
	 * unchanged.
	 */
	@Override
	public long queryWorkItemElapsedTime(WFSessionHandle handle, long processInstID, long workItemID) throws WFServiceException {
		return IWFWorkItemQuery.INSTANCE.queryWorkItemElapsedTime(handle,processInstID,workItemID);
	}

}
