/*
 * Exposes work-item delegation to callers. The delegate, redo, reject, withdraw and confirm calls
 * each open a session handle from WFBizletUtil, set the method name on it, pass on to
 * EngineService's delegate manager, and release the handle in a finally block, rewrapping
 * WFReasonableException as WFServiceException. The 4SDO variants turn DataObject arguments into
 * WFParticipant and PageCond objects and reuse the typed paths. All delegation queries go through
 * queryDelegations, which reads the user's delegated items unpaged, filters them by process name
 * and activity in memory, and pages the kept items itself.
 */
package com.allavan.workflow.api.impl;

import com.allavan.workflow.api.IWFDelegateManager;
import com.allavan.workflow.api.helper.WFBizletUtil;
import com.allavan.workflow.data.WFWorkItem;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作项委派管理的接口实现类: each call opens a session handle, hands on to the engine's delegate
 * manager or worklist query manager, and releases the handle.
 */
public class WFDelegateManager implements IWFDelegateManager {

	public void redoDelegatedWorkItem(long workItemID) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("redoDelegatedWorkItem");
			// The handle carries the method name set just above into the engine call, and the
			// finally block releases it whether the call returns or throws.
			EngineService.getDelegateManager().redoDelegatedWorkItem(handle, workItemID);
		} catch (WFReasonableException e) {
			// The engine's reasonable exception is wrapped with an empty message, so callers get
			// the declared WFServiceException and the engine exception travels with it.
			throw new WFServiceException(e, "");
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	public void rejectDelegatedWorkItem(long workItemID) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("rejectDelegatedWorkItem");
			EngineService.getDelegateManager().rejectDelegatedWorkItem(handle, workItemID);
		} catch (WFReasonableException e) {
			throw new WFServiceException(e, "");
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	public void withdrawDelegatedWorkItem(long workItemID) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("withdrawDelegatedWorkItem");
			EngineService.getDelegateManager().withdrawDelegatedWorkItem(handle, workItemID);
		} catch (WFReasonableException e) {
			throw new WFServiceException(e, "");
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	public void confirmDelegatedWorkItem(long workItemID) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("confirmDelegatedWorkItem");
			// The public operation is named confirm, but the engine method it invokes is
			// affirmDelegatedWorkItem.
			EngineService.getDelegateManager().affirmDelegatedWorkItem(handle, workItemID);
		} catch (WFReasonableException e) {
			throw new WFServiceException(e, "");
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	public void delegateWorkItem(long workItemeID, WFParticipant[] participant, String strDesc)
			throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("delegateWorkItem");
			EngineService.getDelegateManager().delegateWorkItem(handle, workItemeID, participant, strDesc);
		} catch (WFReasonableException e) {
			throw new WFServiceException(e, "");
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	public void delegateWorkItem4SDO(long workItemeID, DataObject[] participant, String strDesc)
			throws WFServiceException {
		// A null participant array reaches delegateWorkItem as null. Otherwise each DataObject is
		// wrapped, one to one and in the same order, in a WFParticipant.
		delegateWorkItem(workItemeID, toParticipants(participant), strDesc);
	}

	public void delegateWorkItem4Person(long workItemeID, String userID, WFParticipant[] participant,
			String desc) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("delegateWorkItem4Person");
			EngineService.getDelegateManager().delegateWorkItem4Person(handle, workItemeID, userID,
					participant, desc);
		} catch (WFReasonableException e) {
			throw new WFServiceException(e, "");
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	public void delegateWorkItem4Person4SDO(long workItemeID, String userID, DataObject[] participant,
			String desc) throws WFServiceException {
		// Same conversion as delegateWorkItem4SDO, with the user ID passed through unchanged.
		delegateWorkItem4Person(workItemeID, userID, toParticipants(participant), desc);
	}

	/**
	 * The user's delegated work items, kept when they belong to the named process definition and
	 * activity (a null or empty name or ID does not filter).
	 */
	public List<WFWorkItem> queryDelegationWorkItems(String userID, String processName, String activityID,
			PageCond pageCond) throws WFServiceException {
		List<WFWorkItem> result = new ArrayList<WFWorkItem>();
		// The participant argument is null here, so only the process name and the activity narrow
		// the user's delegations.
		for (WFWorkItemInternal wi : queryDelegations(userID, null, processName, activityID, pageCond)) {
			result.add(wi.getUserObject());
		}
		return result;
	}

	public DataObject[] queryDelegationWorkItems4SDO(String userID, String processName, String activityID,
			DataObject pageCond) throws WFServiceException {
		// The DataObject paging condition is wrapped so that queryDelegations can read its begin
		// index, length and count flag, and can set the count on it.
		PageCond pc = new PageCond(pageCond);
		List<DataObject> result = new ArrayList<DataObject>();
		for (WFWorkItemInternal wi : queryDelegations(userID, null, processName, activityID, pc)) {
			result.add(wi.convert2DataObject());
		}
		// Called after the query, so any count set on the wrapper by queryDelegations is available
		// to carry back into the caller's pageCond object.
		pc.reSetPageCond(pageCond);
		return result.toArray(new DataObject[result.size()]);
	}

	/**
	 * The user's delegated work items that went to the given participant, kept when they belong
	 * to the activity (a null or empty ID does not filter).
	 */
	public List<WFWorkItem> queryDelegationWorkItems(String userID, WFParticipant param, String activityID,
			PageCond pageCond) throws WFServiceException {
		List<WFWorkItem> result = new ArrayList<WFWorkItem>();
		// Here the process name is null, so the participant narrows the engine query and only the
		// activity is filtered locally.
		for (WFWorkItemInternal wi : queryDelegations(userID, param, null, activityID, pageCond)) {
			result.add(wi.getUserObject());
		}
		return result;
	}

	public DataObject[] queryDelegationWorkItems4SDO(String userID, DataObject param, String activityID,
			DataObject pageCond) throws WFServiceException {
		PageCond pc = new PageCond(pageCond);
		// A null DataObject stays a null participant instead of being wrapped.
		WFParticipant participant = param == null ? null : new WFParticipant(param);
		List<DataObject> result = new ArrayList<DataObject>();
		for (WFWorkItemInternal wi : queryDelegations(userID, participant, null, activityID, pc)) {
			result.add(wi.convert2DataObject());
		}
		pc.reSetPageCond(pageCond);
		return result.toArray(new DataObject[result.size()]);
	}

	/**
	 * The engine query takes no process name or activity, so every delegated item is read, the
	 * filter is applied here, and the page (and count) is taken from the items that are kept.
	 */
	private List<WFWorkItemInternal> queryDelegations(String userID, WFParticipant participant,
			String processName, String activityID, PageCond pageCond) throws WFServiceException {
		// Without a paging condition the whole filtered list is returned, because a length of
		// Integer.MAX_VALUE is clipped below to the list size.
		if (pageCond == null) {
			pageCond = new PageCond(Integer.MAX_VALUE);
		}
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("queryDelegationWorkItems");
			WFWorkItemInternal[] items = EngineService.getWorklistQueryManager().commonQueryDelegationWorkItems(
					handle, userID, participant, null, new PageCond(Integer.MAX_VALUE));
			List<WFWorkItemInternal> list = new ArrayList<WFWorkItemInternal>();
			// A null array from the engine is treated as no items.
			for (int i = 0; items != null && i < items.length; i++) {
				if (matches(items[i], processName, activityID)) {
					list.add(items[i]);
				}
			}
			// The count is the number of items the filter kept, not the number the engine
			// returned.
			if (pageCond.getIsCount()) {
				pageCond.setCount(list.size());
			}
			// Begin is clamped to the list size and the end to what remains. With 7 kept items,
			// begin 5 and length 10 give items 5 and 6, and begin 20 gives an empty page. Taking
			// the minimum also keeps begin plus length from overflowing when the length is
			// Integer.MAX_VALUE.
			int begin = Math.min(pageCond.getBeginIndex(), list.size());
			// subList returns a view of the local list, and the callers in this class only iterate
			// over it.
			return list.subList(begin, begin + Math.min(pageCond.getLength(), list.size() - begin));
		} finally {
			WFBizletUtil.disConnect(handle);
		}
	}

	private static boolean matches(WFWorkItemInternal wi, String processName, String activityID) {
		// A null or empty filter value accepts every item. Otherwise the item's process definition
		// name, and below its activity definition ID, must be exactly equal.
		if (processName != null && processName.length() > 0 && !processName.equals(wi.getProcessDefName())) {
			return false;
		}
		if (activityID != null && activityID.length() > 0 && !activityID.equals(wi.getActivityDefID())) {
			return false;
		}
		return true;
	}

	private static WFParticipant[] toParticipants(DataObject[] participant) {
		if (participant == null) {
			return null;
		}
		WFParticipant[] wfps = new WFParticipant[participant.length];
		for (int i = 0; i < participant.length; i++) {
			wfps[i] = new WFParticipant(participant[i]);
		}
		return wfps;
	}
}
