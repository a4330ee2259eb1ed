/*
 * Builds four shared engine services at class load and hands them out through static getters. Each
 * service is a proxy from EngineInterceptor.getProxyInstance that wraps a new implementation
 * object with its own EngineInvocationHandlerImpl.
 */
package com.peldelia.workflow.engine.common;

import com.peldelia.workflow.api.proxy.EngineInterceptor;
import com.peldelia.workflow.api.proxy.EngineInvocationHandlerImpl;
import com.peldelia.workflow.task.engproc.CommonInvocationImpl;

public class WFCommonEngineService {
	/**
	 * Each field is assigned only in the static block, so every caller gets the same proxy
	 * instance.
	 */
	private static IWFInternalAction internalAction = null;
	private static CommonInvocation commonInvocation = null;
	private static IQueryManager queryManager = null;
	private static IOptMsgManager optMsgManager = null;
	static {
		// Callers reach the implementations only through these interface-typed proxies; the casts
		// rely on getProxyInstance returning an object of the interface passed as its first
		// argument.
		queryManager = (IQueryManager) EngineInterceptor.getProxyInstance(IQueryManager.class,
				new QueryManagerImpl(), new EngineInvocationHandlerImpl());
		commonInvocation = (CommonInvocation) EngineInterceptor.getProxyInstance(CommonInvocation.class,
				new CommonInvocationImpl(), new EngineInvocationHandlerImpl());
		internalAction = (IWFInternalAction) EngineInterceptor.getProxyInstance(
				IWFInternalAction.class, new WFInternalActionImpl(),
				new EngineInvocationHandlerImpl());
		// OptMsgManager is built here with no arguments; its methods look up their services from
		// WFServiceFactory on each call.
		optMsgManager = (IOptMsgManager) EngineInterceptor.getProxyInstance(IOptMsgManager.class, new OptMsgManager(), new EngineInvocationHandlerImpl());
	
	}
	
	public static IWFInternalAction getInternalAction() {
		return WFCommonEngineService.internalAction;
	}

	public static CommonInvocation getCommonInvocation() {
		return WFCommonEngineService.commonInvocation;
	}
	
	public static IQueryManager getQueryManager() {
		return queryManager;
	}
	
	public static IOptMsgManager getOptMsgManager() {
		return optMsgManager;
	}
}
