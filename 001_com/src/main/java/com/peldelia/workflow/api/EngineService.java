/*
 * Holds one process-wide instance of each workflow engine manager in static fields and hands them
 * out through static getters, so every caller shares the same objects. The static block runs once
 * when the class loads. It first assigns plain implementations, then replaces most of them with
 * proxies that EngineInterceptor.getProxyInstance builds from the interface, a new implementation
 * and a new EngineInvocationHandlerImpl. The connection manager and the query manager keep their
 * plain implementations, and the internal action receives only a proxy. No setter exists, so none
 * of these instances can be swapped after loading.
 */
package com.peldelia.workflow.api;

import com.peldelia.workflow.api.engine.ActivityInstManager;
import com.peldelia.workflow.api.engine.CommonInvocation;
import com.peldelia.workflow.api.engine.ConnectManager;
import com.peldelia.workflow.api.engine.DefinitionManager;
import com.peldelia.workflow.api.engine.IRelativeDataManager;
import com.peldelia.workflow.api.engine.ISupervisionManager;
import com.peldelia.workflow.api.engine.IWFInternalAction;
import com.peldelia.workflow.api.engine.ProcDefQueryManager;
import com.peldelia.workflow.api.engine.ProcPublishManager;
import com.peldelia.workflow.api.engine.ProcessInstManager;
import com.peldelia.workflow.api.engine.RollBackManager;
import com.peldelia.workflow.api.engine.WFAppointParticipantManager;
import com.peldelia.workflow.api.engine.WFDelegateManager;
import com.peldelia.workflow.api.engine.WFFreeFlowManager;
import com.peldelia.workflow.api.engine.WFHandoverManager;
import com.peldelia.workflow.api.engine.WFSecurityManager;
import com.peldelia.workflow.api.engine.WorkItemManager;
import com.peldelia.workflow.api.engine.WorklistQueryManager;
import com.peldelia.workflow.api.engine.WorklistQueryManagerBasic;
import com.peldelia.workflow.engproc.ActivityInstManagerImpl;
import com.peldelia.workflow.engproc.CommonInvocationImpl;
import com.peldelia.workflow.engproc.ConnectManagerImpl;
import com.peldelia.workflow.engproc.DefinitionManagerImpl;
import com.peldelia.workflow.engproc.ProcessInstManagerImpl;
import com.peldelia.workflow.engproc.QueryManagerImpl;
import com.peldelia.workflow.engproc.RelativeDataManagerImpl;
import com.peldelia.workflow.engproc.SupervisionManagerImpl;
import com.peldelia.workflow.engproc.WFInternalActionImpl;
import com.peldelia.workflow.engproc.appointparti.WFAppointParticipantManagerImpl;
import com.peldelia.workflow.engproc.freeflow.WFFreeFlowManagerImpl;
import com.peldelia.workflow.engproc.procdefpub.ProcPubishManagerImpl;
import com.peldelia.workflow.engproc.procdefqry.ProcDefQueryManagerImpl;
import com.peldelia.workflow.engproc.proxy.EngineInterceptor;
import com.peldelia.workflow.engproc.proxy.EngineInvocationHandlerImpl;
import com.peldelia.workflow.engproc.rollback.RollBackManagerImpl;
import com.peldelia.workflow.engtask.WorkItemManagerImpl;
import com.peldelia.workflow.engtask.agent.WFAgentManagerImpl;
import com.peldelia.workflow.engtask.delegate.WFDelegateManagerImpl;
import com.peldelia.workflow.engtask.handover.WFHandoverManagerImpl;
import com.peldelia.workflow.engtask.secur.WFSecurityManagerImpl;
import com.peldelia.workflow.engtask.worklist.WorklistQueryManagerBasicImpl;
import com.peldelia.workflow.engtask.worklist.WorklistQueryManagerImpl;
import com.peldelia.workflow.task.api.agent.IWFAgentManager;

/**
 * 提供对流程定义、流程实例、活动实例的管理功能
 *
 */
