/*
 * Declares the engine's worklist queries. Every method takes the caller's WFSessionHandle first
 * and carries @WFEngine with idType NO_ID and methodType QRY; only actionDesc differs. The methods
 * that return WFWorkItemInternal arrays take paging as a PageCond object or take none. The void
 * methods write their output into a resultList DOM element and take paging as an Element. Person
 * methods name the person by an explicit ID; Self methods take no person ID.
 */
package com.peldelia.workflow.api.engine;

import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import org.w3c.dom.Element;

/**
 * 工作列表查询（引擎层）：按人员、委托、代理等条件查询工作项。都是查询，不锁流程实例。
 */
public interface WorklistQueryManager {

	/**
	 * This method and the next differ only in the third parameter, WFParticipant versus String. A
	 * call passing a bare null there is ambiguous and will not compile, so cast the null to choose
	 * one.
	 */
	@WFEngine(actionDesc = "Common query delegation work items ", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
	public WFWorkItemInternal[] commonQueryDelegationWorkItems(WFSessionHandle handle, String fromerID, WFParticipant delegater, String delegateType, PageCond pageCond) throws WFServiceException;

	/**
	 * The same query, with the delegate named by an ID string instead of a WFParticipant object.
	 */
	@WFEngine(actionDesc = "Common query delegation work items ", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
	public WFWorkItemInternal[] commonQueryDelegationWorkItems(WFSessionHandle handle, String fromerID, String toerID, String delegateType, PageCond pageCond) throws WFServiceException;

	/**
	 * forHistory and isExpandAll are passed as Strings, not booleans, and the output goes into
	 * resultList.
	 */
	@WFEngine(actionDesc = "Common query person finished work items ", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
	public void commonQueryPersonFinishedWorkItems(WFSessionHandle handle, Element resultList, Element workItemCriteria, Element pageCondElem, String isExpandAll, String forHistory, String personID) throws WFServiceException;

	/**
	 * Like the finished query, but filtered by a workItemState string instead of forHistory.
	 */
	@WFEngine(actionDesc = "Common query person work items ", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
	public void commonQueryPersonWorkItems(WFSessionHandle handle, Element resultList, Element workItemCriteria, Element pageCondElem, String isExpandAll, String workItemState, String personID) throws WFServiceException;

	/**
	 * Self counterpart of the person finished query: the same parameters without personID.
	 */
	@WFEngine(actionDesc = "Common query self finished work items ", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
	public void commonQuerySelfFinishedWorkItems(WFSessionHandle handle, Element resultList, Element workItemCriteria, Element pageCondElem, String isExpandAll, String forHistory) throws WFServiceException;

	/**
	 * Self counterpart of commonQueryPersonWorkItems, again without personID.
	 */
	@WFEngine(actionDesc = "Common query self work items ", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
	public void commonQuerySelfWorkItems(WFSessionHandle handle, Element resultList, Element workItemCriteria, Element pageCondElem, String isExpandAll, String workItemState) throws WFServiceException;

	/**
	 * Finished-item counterpart of queryAgentWIsFromPerson, paged the same way.
	 */
	@WFEngine(actionDesc = "Query agent finished w i from person ", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
	public WFWorkItemInternal[] queryAgentFinishedWIFromPerson(WFSessionHandle handle, String personID, PageCond pageCond) throws WFServiceException;

	/**
	 * The agent queries take a personID and a PageCond and declare only WFServiceException.
	 */
	@WFEngine(actionDesc = "Query agent w is from person ", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
	public WFWorkItemInternal[] queryAgentWIsFromPerson(WFSessionHandle handle, String personID, PageCond pageCond) throws WFServiceException;

	/**
	 * Not paged, since it takes no PageCond. It declares WFReasonableException as well as
	 * WFServiceException, so callers must handle both.
	 */
	@WFEngine(actionDesc = "Query delegation work items from person ", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
	public WFWorkItemInternal[] queryDelegationWorkItemsFromPerson(WFSessionHandle handle, String personID, String delegateType) throws WFServiceException, WFReasonableException;

	/**
	 * Self form of the previous query; it takes only the handle and no delegateType.
	 */
	@WFEngine(actionDesc = "Query delegation work items from self ", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
	public WFWorkItemInternal[] queryDelegationWorkItemsFromSelf(WFSessionHandle handle) throws WFServiceException, WFReasonableException;

	@WFEngine(actionDesc = "Query person agent work items ", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
	public WFWorkItemInternal[] queryPersonAgentWorkItems(WFSessionHandle handle, String personID, PageCond pageCond) throws WFServiceException;

	/**
	 * Unlike the available, private and time-out person queries, this one also declares
	 * WFReasonableException.
	 */
	@WFEngine(actionDesc = "Query person all work items ", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
	public WFWorkItemInternal[] queryPersonAllWorkItems(WFSessionHandle handle, String personID, PageCond pageCond) throws WFServiceException, WFReasonableException;

	/**
	 * Limited to one process instance by procInstID and takes no PageCond, so its results are not
	 * paged; the person parameter is spelled personid here.
	 */
	@WFEngine(actionDesc = "Query person all work items in proc inst ", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
	public WFWorkItemInternal[] queryPersonAllWorkItemsInProcInst(WFSessionHandle handle, String personid, long procInstID) throws WFServiceException;

	/**
	 * Paged counterpart of the InProcInst variant that follows.
	 */
	@WFEngine(actionDesc = "Query person available work items ", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
	public WFWorkItemInternal[] queryPersonAvailableWorkItems(WFSessionHandle handle, String personID, PageCond pageCond) throws WFServiceException;

	/**
	 * Same shape as queryPersonAllWorkItemsInProcInst: personid and procInstID, with no paging.
	 */
	@WFEngine(actionDesc = "Query person available work items in proc inst ", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
	public WFWorkItemInternal[] queryPersonAvailableWorkItemsInProcInst(WFSessionHandle handle, String personid, long procInstID) throws WFServiceException;

	/**
	 * Filters by three DOM elements (work item, entity and other) plus workItemState, pages by a
	 * pageCond Element and writes into resultList.
	 */
	@WFEngine(actionDesc = "Query person biz entity ", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
	public void queryPersonBizEntity(WFSessionHandle handle, Element resultList, String personID, Element workitemFilter, Element entityFilter, Element otherFilter, String workItemState, Element pageCond) throws WFServiceException, WFReasonableException;

	/**
	 * Finished-item form of the previous method: the same filters without workItemState.
	 */
	@WFEngine(actionDesc = "Query person biz entity of finished ", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
	public void queryPersonBizEntityOfFinished(WFSessionHandle handle, Element resultList, String personID, Element workitemFilter, Element entityFilter, Element otherFilter, Element pageCond) throws WFServiceException, WFReasonableException;

	/**
	 * Takes the same parameters as queryDelegationWorkItemsFromPerson: personID and delegateType,
	 * with no PageCond.
	 */
	@WFEngine(actionDesc = "Query person delegation work items ", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
	public WFWorkItemInternal[] queryPersonDelegationWorkItems(WFSessionHandle handle, String personID, String delegateType) throws WFServiceException, WFReasonableException;

	/**
	 * Paged, and declares only WFServiceException, while querySelfPrivateWorkItems also declares
	 * WFReasonableException.
	 */
	@WFEngine(actionDesc = "Query person private work items ", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
	public WFWorkItemInternal[] queryPersonPrivateWorkItems(WFSessionHandle handle, String personID, PageCond pageCond) throws WFServiceException;

	/**
	 * InProcInst variant with a lowercase personid and no paging, like the other two InProcInst
	 * methods.
	 */
	@WFEngine(actionDesc = "Query person private work items in proc inst ", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
	public WFWorkItemInternal[] queryPersonPrivateWorkItemsInProcInst(WFSessionHandle handle, String personid, long procInstID) throws WFServiceException;

	@WFEngine(actionDesc = "Query person time out work items ", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
	public WFWorkItemInternal[] queryPersonTimeOutWorkItems(WFSessionHandle handle, String personID, PageCond pageCond) throws WFServiceException;

	/**
	 * Self form of queryPersonAllWorkItems; it also declares WFReasonableException.
	 */
	@WFEngine(actionDesc = "Query self all work items ", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
	public WFWorkItemInternal[] querySelfAllWorkItems(WFSessionHandle handle, PageCond pageCond) throws WFServiceException, WFReasonableException;

	@WFEngine(actionDesc = "Query self available work items ", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
	public WFWorkItemInternal[] querySelfAvailableWorkItems(WFSessionHandle handle, PageCond pageCond) throws WFServiceException;

	/**
	 * Self form of queryPersonBizEntity: the same filter and paging elements, without personID.
	 */
	@WFEngine(actionDesc = "Query self biz entity ", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
	public void querySelfBizEntity(WFSessionHandle handle, Element resultList, Element workitemFilter, Element entityFilter, Element otherFilter, String workItemState, Element pageCond) throws WFServiceException, WFReasonableException;

	/**
	 * Self form of queryPersonBizEntityOfFinished, without personID.
	 */
	@WFEngine(actionDesc = "Query self biz entity of finished ", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
	public void querySelfBizEntityOfFinished(WFSessionHandle handle, Element resultList, Element workitemFilter, Element entityFilter, Element otherFilter, Element pageCond) throws WFServiceException, WFReasonableException;

	/**
	 * Takes only the handle, with no paging and no delegateType, unlike the Person delegation
	 * queries.
	 */
	@WFEngine(actionDesc = "Query self delegation work items ", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
	public WFWorkItemInternal[] querySelfDelegationWorkItems(WFSessionHandle handle) throws WFServiceException, WFReasonableException;

	/**
	 * Declares WFReasonableException as well as WFServiceException, unlike
	 * queryPersonPrivateWorkItems.
	 */
	@WFEngine(actionDesc = "Query self private work items ", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
	public WFWorkItemInternal[] querySelfPrivateWorkItems(WFSessionHandle handle, PageCond pageCond) throws WFServiceException, WFReasonableException;

	@WFEngine(actionDesc = "Query self time out work items ", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
	public WFWorkItemInternal[] querySelfTimeOutWorkItems(WFSessionHandle handle, PageCond pageCond) throws WFServiceException;

	/**
	 * The only method that returns a single WFWorkItemInternal rather than an array; it looks the
	 * item up by workItemID.
	 */
	@WFEngine(actionDesc = "Query work item by i d ", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
	public WFWorkItemInternal queryWorkItemByID(WFSessionHandle handle, long workItemID) throws WFServiceException;
}

