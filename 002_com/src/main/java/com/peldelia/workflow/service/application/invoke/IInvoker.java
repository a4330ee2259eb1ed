package com.peldelia.workflow.service.application.invoke;

import com.peldelia.workflow.service.application.IInvokeContext;

/**
 * <code>IInvoker</code>
 * 应用的执行单元实现接口，在运行过程中，根据不同的应用执行类型可以生成不同的执行单元，即<code>IInvoker</code>的
 * 具体实现对象
 * 
 */
public interface IInvoker {

	/**
	 * 调用本次调用请求
	 * 
	 * @param invokeContext 调用上下文， 包括调用期间可以使用到的所有参数
	 */
	public void invoke(IInvokeContext invokeContext) throws Throwable;

}