public class EngineService {
	
	/**
	 * Shared by all callers. After the static block it holds a proxy, not the
	 * ActivityInstManagerImpl created first.
	 */
	private static ActivityInstManager activityInstManager;

	/**
	 * Returned by both getDefinitionManager and getDefinitionStoreManager, which therefore give
	 * the same proxy.
	 */
	private static DefinitionManager definitionStoreManager;

	private static ProcessInstManager processInstManager;

	private static WorkItemManager workItemManager;
	
	private static IRelativeDataManager relativeDataManager;
	
	/**
	 * Never wrapped by EngineInterceptor, so calls on it reach ConnectManagerImpl directly without
	 * passing through EngineInvocationHandlerImpl.
	 */
	private static ConnectManager connectManager;
	
	private static RollBackManager rollBackManager;
	
	private static ProcDefQueryManager procDefQueryManager;
	
	private static ProcPublishManager procPublishManager;
	
	/**
	 * Typed by IWFAgentManager from the task API package, yet proxied through EngineInterceptor
	 * just like the engine managers.
	 */
	private static IWFAgentManager agentManager;
	
	private static WFAppointParticipantManager appointParticipantManager;
	
	private static WFDelegateManager delegateManager;
	
	private static WFFreeFlowManager freeFlowManager;
	
	private static WFSecurityManager secruityManager;
	
	private static WorklistQueryManager worklistQueryManager;
	
	/**
	 * Stays null between its first assignment and the final proxy assignment in the static block.
	 * Once class loading completes it holds the proxy.
	 */
	private static IWFInternalAction internalAction;
	
	private static WorklistQueryManagerBasic worklistQueryManagerBasic;
	
	private static CommonInvocation commonInvocation;
	
	/**
	 * Exposed through getHandleManager, whose name differs from this field's.
	 */
	private static WFHandoverManager handoverManager;
	
	/**
	 * Like connectManager, this field keeps the plain QueryManagerImpl, so this class does not
	 * route IQueryManager calls through EngineInvocationHandlerImpl.
	 */
	private static IQueryManager queryManager;
	
	private static ISupervisionManager supervisionManager;

