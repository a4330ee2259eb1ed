/*
 * Declares the write operations on delegation records and their items. Each one is tagged with
 * @WFEngine as an OPT method with IDType.NO_ID, and WFAgentOperateImpl is published as the shared
 * INSTANCE. Every method takes a WFSessionHandle first and reports failures as WFServiceException.
 */
package com.peldelia.workflow.task.api.agent;

import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.model.engine.WFEngine;
import com.peldelia.workflow.model.engine.WFEngine.IDType;
import com.peldelia.workflow.model.engine.WFEngine.MethodType;
import com.peldelia.workflow.service.das.model.entities.WFAgentItemInternal;
import com.peldelia.workflow.task.engtask.agent.WFAgentOperateImpl;

import java.util.List;

public interface IWFAgentOperate {
	/**
	 * Created once when the interface is initialized, because interface fields are implicitly
	 * static final.
	 */
	IWFAgentOperate INSTANCE = new WFAgentOperateImpl();

	/**
	 * Takes an array of WFParticipant delegates and returns a list of longs. By contrast,
	 * modifyAgent names the delegate with a single string and targets one existing agentID.
	 */
	@WFEngine(methodType = MethodType.OPT, idType = IDType.NO_ID, actionDesc = "Create agent ")
	public List<Long> createAgent(WFSessionHandle sessionHandle,
			String agentFrom, WFParticipant[] agentTo, String agentType,
			String agentToType, String startTime, String endTime,
			WFAgentItemInternal[] items) throws WFServiceException;

	@WFEngine(methodType = MethodType.OPT, idType = IDType.NO_ID, actionDesc = "Modify agent ")
	public void modifyAgent(WFSessionHandle sessionHandle, long agentID,
			String agentFrom, String agentTo, String agentType,
			String agentToType, String startTime, String endTime,
			String agentReason) throws WFServiceException;

	/**
	 * Varargs, so callers may pass one ID, several IDs or a long[] array; they may also pass none,
	 * and then an empty array arrives.
	 */
	@WFEngine(methodType = MethodType.OPT, idType = IDType.NO_ID, actionDesc = "Delete agent batch ")
	public int deleteAgentBatch(WFSessionHandle sessionHandle, long... agentIDs)
			throws WFServiceException;

	/**
	 * Takes the agentID together with one agentTo string, so the new items are tied to a single
	 * delegate of that record.
	 */
	@WFEngine(methodType = MethodType.OPT, idType = IDType.NO_ID, actionDesc = "Modify agent item ")
	public int modifyAgentItem(WFSessionHandle sessionHandle, long agentID,
			String agentTo, WFAgentItemInternal[] items)
			throws WFServiceException;

	@WFEngine(methodType = MethodType.OPT, idType = IDType.NO_ID, actionDesc = "Clear agent item ")
	public void clearAgentItem(WFSessionHandle sessionHandle, long agentID)
			throws WFServiceException;
}
