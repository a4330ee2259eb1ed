/*
 * Read side of handover. It lists the workitems open to a target person and the process
 * definitions tied to a source person, and each call takes a session handle and a person string.
 */
package com.peldelia.workflow.task.engine;

import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.model.engine.WFEngine;
import com.peldelia.workflow.model.engine.WFEngine.IDType;
import com.peldelia.workflow.model.engine.WFEngine.MethodType;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.task.engtask.handover.WFHandoverQueryImpl;

import java.util.List;

public interface IWFHandoverQuery {

	/**
	 * A single WFHandoverQueryImpl is created when the interface initializes and is shared through
	 * this implicitly static final field.
	 */
	public IWFHandoverQuery INSTANCE = new WFHandoverQueryImpl();

	@WFEngine(actionDesc = "Query public handover workitems  ", idType = IDType.NO_ID, methodType = MethodType.QRY)
	List<WFWorkItemInternal> queryPublicHandoverWorkItems(WFSessionHandle sessionHandle, String personTarget)
			throws WFServiceException;

	@WFEngine(actionDesc = "Get handover process definition", idType = IDType.NO_ID, methodType = MethodType.OPT)
	List<WFProcessDefineInternal> getHandoverDef(WFSessionHandle sessionHandle, String personSource)
			throws WFServiceException;


}