	static {
		// Each field gets a plain implementation first. If any constructor here throws, class
		// initialization aborts: the first access to EngineService fails with
		// ExceptionInInitializerError and later ones fail with NoClassDefFoundError.
		activityInstManager = new ActivityInstManagerImpl();
		
		definitionStoreManager = new DefinitionManagerImpl();
		
		processInstManager = new ProcessInstManagerImpl();
		
		workItemManager = new WorkItemManagerImpl();
		
		relativeDataManager = new RelativeDataManagerImpl();
		
		// This ConnectManagerImpl remains the final value of connectManager; no proxy replaces it
		// below.
		connectManager = new ConnectManagerImpl();
		
		rollBackManager = new RollBackManagerImpl();
		
		procDefQueryManager = new ProcDefQueryManagerImpl();
		
		procPublishManager = new ProcPubishManagerImpl();
		
		agentManager = new WFAgentManagerImpl();
		
		appointParticipantManager = new WFAppointParticipantManagerImpl();
		
		delegateManager = new WFDelegateManagerImpl();
		
		freeFlowManager = new WFFreeFlowManagerImpl();
		
		secruityManager = new WFSecurityManagerImpl();
		
		worklistQueryManager = new WorklistQueryManagerImpl();
		
		// Null at this point. The only non-null value it ever receives is the proxy assigned at
		// the end of this block.
		internalAction = null;
		
		worklistQueryManagerBasic = new WorklistQueryManagerBasicImpl();
		
		commonInvocation = new CommonInvocationImpl();
		
		handoverManager = new WFHandoverManagerImpl();
		
		// QueryManagerImpl remains the final value of queryManager; no proxy replaces it below.
		queryManager = new QueryManagerImpl();
		
		supervisionManager = new SupervisionManagerImpl();
		
		
		// 以下管理对象替换为经过引擎拦截的代理实例
		activityInstManager = (ActivityInstManager) EngineInterceptor.getProxyInstance(ActivityInstManager.class,
				new ActivityInstManagerImpl(), new EngineInvocationHandlerImpl());
		
		// Like every proxy in this block, this one wraps a newly created implementation and its
		// own EngineInvocationHandlerImpl, not the instance assigned above. No handler instance is
		// shared between managers.
		definitionStoreManager = (DefinitionManager) EngineInterceptor.getProxyInstance(DefinitionManager.class,
				new DefinitionManagerImpl(), new EngineInvocationHandlerImpl());
		
		processInstManager = (ProcessInstManager) EngineInterceptor.getProxyInstance(ProcessInstManager.class,
				new ProcessInstManagerImpl(), new EngineInvocationHandlerImpl());
		
		workItemManager = (WorkItemManager) EngineInterceptor.getProxyInstance(WorkItemManager.class,
				new WorkItemManagerImpl(), new EngineInvocationHandlerImpl());
		
		relativeDataManager = (IRelativeDataManager) EngineInterceptor.getProxyInstance(IRelativeDataManager.class,
				new RelativeDataManagerImpl(), new EngineInvocationHandlerImpl());
		
		rollBackManager = (RollBackManager) EngineInterceptor.getProxyInstance(RollBackManager.class,
				new RollBackManagerImpl(), new EngineInvocationHandlerImpl());
		
		procDefQueryManager = (ProcDefQueryManager) EngineInterceptor.getProxyInstance(ProcDefQueryManager.class,
				new ProcDefQueryManagerImpl(), new EngineInvocationHandlerImpl());
		
		procPublishManager = (ProcPublishManager) EngineInterceptor.getProxyInstance(ProcPublishManager.class,
				new ProcPubishManagerImpl(), new EngineInvocationHandlerImpl());
		
		agentManager = (IWFAgentManager) EngineInterceptor.getProxyInstance(IWFAgentManager.class,
				new WFAgentManagerImpl(), new EngineInvocationHandlerImpl());
		
		appointParticipantManager = (WFAppointParticipantManager) EngineInterceptor.getProxyInstance(WFAppointParticipantManager.class,
				new WFAppointParticipantManagerImpl(), new EngineInvocationHandlerImpl());
		
		delegateManager = (WFDelegateManager) EngineInterceptor.getProxyInstance(WFDelegateManager.class,
				new WFDelegateManagerImpl(), new EngineInvocationHandlerImpl());
		
		freeFlowManager = (WFFreeFlowManager) EngineInterceptor.getProxyInstance(WFFreeFlowManager.class,
				new WFFreeFlowManagerImpl(), new EngineInvocationHandlerImpl());
		
		secruityManager = (WFSecurityManager) EngineInterceptor.getProxyInstance(WFSecurityManager.class,
				new WFSecurityManagerImpl(), new EngineInvocationHandlerImpl());
		
		worklistQueryManager = (WorklistQueryManager) EngineInterceptor.getProxyInstance(WorklistQueryManager.class,
				new WorklistQueryManagerImpl(), new EngineInvocationHandlerImpl());
		
		// The basic and full worklist query managers are separate proxies over separate
		// implementations, each with its own handler.
		worklistQueryManagerBasic = (WorklistQueryManagerBasic) EngineInterceptor.getProxyInstance(WorklistQueryManagerBasic.class,
				new WorklistQueryManagerBasicImpl(), new EngineInvocationHandlerImpl());
		
		commonInvocation = (CommonInvocation) EngineInterceptor.getProxyInstance(CommonInvocation.class,
				new CommonInvocationImpl(), new EngineInvocationHandlerImpl());
		
		handoverManager = (WFHandoverManager) EngineInterceptor.getProxyInstance(WFHandoverManager.class,
				new WFHandoverManagerImpl(), new EngineInvocationHandlerImpl());
		
		supervisionManager = (ISupervisionManager) EngineInterceptor.getProxyInstance(ISupervisionManager.class,
				new SupervisionManagerImpl(), new EngineInvocationHandlerImpl());
		
		// Unlike the others, this proxy wraps WFInternalActionImpl, a class not instantiated
		// earlier in the block.
		internalAction = (IWFInternalAction) EngineInterceptor.getProxyInstance(IWFInternalAction.class,
				new WFInternalActionImpl(), new EngineInvocationHandlerImpl());
		
		
		
	}

