/*
 * Builds three engine proxies when the class loads, each wrapping an implementation of
 * IQueryManager, CommonInvocation or IWFInternalAction behind EngineInterceptor with its own
 * EngineInvocationHandlerImpl. The static getters always return these same proxies, so calls made
 * through them pass through the invocation handler instead of reaching the implementations
 * directly.
 */
package com.peldelia.workflow.engine.common;

import com.peldelia.workflow.api.proxy.EngineInterceptor;
import com.peldelia.workflow.api.proxy.EngineInvocationHandlerImpl;
import com.peldelia.workflow.task.engproc.CommonInvocationImpl;

/**
 * <p>
 * 引擎内部动作获取，该类中包含的接口可以运行在引擎环境中，如果在管理等环境中运行，则如果不做任何处理，则
 * 自动将这些方法代理到引擎中运行，异步返回不确定返回结果，等等价于直接调用相关的接口获取同步返回结果
 */
public class WFCommonEngineService {
	
	/**
	 * Set once by the static initializer and returned by its getter; nothing writes these fields
	 * afterwards.
	 */
	private static IWFInternalAction internalAction=null;
	private static CommonInvocation commonInvocation=null;
	private static IQueryManager queryManager=null;
 
	static {
		// Each proxy gets a fresh handler instance, so no handler object is shared between the
		// three services.
		queryManager = (IQueryManager)EngineInterceptor.getProxyInstance(IQueryManager.class, new QueryManagerImpl(), new EngineInvocationHandlerImpl());
		commonInvocation = (CommonInvocation)EngineInterceptor.getProxyInstance(CommonInvocation.class, new CommonInvocationImpl(), new EngineInvocationHandlerImpl());
		internalAction = (IWFInternalAction)EngineInterceptor.getProxyInstance(IWFInternalAction.class, new WFInternalActionImpl(), new EngineInvocationHandlerImpl());
	}
	
	public static IWFInternalAction getInternalAction(){
		return internalAction;
	}
	
	public static CommonInvocation getCommonInvocation(){
		return commonInvocation;
	}
	
	public static IQueryManager getQueryManager(){
		return queryManager;
	}
	
}
