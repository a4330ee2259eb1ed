/*
 * Declares engine queries over agents, activity instances, process definitions, process instances,
 * work items and audit records. Each query takes a WFSessionHandle and a DataObject condition.
 * Every method carries @WFEngine with NO_ID and QRY. All queries except queryAgents also take a
 * PageCond. EngineService hands out its QueryManagerImpl directly, without wrapping it through
 * EngineInterceptor.
 */
package com.peldelia.workflow.api;

import com.peldelia.workflow.api.engine.WFEngine;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFAgentInternal;
import com.peldelia.workflow.service.das.model.entities.WFAuditRecord;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

import commonj.sdo.DataObject;

import java.util.List;

public interface IQueryManager {
	/**
	 * Receives no PageCond, so no paging argument reaches this query.
	 */
	@WFEngine(actionDesc = "Query agents", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
	public WFAgentInternal[] queryAgents(WFSessionHandle handle, DataObject obj) throws WFServiceException;

	@WFEngine(actionDesc = "Query activity instances ", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
	public WFActivityInstInternal[] queryActInstances(WFSessionHandle handle, DataObject obj, PageCond pageCond)
			throws WFServiceException;

	@WFEngine(actionDesc = "Query process defines  ", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
	public WFProcessDefineInternal[] queryProcDefines(WFSessionHandle handle, DataObject obj, PageCond pageCond)
			throws WFServiceException;

	@WFEngine(actionDesc = "Query process instances  ", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
	public WFProcessInstInternal[] queryProcInstances(WFSessionHandle handle, DataObject obj, PageCond pageCond)
			throws WFServiceException;
	
	/**
	 * Unlike the array-returning queries above, this query and the audit query return Lists. They
	 * declare DataAccessException rather than WFServiceException.
	 */
	@WFEngine(actionDesc = "Query workitems ", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
	public List<WFWorkItemInternal> queryWFWorkItem(WFSessionHandle handle, DataObject condition, PageCond pageCond)
			throws DataAccessException;

	@WFEngine(actionDesc = "Query audit records ", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
	public List<WFAuditRecord> queryWFAuditRecord(WFSessionHandle handle, DataObject condition,
			PageCond pageCond) throws DataAccessException;
}
