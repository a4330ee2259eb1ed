/*
 * Calls a business logic component operation named by the application URI, after resolving a
 * leading $name$ prefix, with the last dot separating component from operation. Synchronous calls
 * locate the component through a new ServiceContext and run its generic invoke(String, Object[])
 * through the synchronous runner. The asynchronous patterns instead wrap component, operation and
 * arguments in an AsynInvokeBiz for the asynchronous runner. A single shared instance is handed
 * out through a holder class.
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
 * 业务逻辑组件调用器
 */
public class BizLogicInvoker extends AbstractInvoker {

	/**
	 * @return BizLogicInvoker 单例
	 */
	public static BizLogicInvoker getInstance() {
		// The holder class is initialised on first access, so the instance is created once and
		// only when first requested.
		return SingletonHolder.instance;
	}

	/**
	 * BizLogicInvoker 单例句柄
	 */
	private static class SingletonHolder {

		/**
		 * 实例
		 */
		static BizLogicInvoker instance = new BizLogicInvoker();
	}

	@Override
	public void invoke(IInvokeContext invokeContext) throws Throwable {
		InvokeContext invoke = (InvokeContext) invokeContext;

		ServiceContext context = new ServiceContext();

		String bizUri = invoke.getApplicationInfo().getApplication().getApplicationUri();
		//解析以$name$开头的调用URL
		bizUri = parseInvokeURLForAppName(bizUri);
		// Splits on the last dot, e.g. "order.OrderBiz.submit" gives component "order.OrderBiz"
		// and operation "submit".
		int offset = bizUri.lastIndexOf(".");
		String bizLogicComponent = bizUri.substring(0, offset);
		String bizLogicService = bizUri.substring(offset + 1, bizUri.length());

		List parameterValues = new ArrayList();
		// Parameter classes go into a list that is discarded, since the target is reached through
		// a generic invoke(String, Object[]) signature rather than a typed method.
		buildInvokeParameter(bizUri, invoke.getInputParameters(), new ArrayList(), parameterValues);
		Object[] values = (Object[]) parameterValues.toArray(new Object[parameterValues.size()]);
		// process canonical invoke pattern first
		if (invoke.getInvokePattern().equals("synchronous")) {

			ILogicComponent proxy = context.locateBizLogic(bizLogicComponent);

			// Arguments are wrapped as {operation name, argument array} to match that
			// invoke(String, Object[]) signature.
			Object[] newValues = new Object[] {bizLogicService, values};

			IRunner.SYNRUNNER.run(invoke, this, proxy, "invoke", new Class[] {String.class, Object[].class}, newValues);

		} else if (invoke.getInvokePattern().equals("asynchronous") || invoke.getInvokePattern().equals("synbyasy")) {
			AsynInvokeBiz __asynInvokeBiz = new AsynInvokeBiz();
			__asynInvokeBiz.setComponentName(bizLogicComponent);
			__asynInvokeBiz.setMethodName(bizLogicService);
			__asynInvokeBiz.setParams(values);
			IRunner.ASYRUNNER.run(invoke, this, __asynInvokeBiz, "invoke", null, null);
		} else {
			// Any pattern other than synchronous, asynchronous or synbyasy raises 21070009 naming
			// the pattern.
			throw new WFRuntimeException(21070009, new Object[] { invoke.getInvokePattern() });
		}

	}


	public void handleInputsResult(IInvokeContext invokeContext, String methodName, List<WFParameter> inputParams, Object[] parameterValues) throws ClassNotFoundException {
		// Expects an array shaped like newValues in invoke, whose element 1 holds the business
		// arguments; it is unwrapped before the shared write-back, which then uses the default
		// data context.
		super.handleInputsResult(invokeContext, methodName, inputParams, (Object[])((Object[])parameterValues[1]), null);
	}
}
