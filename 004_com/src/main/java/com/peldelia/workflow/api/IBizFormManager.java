/*
 * Declares the queries that fetch a business-form list by process instance with activity
 * definition, by activity instance or by work item, each in a plain and a type-filtered form.
 * Every method carries a WFEngine annotation marking it a query and saying where its ID sits.
 */
package com.peldelia.workflow.api;

import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.api.impl.BizFormManagerImpl;
import com.peldelia.workflow.model.definition.WFBizForm;
import com.peldelia.workflow.model.engine.WFEngine;

import java.util.List;

public interface IBizFormManager {
	/**
	 * Shared BizFormManagerImpl; EngineService wraps this instance in a proxy, so callers using
	 * EngineService.getBizformQuery get the proxy.
	 */
	IBizFormManager INSTANCE = new BizFormManagerImpl();
	
	/**
	 * In every method here idIndex is 1 and the long ID is the parameter right after the session
	 * handle; idType says which kind of ID it is.
	 */
	@WFEngine(actionDesc = "Query bizformList by process instance and activity def ID and type ", idIndex = 1, idType = WFEngine.IDType.PROCINST_ID, methodType = WFEngine.MethodType.QRY)	
	List<WFBizForm> queryBizFormByProcInstIDAndType(WFSessionHandle wfSessionHandle, long procInstId, String activityDefID,String type) throws WFServiceException;

	/**
	 * idType ACTINST_ID marks activityInstId as the annotated ID.
	 */
	@WFEngine(actionDesc = "Query bizformList by  activity instance ID and type ", idIndex = 1, idType = WFEngine.IDType.ACTINST_ID, methodType = WFEngine.MethodType.QRY)		
	List<WFBizForm> queryBizFormByActInstIDAndType(WFSessionHandle wfSessionHandle,long activityInstId, String type) throws WFServiceException;

	/**
	 * idType WORKITEM_ID marks workItemId as the annotated ID.
	 */
	@WFEngine(actionDesc = "Query bizformList by  workitem ID and type ", idIndex = 1, idType = WFEngine.IDType.WORKITEM_ID, methodType = WFEngine.MethodType.QRY)		
	List<WFBizForm> queryBizFormByWorkItemIDAndType(WFSessionHandle wfSessionHandle,long workItemId, String type) throws WFServiceException;
	
	/**
	 * Same lookup as the first method, without the type filter.
	 */
	@WFEngine(actionDesc = "Query bizformList by process instance and activity def ID ", idIndex = 1, idType = WFEngine.IDType.PROCINST_ID, methodType = WFEngine.MethodType.QRY)	
	List<WFBizForm> queryBizFormByProcInstID(WFSessionHandle wfSessionHandle, long procInstId, String activityDefID) throws WFServiceException;

	@WFEngine(actionDesc = "Query bizformList by  activity instance ID ", idIndex = 1, idType = WFEngine.IDType.ACTINST_ID, methodType = WFEngine.MethodType.QRY)		
	List<WFBizForm> queryBizFormByActInstID(WFSessionHandle wfSessionHandle,long activityInstId) throws WFServiceException;

	@WFEngine(actionDesc = "Query bizformList by  workitem ID ", idIndex = 1, idType = WFEngine.IDType.WORKITEM_ID, methodType = WFEngine.MethodType.QRY)		
	List<WFBizForm> queryBizFormByWorkItemID(WFSessionHandle wfSessionHandle,long workItemId ) throws WFServiceException;
	
}
