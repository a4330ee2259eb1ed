/*
 * Invokes a logic component service named by the application URI. The URI, after $ resolution, is
 * split into component and service names, and the inputs are built into an argument array. The
 * call then goes through the component's invoke method on the synchronous runner, or through an
 * AsynInvokeBiz wrapper on the asynchronous runner, depending on the invoke pattern.
 */
package com.peldelia.workflow.service.application.invoke.impl;

import com.allavan.access.client.ServiceContext;
import com.allavan.engine.component.ILogicComponent;
import com.peldelia.ext.engine.component.asyn.AsynInvokeBiz;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.model.definition.WFParameter;
import com.peldelia.workflow.service.application.IInvokeContext;
import com.peldelia.workflow.service.application.impl.InvokeContext;
import com.peldelia.workflow.service.application.invoke.AbstractInvoker;
import com.peldelia.workflow.service.application.invoke.IRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * com.allavan.engine.component.ILogicComponent 执行单元类
 */
public class BizLogicInvoker extends AbstractInvoker {

	/**
	 * <code>SingletonHolder</code>
	 * 单例
	 */
	private static class SingletonHolder {
		static BizLogicInvoker instance = new BizLogicInvoker();
	}

	public static BizLogicInvoker getInstance() {
		return SingletonHolder.instance;
	}

	public void invoke(IInvokeContext invokeContext) throws Throwable {
		// The cast requires the concrete InvokeContext implementation.
		InvokeContext invoke = (InvokeContext)invokeContext;
		ServiceContext context = new ServiceContext();
		String bizUri = invoke.getApplicationInfo().getApplication().getApplicationUri();
		// 解析出引用的地址
		bizUri = parseInvokeURLForAppName(bizUri);

		// The split is at the last dot: "a.b.Comp.run" gives component "a.b.Comp" and service
		// "run". A URI without a dot makes substring(0, -1) throw.
		int offset = bizUri.lastIndexOf(".");
		String bizLogicComponent = bizUri.substring(0, offset);
		String bizLogicService = bizUri.substring(offset + 1, bizUri.length());

		List parameterValues = new ArrayList();
		// Declared types go into a throwaway list; only the values are needed, because the
		// component takes an Object[].
		buildInvokeParameter(bizUri, invoke.getInputParameters(),
				new ArrayList(), parameterValues);
		
		Object[] values = (Object[]) parameterValues.toArray(new Object[parameterValues.size()]);

		if (invoke.getInvokePattern().equals("synchronous")) {
			ILogicComponent proxy = (ILogicComponent) context.locateBizLogic(bizLogicComponent);
			// The synchronous runner calls invoke(String, Object[]) on the proxy, so the arguments
			// are packed as the service name and the value array.
			Object[] newValues = new Object[2];
			newValues[0] = bizLogicService;
			newValues[1] = values;

			IRunner.SYNRUNNER.run(invoke, this, proxy, "invoke", new Class[] {
					String.class, Object[].class }, newValues);

		} else if (invoke.getInvokePattern().equals("asynchronous")
				|| invoke.getInvokePattern().equals("synbyasy")) {
			AsynInvokeBiz __asynInvokeBiz = new AsynInvokeBiz();
			__asynInvokeBiz.setComponentName(bizLogicComponent);
			__asynInvokeBiz.setMethodName(bizLogicService);
			__asynInvokeBiz.setParams(values);				
			IRunner.ASYRUNNER.run(invoke, this, __asynInvokeBiz, "invoke", null,
					null);
		} else {
			throw new WFRuntimeException(
					21070009,
					new Object[] { invoke.getInvokePattern() });
		}
	}

	/**
	 * In the synchronous path the runner's values are the two-element array built above, so
	 * element 1 holds the real arguments; the null context makes the base method use the default
	 * context.
	 */
	public void handleInputsResult(String methodName,
			List<WFParameter> inputParams, Object[] parameterValues)
			throws ClassNotFoundException {
		super.handleInputsResult(methodName, inputParams,
				(Object[]) parameterValues[1], null);
	}
}