	/**
	 * 获得活动实例管理对象
	 * 
	 * @see com.peldelia.workflow.api.engine.ActivityInstManager
	 */
	public static ActivityInstManager getActivityInstManager() {
		// Returns the shared proxy. Every call gives the same object, and its methods pass through
		// EngineInvocationHandlerImpl.
		return activityInstManager;
	}

	/**
	 * 获得流程定义管理对象
	 * 
	 * @see com.peldelia.workflow.api.engine.DefinitionManager
	 */
	public static DefinitionManager getDefinitionManager() {
		// Returns the same object as getDefinitionStoreManager.
		return definitionStoreManager;
	}

	/**
	 * 获得流程实例管理对象
	 * 
	 * @see com.peldelia.workflow.api.engine.ProcessInstManager
	 */
	public static ProcessInstManager getProcessInstManager() {
		return processInstManager;
	}
	
	/**
	 * 获得任务实例管理对象
	 * 
	 * @see com.peldelia.workflow.api.engine.WorkItemManager
	 */
	public static WorkItemManager getWorkItemManager() {
		return workItemManager;
	}
	
	
	
	/**
	 * 获得关联数据管理对象
	 */
	public static IRelativeDataManager getRelativeDataManager() {
		return relativeDataManager;
	}
	/**
	 * 获得连接管理对象
	 */
	public static ConnectManager getConnectManager() {
		// Returns the plain ConnectManagerImpl, not a proxy.
		return connectManager;
	}
	/**
	 * 获得回滚管理对象
	 */
	public static RollBackManager getRollBackManager() {
		return rollBackManager;
	}
	
	public static IWFAgentManager getAgentManager() {
		return agentManager;
	}
	
	public static WFAppointParticipantManager getAppointParticipantManager() {
		return appointParticipantManager;
	}
	/**
	 * Alias of getDefinitionManager over the same field.
	 */
	public static DefinitionManager getDefinitionStoreManager() {
		return definitionStoreManager;
	}
	
	public static WFDelegateManager getDelegateManager() {
		return delegateManager;
	}

	public static WFFreeFlowManager getFreeFlowManager() {
		return freeFlowManager;
	}
	/**
	 * 获得流程定义查询对象
	 */
	public static ProcDefQueryManager getProcDefQueryManager() {
		// Returns the proxy over ProcDefQueryManagerImpl. The static block assigns every field, so
		// after class loading this getter never returns null.
		return procDefQueryManager;
	}
	/**
	 * 获得流程定义发布管理对象
	 */
	public static ProcPublishManager getProcPublishManager() {
		return procPublishManager;
	}

	public static WFSecurityManager getSecruityManager() {
		return secruityManager;
	}
	
	public static WorklistQueryManager getWorklistQueryManager() {
		return worklistQueryManager;
	}
	  

	/**
	 * Returns the handover manager proxy, despite the getter's name.
	 */
	public static WFHandoverManager getHandleManager() {
		return handoverManager;
	}
	public static WorklistQueryManagerBasic getWorklistQueryManagerBasic() {
		return worklistQueryManagerBasic;
	}

	public static CommonInvocation getCommonInvocation() {
		return commonInvocation;
	}
	
	public static IQueryManager getQueryManager() {
		// Returns the unproxied QueryManagerImpl.
		return queryManager;
	}
	
	public static ISupervisionManager getSupervisionManager() {
		return supervisionManager;
	}
	
	public static IWFInternalAction getInternalAction(){
		// Holds the WFInternalActionImpl proxy once class initialization finishes.
		return internalAction;
	}

}
