/*
 * Creates one proxy per task-engine service interface when the class is initialized, and hands
 * them out through static getters. Each proxy comes from EngineInterceptor.getProxyInstance, given
 * the interface, a new implementation object and its own new EngineInvocationHandlerImpl, so
 * callers get the proxy rather than the implementation object. The fields are written only by the
 * static block, so every getter returns the same object for the life of the class. If any
 * construction in that block throws, class initialization fails and none of the getters can be
 * used.
 */
package com.peldelia.workflow.task;

import com.peldelia.workflow.api.engine.WFHandoverManager;
import com.peldelia.workflow.api.engine.WorkItemManager;
import com.peldelia.workflow.api.engtask.WorkItemManagerImpl;
import com.peldelia.workflow.api.engtask.agent.WFAgentManagerImpl;
import com.peldelia.workflow.api.engtask.handover.WFHandoverManagerImpl;
import com.peldelia.workflow.api.proxy.EngineInterceptor;
import com.peldelia.workflow.api.proxy.EngineInvocationHandlerImpl;
import com.peldelia.workflow.api.task.agent.IWFAgentManager;
import com.peldelia.workflow.task.engine.IWorklistQueryWithBizInfo;
import com.peldelia.workflow.task.engine.WFDelegateManager;
import com.peldelia.workflow.task.engine.WorklistQueryManager;
import com.peldelia.workflow.task.engine.WorklistQueryManagerBasic;
import com.peldelia.workflow.task.engtask.delegate.WFDelegateManagerImpl;
import com.peldelia.workflow.task.engtask.secur.WFSecurityManagerImpl;
import com.peldelia.workflow.task.engtask.worklist.WorklistQueryManagerBasicImpl;
import com.peldelia.workflow.task.engtask.worklist.WorklistQueryManagerImpl;
import com.peldelia.workflow.task.engtask.worklist.WorklistQueryWithBizInfoImpl;

public class TaskEngineService {
    /**
     * Shared proxy instances, null only until the static block assigns them; each field is typed
     * by its interface, not by the implementation behind it.
     */
    private static WorkItemManager workItemManager = null;
    private static IWFAgentManager agentManager = null;
    private static WFDelegateManager delegateManager = null;
    private static WorklistQueryManager worklistQueryManager = null;
    private static WorklistQueryManagerBasic worklistQueryManagerBasic = null;
    private static WFHandoverManager handoverManager = null;
    private static ISecurityManager secruityManager = null;
    private static IWorklistQueryWithBizInfo worklistQueryWithBizInfo = null;

    static {
        // No assignment here depends on another; each cast succeeds only if getProxyInstance
        // returns an object implementing the interface passed in, and a ClassCastException here
        // fails class initialization.
        worklistQueryManager = (WorklistQueryManager) EngineInterceptor.getProxyInstance(WorklistQueryManager.class,
                new WorklistQueryManagerImpl(), new EngineInvocationHandlerImpl());
        workItemManager = (WorkItemManager) EngineInterceptor.getProxyInstance(WorkItemManager.class,
                new WorkItemManagerImpl(), new EngineInvocationHandlerImpl());
        agentManager = (IWFAgentManager) EngineInterceptor.getProxyInstance(IWFAgentManager.class,
                new WFAgentManagerImpl(), new EngineInvocationHandlerImpl());
        delegateManager = (WFDelegateManager) EngineInterceptor.getProxyInstance(WFDelegateManager.class,
                new WFDelegateManagerImpl(), new EngineInvocationHandlerImpl());
        worklistQueryManagerBasic = (WorklistQueryManagerBasic) EngineInterceptor.getProxyInstance(WorklistQueryManagerBasic.class,
                new WorklistQueryManagerBasicImpl(), new EngineInvocationHandlerImpl());
        handoverManager = (WFHandoverManager) EngineInterceptor.getProxyInstance(WFHandoverManager.class,
                new WFHandoverManagerImpl(), new EngineInvocationHandlerImpl());
        secruityManager = (ISecurityManager) EngineInterceptor.getProxyInstance(ISecurityManager.class,
                new WFSecurityManagerImpl(), new EngineInvocationHandlerImpl());
        worklistQueryWithBizInfo = (IWorklistQueryWithBizInfo) EngineInterceptor.getProxyInstance(IWorklistQueryWithBizInfo.class,
                new WorklistQueryWithBizInfoImpl(), new EngineInvocationHandlerImpl());
    }

    /**
     * The getters do no construction or checks; they return the instance created at class load,
     * the same one on every call.
     */
    public static WorkItemManager getWorkItemManager() {
        return workItemManager;
    }

    public static IWFAgentManager getAgentManager() {
        return agentManager;
    }

    public static WFDelegateManager getDelegateManager() {
        return delegateManager;
    }

    public static WorklistQueryManager getWorklistQueryManager() {
        return worklistQueryManager;
    }

    public static WorklistQueryManagerBasic getWorklistQueryManagerBasic() {
        return worklistQueryManagerBasic;
    }

    public static WFHandoverManager getHandoverManager() {
        return handoverManager;
    }

    /**
     * Returns the proxy wrapping WFSecurityManagerImpl; the field and getter names are spelled as
     * they stand, so callers must use getSecruityManager.
     */
    public static ISecurityManager getSecruityManager() {
        return secruityManager;
    }

    public static IWorklistQueryWithBizInfo getWorklistQueryWithBizInfo() {
        return worklistQueryWithBizInfo;
    }

}
