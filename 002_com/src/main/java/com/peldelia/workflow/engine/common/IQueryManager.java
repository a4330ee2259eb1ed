/*
 * Declares the engine's queries over agents, activity instances, process definitions, process
 * instances, work items and audit records, each driven by a WFQueryCriteria and, except for
 * agents, a PageCond. Every method carries a @WFEngine annotation marking it as a query with no
 * instance id; WFCommonEngineService wraps this interface in an engine proxy. The work item and
 * audit queries return lists and throw DataAccessException, while the others return arrays and
 * throw WFServiceException.
 */
package com.peldelia.workflow.engine.common;

import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFQueryCriteria;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.model.engine.WFEngine;
import com.peldelia.workflow.model.engine.WFEngine.IDType;
import com.peldelia.workflow.model.engine.WFEngine.MethodType;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFAgentInternal;
import com.peldelia.workflow.service.das.model.entities.WFAuditRecord;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

import java.util.List;

/**
 * WFQueryManager  query manager
 *
 */
public interface IQueryManager {

	/**
	 * A bare QueryManagerImpl with no proxy around it, whereas
	 * WFCommonEngineService.getQueryManager returns the proxied form, so only calls made through
	 * that getter pass through EngineInvocationHandlerImpl.
	 */
	public static final IQueryManager INSTANCE = new QueryManagerImpl();
	
	/**
	 * Takes no PageCond from the caller; the implementation builds its own from Integer.MAX_VALUE.
	 */
	@WFEngine(
			  actionDesc = "Query agents",  
			  methodType = MethodType.QRY,
			  idType = IDType.NO_ID
			  )
	WFAgentInternal[] queryAgents(WFSessionHandle handle, WFQueryCriteria queryForm) throws WFServiceException;

	/**
	 * Paged by the caller's PageCond, with the matching rows returned as a typed array.
	 */
	@WFEngine(
			  actionDesc = "Query activity instances ",  
			  methodType = MethodType.QRY,
			  idType = IDType.NO_ID)
	WFActivityInstInternal[] queryActInstances(
			WFSessionHandle handle,
			WFQueryCriteria queryForm,
			PageCond pageCond) throws WFServiceException;

	/**
	 * Also paged by the caller, but the implementation calls the data access overload without the
	 * trailing integer argument.
	 */
	@WFEngine(
			  actionDesc = "Query process defines  ",  
			  methodType = MethodType.QRY,
			  idType = IDType.NO_ID
			  )
	WFProcessDefineInternal[] queryProcDefines(WFSessionHandle handle, WFQueryCriteria queryForm, PageCond pageCond) throws WFServiceException;

	/**
	 * The page condition is named pagerInfo here and pageCond in the implementation; both are the
	 * same third argument.
	 */
	@WFEngine(
			  actionDesc = "Query process instances  ",  
			  methodType = MethodType.QRY,
			  idType = IDType.NO_ID
			  )
	WFProcessInstInternal[] queryProcInstances(	WFSessionHandle handle,
			WFQueryCriteria queryForm, PageCond pagerInfo) throws WFServiceException;
	
	/**
	 * Query workitems 
	 * @param handle 
	 * @param criteria 
	 * @param pc
	 * @return
	 * @throws DataAccessException
	 */
	@WFEngine(
			  actionDesc = "Query workitems ",  
			  methodType = MethodType.QRY,
			  idType = IDType.NO_ID)
	List<WFWorkItemInternal> queryWFWorkItem(WFSessionHandle handle,
			WFQueryCriteria criteria, PageCond pc ) throws DataAccessException ;

	/**
	 * Query audit records 
	 * @param handle
	 * @param criteria
	 * @param pc 
	 * @return 
	 * @throws DataAccessException 
	 */
	@WFEngine(
			  actionDesc = "Query audit records ",  
			  methodType = MethodType.QRY,
			  idType = IDType.NO_ID)
	List<WFAuditRecord> queryWFAuditRecord(WFSessionHandle handle,
			WFQueryCriteria criteria, PageCond pc ) throws DataAccessException;
	
	
}
