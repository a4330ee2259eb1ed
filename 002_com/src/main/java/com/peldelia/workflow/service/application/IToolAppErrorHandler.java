package com.peldelia.workflow.service.application;

/**
 * 工具（应用）异常，处理接口
 * 
 * 
 */
public interface IToolAppErrorHandler {
	/**
	 * 处理
	 * 
	 * @throws Throwable
	 */
	public void handlerError(IInvokeContext invokeContext, Throwable e) throws Throwable;
}
