package com.peldelia.workflow.application;

/**
 * 工作流应用调用接口
 * 
 * 
 */
public interface IApplicationCaller {
	
	/**
	 * 处理应用调用请求。负责处理流程所有工具应用请求，包括异步/回调 类型应用请求
	 * @throws Throwable
	 */
	public void handleInvoke() throws Throwable;

}
