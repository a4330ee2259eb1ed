package com.peldelia.workflow.service.application.invoke;

import com.peldelia.workflow.service.application.IInvokeContext;
import com.peldelia.workflow.service.application.invoke.impl.AsynchronismRunner;
import com.peldelia.workflow.service.application.invoke.impl.SynchronizeRunner;

/**
 * 应用运行器，提供同步与异步两种运行方式
 */
public interface IRunner {

	/**
	 * 同步运行
	 */
	public static final IRunner	SYNRUNNER	= SynchronizeRunner.getInstance();
	/**
	 * 异步运行
	 */
	public static final IRunner	ASYRUNNER	= AsynchronismRunner.getInstance();

	/**
	 * 运行
	 * 
	 * @param invoke
	 *            应用运行上下文对象
	 * @param invoker
	 *            实现了 <code>IInvoker</code>的 <code>AbstractInvoker</code>的子类
	 * @param targetObj
	 *            运行或代理的对象
	 * @param methodName
	 *            运行的方法名
	 * @param parameterTypes
	 *            参数类型
	 * @param parameterValues
	 *            参数值
	 */
	public void run(IInvokeContext invoke, AbstractInvoker invoker,
			Object targetObj, String methodName, Class[] parameterTypes,
			Object[] parameterValues) throws Throwable;
}
