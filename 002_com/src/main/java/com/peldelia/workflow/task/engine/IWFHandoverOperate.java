/*
 * Engine-facing contract for handing work from one person to another: a full handover, a single
 * workitem, a process definition, or removing a person's agents. Each method takes the
 * WFSessionHandle first and is tagged with @WFEngine as an OPT action with IDType.NO_ID, so no
 * idIndex is given even where a workitem or definition id is passed.
 */
package com.peldelia.workflow.task.engine;

import com.allavan.workflow.data.WFHandoverResult;
import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.model.engine.WFEngine;
import com.peldelia.workflow.model.engine.WFEngine.IDType;
import com.peldelia.workflow.model.engine.WFEngine.MethodType;
import com.peldelia.workflow.task.engtask.handover.WFHandoverOperateImpl;

public interface IWFHandoverOperate {

	/**
	 * Interface fields are implicitly public static final, so a single WFHandoverOperateImpl is
	 * built when this interface is initialized and is shared by every caller that goes through
	 * INSTANCE.
	 */
	public IWFHandoverOperate INSTANCE = new WFHandoverOperateImpl();

	@WFEngine(actionDesc = "Do handover ", idType = IDType.NO_ID, methodType = MethodType.OPT)
	WFHandoverResult doHandover(WFSessionHandle sessionHandle, String personSource, String personTarget)
			throws WFServiceException, WFReasonableException;

	@WFEngine(actionDesc = "Handover workitem", idType = IDType.NO_ID, methodType = MethodType.OPT)
	void handoverWorkitem(WFSessionHandle sessionHandle, long workitemId, String personSource, String personTarget)
			throws WFServiceException;

	@WFEngine(actionDesc = "Remove all agent by person", idType = IDType.NO_ID, methodType = MethodType.OPT)
	void removeALLAgentByPerson(WFSessionHandle sessionHandle, String person) throws WFServiceException;

	@WFEngine(actionDesc = "Handover process definition", idType = IDType.NO_ID, methodType = MethodType.OPT)
	void handoverProDef(WFSessionHandle sessionHandle, String personSource, String personTarget, long proDefId)
			throws WFServiceException;

}
