/*
 * Static entry point to the workflow engine's managers. Most getters pass each call on to
 * ProcessEngineService, TaskEngineService, WFCommonEngineService or DefinitionEngineService, and
 * nothing is cached here. Separately, a class-keyed map is filled once at class load, so
 * getServiceImplementByClass can find an engine object from a class literal. The map keeps the
 * objects the engine services returned at load time, while the getters ask those services again on
 * every call.
 */
package com.peldelia.workflow.api;

import com.peldelia.workflow.api.appointparti.WFAppointParticipantManagerImpl;
import com.peldelia.workflow.api.engine.ActivityInstManager;
import com.peldelia.workflow.api.engine.ProcessInstManager;
import com.peldelia.workflow.api.engine.WFAppointParticipantManager;
import com.peldelia.workflow.api.engine.WFHandoverManager;
import com.peldelia.workflow.api.engine.WorkItemManager;
import com.peldelia.workflow.api.engproc.ActivityInstManagerImpl;
import com.peldelia.workflow.api.engproc.ProcessInstManagerImpl;
import com.peldelia.workflow.api.engtask.WorkItemManagerImpl;
import com.peldelia.workflow.api.proxy.EngineInterceptor;
import com.peldelia.workflow.api.proxy.EngineInvocationHandlerImpl;
import com.peldelia.workflow.api.task.agent.IWFAgentManager;
import com.peldelia.workflow.engine.common.CommonInvocation;
import com.peldelia.workflow.engine.common.ConnectManager;
import com.peldelia.workflow.engine.common.IQueryManager;
import com.peldelia.workflow.engine.common.IWFInternalAction;
import com.peldelia.workflow.engine.common.WFCommonEngineService;
import com.peldelia.workflow.engine.common.WFInternalActionImpl;
import com.peldelia.workflow.engine.definition.DefinitionEngineService;
import com.peldelia.workflow.engine.definition.DefinitionManager;
import com.peldelia.workflow.engine.definition.ProcPublishManager;
import com.peldelia.workflow.engine.scheduler.ProcessEngineService;
import com.peldelia.workflow.engine.scheduler.engine.IRelativeDataManager;
import com.peldelia.workflow.engine.scheduler.engine.ISupervisionManager;
import com.peldelia.workflow.engine.scheduler.engine.RollBackManager;
import com.peldelia.workflow.engine.scheduler.engine.WFFreeFlowManager;
import com.peldelia.workflow.engine.scheduler.engproc.RelativeDataManagerImpl;
import com.peldelia.workflow.engine.scheduler.engproc.rollback.RollBackManagerImpl;
import com.peldelia.workflow.engine.transhistory.IHistoryTransManager;
import com.peldelia.workflow.task.ISecurityManager;
import com.peldelia.workflow.task.TaskEngineService;
import com.peldelia.workflow.task.engine.IWorklistQueryWithBizInfo;
import com.peldelia.workflow.task.engine.WFDelegateManager;
import com.peldelia.workflow.task.engine.WorklistQueryManager;
import com.peldelia.workflow.task.engine.WorklistQueryManagerBasic;
import com.peldelia.workflow.task.engproc.CommonInvocationImpl;
import com.peldelia.workflow.task.engtask.delegate.WFDelegateManagerImpl;

import java.util.HashMap;
import java.util.Map;

public class EngineService {


    /**
     * Keys are Class objects, mostly implementation classes; values are the engine objects
     * registered in the static block. This initializer runs before the static block because it
     * appears above it, so the map exists when the puts run.
     */
    private static Map serviceMapping = new HashMap();

