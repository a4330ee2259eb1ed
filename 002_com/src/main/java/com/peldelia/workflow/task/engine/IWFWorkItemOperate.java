/*
 * Engine-facing contract for changing workitems: finishing, saving, suspending, resuming,
 * terminating, withdrawing, reassigning, moving to a person or to self, editing name, URL or
 * state, and managing participants and time limits. It also creates workitems in an activity
 * instance. Each method takes the WFSessionHandle first and carries @WFEngine metadata as an OPT
 * action. idIndex matches the zero-based position of the id parameter, and txSegIndex matches the
 * position of the transactionSpan flag where one exists. Callers reach the implementation through
 * the shared INSTANCE.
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
	 * Shared string constants, implicitly public static final. TRANSCATIONSPAN holds
	 * "transactionSpan", the same word as the boolean parameter name used by the finish methods
	 * below.
	 */
	public final static String DEAL_OPINION = "dealOpinion";
	public final static String DEAL_RESULT = "dealResult";
	public final static String TRANSCATIONSPAN = "transactionSpan";

	/**
	 * One WFWorkItemOperateImpl is built when this interface is initialized, and every caller that
	 * goes through INSTANCE shares it.
	 */
	public IWFWorkItemOperate INSTANCE = new WFWorkItemOperateImpl();

	/**
	 * idIndex 1 points at workitemId, which comes right after sessionHandle at index 0. This
	 * two-argument form has no transaction-span choice, unlike the three-argument overload further
	 * down.
	 */
	@WFEngine(actionDesc = "Finish workItem ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	void finishWorkItem(WFSessionHandle sessionHandle, long workitemId) throws WFServiceException,
			WFReasonableException;

	/**
	 * Unlike the option variants below, this method takes one data map plus the localOut flag and
	 * declares only WFServiceException, not WFReasonableException.
	 */
	@WFEngine(actionDesc = "Finish workItem with relative data ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	void finishWorkItemWithRelativeData(WFSessionHandle sessionHandle, long workitemId,
			Map<String, Object> relativeData, boolean localOut) throws WFServiceException;

	/**
	 * Finish and save share the same parameter shape of an options map and an extraData map, so a
	 * caller can build the maps once and pass them to either call.
	 */
	@WFEngine(actionDesc = "Finish workItem with option ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	void finishWorkItemWithOption(WFSessionHandle sessionHandle, long workitemId, Map<String, Object> options,
			Map<String, Object> extraData) throws WFServiceException;

	@WFEngine(actionDesc = "Save workItem with option ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	void saveWorkItemWithOption(WFSessionHandle sessionHandle, long workitemId, Map<String, Object> options,
			Map<String, Object> extraData) throws WFServiceException;

	/**
	 * txSegIndex 2 matches transactionSpan, the third parameter. finishWorkItemDirectly carries
	 * exactly the same annotation values as the three-argument finishWorkItem overload and differs
	 * from it only in method name.
	 */
	@WFEngine(actionDesc = "Finish workItem ,condition : transactionSpan ", idIndex = 1, txSegIndex = 2, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	void finishWorkItemDirectly(WFSessionHandle sessionHandle, long workitemId, boolean transactionSpan) throws WFServiceException,
			WFReasonableException;

	@WFEngine(actionDesc = "Suspend workItem ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	void suspendWorkitem(WFSessionHandle sessionHandle, long workitemId) throws WFServiceException,
			WFReasonableException;

	@WFEngine(actionDesc = "Resume workItem ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	void resumeWorkItem(WFSessionHandle sessionHandle, long workitemId) throws WFServiceException,
			WFReasonableException;

	@WFEngine(actionDesc = "Terminate workItem ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	void terminateWorkItem(WFSessionHandle sessionHandle, long workitemId) throws WFServiceException,
			WFReasonableException;

	/**
	 * newState is a plain int, and nothing in this signature limits its range.
	 */
	@WFEngine(actionDesc = "Change workItem state ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	void changeWorkItemState(WFSessionHandle sessionHandle, long workitemId, int newState)
			throws WFServiceException, WFReasonableException;

	@WFEngine(actionDesc = "删除工作项 ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	void removeWorkitem(WFSessionHandle sessionHandle, long workitemId) throws WFServiceException;

	@WFEngine(actionDesc = "修改工作项名称 ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	void modifyWorkitemName(WFSessionHandle sessionHandle, long workitemId, String name) throws WFServiceException;

	@WFEngine(actionDesc = "修改工作项url ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	void modifyWorkitemUrl(WFSessionHandle sessionHandle, long workitemId, String url, String urlParam)
			throws WFServiceException;

	@WFEngine(actionDesc = "Finish workItem for person ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	void finishWorkItem4Person(WFSessionHandle sessionHandle, long workitemId) throws WFServiceException,
			WFReasonableException;

	@WFEngine(actionDesc = "Withdraw workItem  ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	void withDrawWorkItem(WFSessionHandle sessionHandle, long workitemId) throws WFServiceException,
			WFReasonableException;

	/**
	 * idIndex is 2 here because personId sits between sessionHandle and workitemId. The same holds
	 * for the next method and for getWorkItemToPerson.
	 */
	@WFEngine(actionDesc = "Reassign workItem  ", idIndex = 2, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	void reassignWorkItem(WFSessionHandle sessionHandle, String personId, long workitemId)
			throws WFServiceException, WFReasonableException;

	@WFEngine(actionDesc = "Reassign workItem and update start time ", idIndex = 2, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	void reassignWorkItemAndUpdateStartTime(WFSessionHandle sessionHandle, String personId, long workitemId)
			throws WFServiceException, WFReasonableException;

	/**
	 * Takes a List of participants instead of a single personId, and idIndex stays 2 because the
	 * list occupies position 1.
	 */
	@WFEngine(actionDesc = "Reassign workItem ,vesion 5.2 ", idIndex = 2, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	void reassignWorkItem52(WFSessionHandle sessionHandle, List<WFParticipant> participants, long workitemId)
			throws WFServiceException;

	/**
	 * Varargs: callers may pass any number of participants or an array. When no participants are
	 * listed, the implementation receives an empty array.
	 */
	@WFEngine(actionDesc = "Reset workItem participants ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	void resetWorkItemParticipants(WFSessionHandle sessionHandle, long workitemId, WFParticipant... participant)
			throws WFServiceException;

	/**
	 * idType is ACTINST_ID, so the long is an activity instance id, not a workitem id. addWorkItem
	 * returns nothing, while createWorkItem below has the same parameters and returns a long.
	 */
	@WFEngine(actionDesc = "Add workItem in activity instance ", idIndex = 1, idType = IDType.ACTINST_ID, methodType = MethodType.OPT)
	void addWorkItem(WFSessionHandle sessionHandle, long actInstId, WFParticipant[] participants)
			throws WFServiceException;

	@WFEngine(actionDesc = "Create workItem in activity instance ", idIndex = 1, idType = IDType.ACTINST_ID, methodType = MethodType.OPT)
	long createWorkItem(WFSessionHandle sessionHandle, long actInstId, WFParticipant[] participants)
			throws WFServiceException;

	/**
	 * Overload of the two-argument finishWorkItem; Java selects this form only when the boolean is
	 * passed as well.
	 */
	@WFEngine(actionDesc = "Finish workItem ,condition : transactionSpan ", idIndex = 1, txSegIndex = 2, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	void finishWorkItem(WFSessionHandle sessionHandle, long workitemId, boolean transactionSpan) throws WFServiceException,
			WFReasonableException;

	/**
	 * Here the annotation lists txSegIndex after idType, which has no effect because attribute
	 * order in a Java annotation does not matter; txSegIndex still points at transactionSpan at
	 * position 2.
	 */
	@WFEngine(actionDesc = "Finish workItem for person , condition : transactionSpan  ", idIndex = 1, idType = IDType.WORKITEM_ID, txSegIndex = 2, methodType = MethodType.OPT)
	void finishWorkItem4Person(WFSessionHandle sessionHandle, long workitemId, boolean transactionSpan)
			throws WFServiceException, WFReasonableException;

	/**
	 * The Ex forms take workitemId first and then a participant array, so their idIndex is 1,
	 * unlike the reassign methods that take personId first.
	 */
	@WFEngine(actionDesc = "Reassign workItem extends  ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	void reassignWorkItemEx(WFSessionHandle sessionHandle, long workitemId, WFParticipant[] participants)
			throws WFServiceException;

	@WFEngine(actionDesc = "Reassign workItem extends  ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	void reassignWorkItemAndUpdateStartTimeEx(WFSessionHandle sessionHandle, long workitemId, WFParticipant[] participants)
			throws WFServiceException;

	/**
	 * Declares WFEventException, while the neighbouring participant methods declare
	 * WFServiceException.
	 */
	@WFEngine(actionDesc = "Add workItem partivipant  ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	void addWorkItemParticipant(WFSessionHandle sessionHandle, long workitemId, WFParticipant participant)
			throws WFEventException;

	/**
	 * Removing a participant returns an int instead of void, unlike adding one.
	 */
	@WFEngine(actionDesc = "Remove workItem partivipant  ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	int removeWorkItemParticipant(WFSessionHandle sessionHandle, long workitemId, WFParticipant participant)
			throws WFServiceException;

	/**
	 * Declares no checked exception, so any failure here can only surface as an unchecked
	 * exception.
	 */
	@WFEngine(actionDesc = "Clear workItem participant  ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	int clearWorkItemParticipant(WFSessionHandle sessionHandle, long workitemId);

	/**
	 * The limit and the reminder are separate WFTimePeriod values. Clearing the limit, below,
	 * takes an orgObjectName string instead.
	 */
	@WFEngine(actionDesc = "set workItem time limit  ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	void setWorkItemTimeLimit(WFSessionHandle sessionHandle, long workitemId, WFTimePeriod timeLimit,
			WFTimePeriod timeRemind) throws WFServiceException;

	@WFEngine(actionDesc = "clear workItem time limit  ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	void clearWorkItemTimeLimit(WFSessionHandle sessionHandle, long workitemId, String orgObjectName)
			throws WFServiceException;

	/**
	 * idIndex is 2 because receiver comes before workitemId.
	 */
	@WFEngine(actionDesc = "Get workItem to person ", idIndex = 2, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	void getWorkItemToPerson(WFSessionHandle sessionHandle, String receiver, long workitemId)
			throws WFServiceException, WFReasonableException;

	@WFEngine(actionDesc = "Get workItem to self ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	void getWorkItemToSelf(WFSessionHandle sessionHandle, long workitemId) throws WFServiceException,
			WFReasonableException;

	/**
	 * Same parameters as getWorkItemToSelf, but this variant returns a long to the caller.
	 */
	@WFEngine(actionDesc = "Get workItem to self which is allow instead ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.OPT)
	long getWorkitemToSelfAllowInstead(WFSessionHandle sessionHandle, long workitemId) throws WFServiceException,
			WFReasonableException;

}
