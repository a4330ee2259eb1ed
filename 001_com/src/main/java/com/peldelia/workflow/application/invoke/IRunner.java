package com.peldelia.workflow.application.invoke;

import com.peldelia.workflow.application.IInvokeContext;
import com.peldelia.workflow.application.invoke.impl.AsynchronismRunner;
import com.peldelia.workflow.application.invoke.impl.SynchronizeRunner;

/**
 * Both runners are shared singletons exposed as constants: synchronous and asynchronous.
 */
public interface IRunner {
	
	/**
	 * Initialised when IRunner is first loaded, so SynchronizeRunner.getInstance must not depend
	 * on IRunner being ready.
	 */
	public static IRunner SYNRUNNER=SynchronizeRunner.getInstance();
	
	public static IRunner ASYRUNNER=AsynchronismRunner.getInstance();

	/**
	 * 运行POJO的方法
	 * @param invokeContext 调用上下文
	 * @param invoker 调用的Pojo Invoker对象，用于帮助Runner处理返回值和构造参数
	 * @param service 被调用的对象
	 * @param methodName 调用的方法名
	 * @param parameterClazz 调用方法参数类型定义
	 * @param parameterValues 调用方法参数值数组
	 * @throws Throwable
	 */
	public abstract void run(IInvokeContext invokeContext,
			AbstractInvoker invoker,Object service,String methodName,Class[] parameterClazz,Object[] parameterValues)
			throws Throwable;

}
