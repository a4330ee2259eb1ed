/*
 * Worklist queries that return one participant's workitems together with business information, in
 * four forms: pending, finished, entrusted pending and entrusted finished. State filters arrive as
 * include and exclude strings. The entrust and procDefTypes lists narrow the set, and PageCond
 * pages it. All four share the same action description and are tagged QRY with IDType.NO_ID.
 */
package com.peldelia.workflow.task.engine;

import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.model.engine.WFEngine;
import com.peldelia.workflow.model.engine.WFEngine.IDType;
import com.peldelia.workflow.model.engine.WFEngine.MethodType;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

import java.util.List;

public interface IWorklistQueryWithBizInfo {

	/**
	 * Six key names in fixed order, from index 0 "currentState" to index 5 "extend2", so code that
	 * reads them by position depends on this order.
	 */
	public static final String[] WIKEY_ARRAY = { "currentState", "participant", "bizState", "Assistant", "extend1",
			"extend2" };

	/**
	 * Only this pending query accepts includeBizState; the other three can filter business state
	 * by exclusion alone.
	 */
	@WFEngine(actionDesc = "Query person workItems with BizInfo ", idType = IDType.NO_ID, methodType = MethodType.QRY)
	List<WFWorkItemInternal> queryPersonWorkItemsWithBizInfo(WFSessionHandle sessionHandle, String participant,
			String includeTaskState, String excludeWIState, String includeWIState, String excludeBizState,
			String includeBizState, List<String> entrust, List<String> procDefTypes, PageCond page) throws WFServiceException;

	/**
	 * The finished variants replace includeTaskState with a free-form queryCriteria string and an
	 * ascOrder flag for sort direction.
	 */
	@WFEngine(actionDesc = "Query person workItems with BizInfo ", idType = IDType.NO_ID, methodType = MethodType.QRY)
	List<WFWorkItemInternal> queryPersonFinishedWorkItemsWithBizInfo(WFSessionHandle sessionHandle,
			String participant, String queryCriteria, boolean ascOrder, String excludeWIState, String includeWIState,
			String excludeBizState, List<String> entrust, List<String> procDefTypes, PageCond page)
			throws WFServiceException;

	/**
	 * Same filters as the pending query minus includeBizState, with the entrust list alongside.
	 */
	@WFEngine(actionDesc = "Query person workItems with BizInfo ", idType = IDType.NO_ID, methodType = MethodType.QRY)
	List<WFWorkItemInternal> queryPersonEntrustWorkItemsWithBizInfo(WFSessionHandle sessionHandle, String participant,
			String includeTaskState, String excludeWIState, String includeWIState, String excludeBizState,
			List<String> entrust, List<String> procDefTypes, PageCond page) throws WFServiceException;

	/**
	 * Same parameter list as the non-entrust finished query, so the two differ only in method
	 * name.
	 */
	@WFEngine(actionDesc = "Query person workItems with BizInfo ", idType = IDType.NO_ID, methodType = MethodType.QRY)
	List<WFWorkItemInternal> queryPersonEntrustFinishedWorkItemsWithBizInfo(WFSessionHandle sessionHandle,
			String participant, String queryCriteria, boolean ascOrder, String excludeWIState, String includeWIState,
			String excludeBizState, List<String> entrust, List<String> procDefTypes, PageCond page) throws WFServiceException;

}