    static {
        // Any exception thrown by these engine service calls during class initialization surfaces
        // as an ExceptionInInitializerError. After that the class cannot be used.
        serviceMapping.put(ActivityInstManagerImpl.class, ProcessEngineService.getActivityInstManager());
        serviceMapping.put(ProcessInstManagerImpl.class, ProcessEngineService.getProcessInstManager());

        serviceMapping.put(WorkItemManagerImpl.class, TaskEngineService.getWorkItemManager());
        serviceMapping.put(RelativeDataManagerImpl.class, ProcessEngineService.getRelativeDataManager());
        // This key is the WFFreeFlowManager type itself, not an Impl class as with most other
        // entries.
        serviceMapping.put(WFFreeFlowManager.class, ProcessEngineService.getFreeFlowManager());
        serviceMapping.put(RollBackManagerImpl.class, ProcessEngineService.getRollBackManager());
        serviceMapping.put(WFAppointParticipantManagerImpl.class, ProcessEngineService.getAppointParticipantManager());
        serviceMapping.put(WFDelegateManagerImpl.class, TaskEngineService.getDelegateManager());
        // The instance created here is new, so it is a separate object from whatever
        // getCommonInvocation returns.
        serviceMapping.put(CommonInvocationImpl.class, new CommonInvocationImpl());

        //注入IWFInternalAction 代理实现类;
        IWFInternalAction internalAction;
        // The map stores a proxy around a new WFInternalActionImpl rather than the raw object, so
        // lookups through the map get the EngineInvocationHandlerImpl handling. The cast needs the
        // proxy to implement IWFInternalAction, which is the interface passed in.
        internalAction = (IWFInternalAction)EngineInterceptor.getProxyInstance(IWFInternalAction.class, new WFInternalActionImpl(), new EngineInvocationHandlerImpl());
        serviceMapping.put(WFInternalActionImpl.class, internalAction);

    }

    public static IHistoryTransManager getHistoryTransManager() {
        return ProcessEngineService.getHistoryTransManager();
    }


    public static ActivityInstManager getActivityInstManager() {
        return ProcessEngineService.getActivityInstManager();
    }

    public static DefinitionManager getDefinitionManager() {
        return DefinitionEngineService.getDefinitionManager();
    }

    public static ProcessInstManager getProcessInstManager() {
        return ProcessEngineService.getProcessInstManager();
    }

    public static WorkItemManager getWorkItemManager() {
        return TaskEngineService.getWorkItemManager();
    }

    public static IRelativeDataManager getRelativeDataManager() {
        return ProcessEngineService.getRelativeDataManager();
    }

    public static RollBackManager getRollBackManager() {
        return ProcessEngineService.getRollBackManager();
    }

    public static IWFAgentManager getAgentManager() {
        return TaskEngineService.getAgentManager();
    }

    public static WFAppointParticipantManager getAppointParticipantManager() {
        return ProcessEngineService.getAppointParticipantManager();
    }

    public static WFDelegateManager getDelegateManager() {
        return TaskEngineService.getDelegateManager();
    }

    public static WFFreeFlowManager getFreeFlowManager() {
        return ProcessEngineService.getFreeFlowManager();
    }

    public static ProcPublishManager getProcPublishManager() {
        return ProcessEngineService.getProcPublishManager();
    }

    public static ISecurityManager getSecruityManager() {
        return TaskEngineService.getSecruityManager();
    }

    public static WorklistQueryManager getWorklistQueryManager() {
        return TaskEngineService.getWorklistQueryManager();
    }

    public static WFHandoverManager getHandleManager() {
        return TaskEngineService.getHandoverManager();
    }

    public static WorklistQueryManagerBasic getWorklistQueryManagerBasic() {
        return TaskEngineService.getWorklistQueryManagerBasic();
    }

    public static CommonInvocation getCommonInvocation() {
        return WFCommonEngineService.getCommonInvocation();
    }

    public static IQueryManager getQueryManager() {
        return WFCommonEngineService.getQueryManager();
    }

    public static ISupervisionManager getSupervisionManager() {
        return ProcessEngineService.getSupervisionManager();
    }


    /**
     * This getter returns WFCommonEngineService's object. The proxy built in the static block is
     * reached only through getServiceImplementByClass(WFInternalActionImpl.class).
     */
    public static IWFInternalAction getInternalAction() {
        return WFCommonEngineService.getInternalAction();
    }

    /**
     * Unlike the other getters, this one returns the ConnectManager singleton directly instead of
     * going through an engine service.
     */
    public static ConnectManager getConnectManager() {
        return ConnectManager.INSTANCE;
    }

    public static IWorklistQueryWithBizInfo getWorklistQueryWithBizInfo() {
        return TaskEngineService.getWorklistQueryWithBizInfo();
    }

    /**
     * Lookup is by exact Class, with no supertype matching. For example,
     * ActivityInstManagerImpl.class yields the manager captured at load, while
     * ActivityInstManager.class yields null. Callers must cast the returned Object.
     */
    public static Object getServiceImplementByClass(Class clazz) {
        return serviceMapping.get(clazz);
    }

}
