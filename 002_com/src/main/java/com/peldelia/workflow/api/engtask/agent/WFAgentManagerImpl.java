/*
 * Implements IWFAgentManager by forwarding each call unchanged to one of two shared singletons.
 * Creating, modifying and deleting agents and agent items go to IWFAgentOperate.INSTANCE. Lookups
 * by source, target, sample record or ID go to IWFAgentQurey.INSTANCE. With no fields and no logic
 * of its own, it returns the delegates' results directly and lets their exceptions propagate.
 */
package com.peldelia.workflow.api.engtask.agent;

import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.api.task.agent.IWFAgentManager;
import com.peldelia.workflow.service.das.model.entities.WFAgentInternal;
import com.peldelia.workflow.service.das.model.entities.WFAgentItemInternal;
import com.peldelia.workflow.task.api.agent.AgentInfo;
import com.peldelia.workflow.task.api.agent.IWFAgentOperate;
import com.peldelia.workflow.task.api.agent.IWFAgentQurey;

import java.util.List;

public class WFAgentManagerImpl implements IWFAgentManager {

	/**
	 * Start and end times arrive as strings and are not parsed here; the list of Long values is
	 * returned straight from the delegate.
	 */
	@Override
	public List<Long> createAgent(WFSessionHandle handle, String agentFrom, WFParticipant[] agentTo, String agentType, String startTime, String endTime, String agentReason, WFAgentItemInternal[] pAgentItem)
			throws WFServiceException {
		return IWFAgentOperate.INSTANCE.createAgent(handle, agentFrom, agentTo, agentType, startTime, endTime, agentReason, pAgentItem);
	}

	@Override
	public void modifyAgent(WFSessionHandle handle, long agentid, String agentFromId, String agentFromName, String agentbyFromType, String agentType, String agentStartDate, String agentEndDate,
			String agentReason) throws WFServiceException {
		IWFAgentOperate.INSTANCE.modifyAgent(handle, agentid, agentFromId, agentFromName, agentbyFromType, agentType, agentStartDate, agentEndDate, agentReason);
	}

	/**
	 * Agent IDs are varargs, so calling with none forwards an empty array, and the int result is
	 * the delegate's.
	 */
	@Override
	public int deleteAgentBatch(WFSessionHandle handle, long... agentIds) throws WFServiceException {
		return IWFAgentOperate.INSTANCE.deleteAgentBatch(handle, agentIds);
	}

	@Override
	public AgentInfo[] queryAgentByAgentFrom(WFSessionHandle handle, String agentFromID) throws WFServiceException {
		return IWFAgentQurey.INSTANCE.queryAgentByAgentFrom(handle, agentFromID);
	}

	@Override
	public AgentInfo[] queryAgentByAgentTo(WFSessionHandle handle, String pAgentTo, String pAgentToId) throws WFServiceException {
		return IWFAgentQurey.INSTANCE.queryAgentByAgentTo(handle, pAgentTo, pAgentToId);
	}

	/**
	 * Uses a WFAgentInternal instance as the query argument and returns the delegate's list
	 * unchanged.
	 */
	@Override
	public List<WFAgentInternal> commonQueryAgent(WFSessionHandle handle, WFAgentInternal pAgent) throws WFServiceException {
		return IWFAgentQurey.INSTANCE.commonQueryAgent(handle, pAgent);
	}

	@Override
	public AgentInfo queryAgentDetail(WFSessionHandle handle, long agentId) throws WFServiceException {
		return IWFAgentQurey.INSTANCE.queryAgentDetail(handle, agentId);
	}

	/**
	 * The first ID parameter is named pWorkItemID and is forwarded as is, together with the agent
	 * type and item array.
	 */
	@Override
	public int modifyAgentItem(WFSessionHandle handle, long pWorkItemID, String pAgentType, WFAgentItemInternal[] pAgentItem) throws WFServiceException {
		return IWFAgentOperate.INSTANCE.modifyAgentItem(handle,pWorkItemID,pAgentType,pAgentItem);
	}

	@Override
	public void clearAgentItem(WFSessionHandle handle, long pAgentItemId) throws WFServiceException {
		IWFAgentOperate.INSTANCE.clearAgentItem(handle,pAgentItemId);
	}

}
