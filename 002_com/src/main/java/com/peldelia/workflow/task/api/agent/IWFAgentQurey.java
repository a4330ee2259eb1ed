/*
 * Declares read-only lookups of delegation records, each tagged @WFEngine as a QRY method with
 * IDType.NO_ID, and publishes WFAgentQueryImpl as the shared INSTANCE. Lookups by delegator or by
 * delegate return AgentInfo arrays covering every time period. The detail lookup returns a single
 * AgentInfo for one agentID, and the general query returns WFAgentInternal entities.
 */
package com.peldelia.workflow.task.api.agent;

import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.model.engine.WFEngine;
import com.peldelia.workflow.model.engine.WFEngine.IDType;
import com.peldelia.workflow.model.engine.WFEngine.MethodType;
import com.peldelia.workflow.service.das.model.entities.WFAgentInternal;
import com.peldelia.workflow.task.engtask.agent.WFAgentQueryImpl;

import java.util.List;

public interface IWFAgentQurey {
    /**
     * As an interface field it is implicitly static final, so one instance is created when the
     * interface is initialized and shared by all callers.
     */
    public static final IWFAgentQurey INSTANCE = new WFAgentQueryImpl();

    /**
     * 根据委托人查询委托信息(所有委托时间段都查询出来)
     */
    @WFEngine(methodType = MethodType.QRY, idType = IDType.NO_ID, actionDesc = "Query agent by agent from ")
    public AgentInfo[] queryAgentByAgentFrom(WFSessionHandle sessionHandle, String agentFrom)
            throws WFServiceException;

    /**
     * 根据被委托人和类型查询委托信息(所有委托时间段都查询出来)
     */
    @WFEngine(methodType = MethodType.QRY, idType = IDType.NO_ID, actionDesc = "Query agent by agent to ")
    public AgentInfo[] queryAgentByAgentTo(WFSessionHandle sessionHandle, String agentTo, String type)
            throws WFServiceException;

    /**
     * Takes a WFAgentInternal as its query argument and returns entities in a List rather than
     * AgentInfo objects.
     */
    @WFEngine(methodType = MethodType.QRY, idType = IDType.NO_ID, actionDesc = "Common query agent ")
    public List<WFAgentInternal> commonQueryAgent(WFSessionHandle sessionHandle, WFAgentInternal agent)
            throws WFServiceException;

    @WFEngine(methodType = MethodType.QRY, idType = IDType.NO_ID, actionDesc = "Query agent detail ")
    public AgentInfo queryAgentDetail(WFSessionHandle sessionHandle, long agentID)
            throws WFServiceException;

}
