/*
 * Runs an application call on the current thread inside a transactional template, then feeds the
 * result back through the invoker's input and output handlers. run executes the target method with
 * join or suspend transaction semantics and shapes the result and parameter lists by application
 * type. It finally passes results and any failure to the application callback if one is set;
 * without a callback, a failure is rethrown unchanged.
 */
package com.peldelia.workflow.service.application.invoke.impl;

import com.peldelia.ext.common.transaction.TransactionalMethodTemplate;
import com.peldelia.ext.system.method.LocalMethodCaller;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.model.definition.WFParameter;
import com.peldelia.workflow.service.application.IApplicationCallback;
import com.peldelia.workflow.service.application.IInvokeContext;
import com.peldelia.workflow.service.application.invoke.AbstractInvoker;
import com.peldelia.workflow.service.application.invoke.IRunner;

import java.util.List;

/**
 * 同步调用执行
 */
public class SynchronizeRunner implements IRunner {
	
	private static WFTraceLogger traceLogger = WFTraceLogger.getWFTraceLogger(SynchronizeRunner.class);
	
	/**
	 * 单例模式的持有类 SynchronizeRunner 的唯一实例. 首次调用 getInstance() 时
	 * 进行初始化。
	 */
	private static class SingletonHolder {
		static IRunner instance = new SynchronizeRunner();
	}

	/**
	 * 获得 SynchronizeRunner 的唯一实例。
	 */
	public static IRunner getInstance() {
		return SingletonHolder.instance;
	}

	public void run(IInvokeContext invoke, AbstractInvoker invoker,
			Object targetObj, String methodName, Class[] parameterTypes,
			Object[] parameterValues) throws Throwable {
		
		// A new template is built per call, wrapping the local method caller so the target method
		// is reached by name and parameter types.
		TransactionalMethodTemplate methodTemplate = new TransactionalMethodTemplate(LocalMethodCaller.getInstance());
		String appType = invoke.getActionType();
		List<WFParameter> inputParams = invoke.getInputParameters();
		List<WFParameter> outputParams = invoke.getOutputParameters();
		IApplicationCallback appCallBackModel = invoke.getApplicationCallback();
		Object results = null;
		Throwable throwable = null;
		try {
			results = execute(methodTemplate, targetObj, methodName, 
							invoke.getTransactionType(), parameterTypes, parameterValues);
			Object[] returnValue = new Object[0];
			// pojo and bizlet methods return one value, so it is wrapped, e.g. a return of "ok"
			// becomes {"ok"}; for webservice, inputs and outputs come from the WSDL and no result
			// object is set here; any other type must return an array and carry its real arguments
			// in element 1 of the values.
			if (appType.equals("pojo") || appType.equals("bizlet")) {
				returnValue = new Object[] { results };
				invoke.setResultObject(returnValue);
				invoker.handleInputsResult(methodName, inputParams,	parameterValues, null);
			} else if (appType.equals("webservice")) {
				inputParams = (invoke.getApplicationInfo().getWebService()).getWsdl().getInputParameters();
				invoker.handleInputsResult(methodName, inputParams,	parameterValues, null);
			} else {
				returnValue = (Object[]) results;
				invoke.setResultObject(returnValue);
				invoker.handleInputsResult(methodName, inputParams,	(Object[]) parameterValues[1], null);
			}	
			if (appType.equals("webservice")) {
				outputParams = (invoke.getApplicationInfo().getWebService()).getWsdl().getOutputParameters();
				invoker.handleOutputsResult(methodName, outputParams, (Object[]) results, null);
			} else {
				invoker.handleOutputsResult(methodName, outputParams, returnValue, null);
			}
		} catch (Throwable e) {
			// 收集异常，交由回调处理；没有回调时再抛出
			throwable = e;
		} finally {
			// With a callback present, it receives both result and failure and the failure is not
			// rethrown here; only an exception from the callback itself is logged and wrapped.
			if (appCallBackModel != null) {
				try {
					appCallBackModel.doCallBack(results, throwable, invoke);
				} catch (Exception e) {
					traceLogger.log(40000, "Call back error:", e);
					throw new WFRuntimeException(e.getMessage(), e);
				}
			} else if(throwable != null) {
				throw throwable;
			}
 		}	
	}
	
	/**
	 * 按事务类型调用目标方法
	 */
	private Object execute(TransactionalMethodTemplate methodTemplate, Object target, String methodName, String transactionType,
			Class[] parameterTypes, Object[] parameterValues) 
		throws Throwable {
		// "join" is matched ignoring case, while "suspend" must match exactly.
		if ("join".equalsIgnoreCase(transactionType)) {
			return methodTemplate.callMethodJoinTransaction(target,
					methodName, parameterTypes, parameterValues);
		} else if ("suspend".equals(transactionType)) {
			return methodTemplate.callMethodSuspendTransaction(target,
					methodName, parameterTypes, parameterValues);
		}
		return null;
	}
}
