/*
 * Runs an application method in the caller's thread inside a transaction and then handles its
 * results at once. Each run builds a transactional template over the local method caller and calls
 * the method, either joining or suspending the current transaction. The result is wrapped as an
 * Object[] for pojo types or cast for other types, stored on the invoke context, and passed to the
 * invoker's input and output handlers with a null data context. Any failure is given to the
 * application callback if one exists, or rethrown otherwise.
 */
package com.peldelia.workflow.application.invoke.impl;

import com.peldelia.ext.common.transaction.TransactionalMethodTemplate;
import com.peldelia.ext.system.method.LocalMethodCaller;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.application.IApplicationCallback;
import com.peldelia.workflow.application.IInvokeContext;
import com.peldelia.workflow.application.invoke.AbstractInvoker;
import com.peldelia.workflow.application.invoke.IRunner;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.model.definition.Application;
import com.peldelia.workflow.model.definition.WFParameter;

import java.util.List;

public class SynchronizeRunner implements IRunner {
	
	/**
	 * Holder class that creates the single runner lazily, on the first getInstance call.
	 */
	private static class SingletonHolder{
		static IRunner instance = new SynchronizeRunner();
	}
	
	public static IRunner getInstance() {
		return SingletonHolder.instance;
	}
	
	
	public void run(IInvokeContext invoke, 
					AbstractInvoker invoker,
					Object targetObj, 
					String methodName, 
					Class[] parameterTypes,
					Object[] parameterValues) throws Throwable {
								
			// A new template is built on every run, so no template state is shared between calls.
			TransactionalMethodTemplate methodTemplate = 
				new TransactionalMethodTemplate(LocalMethodCaller.getInstance());
			
			final Application appModel = invoke.getApplicationInfo().getApplication();
			final IApplicationCallback appCallBackModel = invoke.getApplicationCallback();
			final String appType = invoke.getApplicationInfo().getApplicationType();

			List<WFParameter> inputParams = appModel.getInputParameters();
			List<WFParameter> outputParams = appModel.getOutputParameters();
		
			Object results = null;
			Throwable t = null;
			try {
				results = execute(methodTemplate, targetObj, methodName, invoke.getTransactionType(), 
										parameterTypes, 
										parameterValues);
				// A pojo method returns one value, so it is wrapped; other types already return an
				// Object[], which is cast as is.
				Object[] returnValue = new Object[0];
				if(appType.equals("pojo")) {
					returnValue = new Object[]{results};
					invoke.setResultObject(returnValue);
					invoker.handleInputsResult(methodName, inputParams, parameterValues, null);
				} else {
					returnValue = (Object[])results;
					invoke.setResultObject(returnValue);
					// For non-pojo types the arguments sit in element 1 of the {name, arguments}
					// pair.
					invoker.handleInputsResult(methodName, inputParams, (Object[])parameterValues[1], null);
				}
				invoker.handleOutputsResult(methodName, outputParams, returnValue, null);
			} catch(Throwable e) {
				// Any failure from the call or the result handlers is kept and reported in the
				// finally block.
				t = e;
			} finally {
				if(appCallBackModel != null) {
					try {
						// The callback gets the raw result, not the wrapped array, plus any caught
						// error; an Exception it throws is logged and rethrown as a
						// WFRuntimeException.
						appCallBackModel.doCallBack(results, t, invoke);
					} catch (Exception ex) {
						WFTraceLogger.getWFTraceLogger(this.getClass()).log(40000, "Call back error:",ex);
						throw new WFRuntimeException(ex.getMessage(),ex);
					}
				} else {
					// With no callback, the caught failure is rethrown unchanged to run's caller.
					if(t != null) throw t;
				}
			}
	}


	
	private Object execute(TransactionalMethodTemplate methodTemplate, 
			Object targetObj,
			String methodName, 
			String transactionType,
			Class[] parameterTypes,
			Object[] parameterValues) throws Throwable {
		// "join" and "suspend" are matched ignoring case; any other type calls nothing and
		// raises an error.
		if("join".equalsIgnoreCase(transactionType)) {
			return methodTemplate.callMethodJoinTransaction(targetObj, 
					methodName, 
					parameterTypes, 
					parameterValues);
		} else if ("suspend".equalsIgnoreCase(transactionType)) {
			return methodTemplate.callMethodSuspendTransaction(targetObj, 
					methodName, 
					parameterTypes, 
					parameterValues);
		}
		throw new IllegalStateException("Unsupported transaction type: " + transactionType);
	}
}
