/*
 * Runs an invoker's target method in the calling thread through a transaction template, then feeds
 * the inputs and outputs back to the invoker. run executes the call with join or suspend semantics
 * and unpacks the result differently for pojo/bizlet, webservice and other action types. It then
 * calls the invoker's input handler before its output handler. A throwable raised anywhere in that
 * sequence is captured: it goes to the application callback when one is set, and is rethrown
 * otherwise.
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

public class SynchronizeRunner implements IRunner {
	
	private static WFTraceLogger traceLogger = WFTraceLogger.getWFTraceLogger(SynchronizeRunner.class);
	
	private static class SingletonHolder{
		static IRunner instance = new SynchronizeRunner();
	}
	
	public static IRunner getInstance(){
		return SingletonHolder.instance;
	}
	
	public void run(IInvokeContext invoke, 
			        AbstractInvoker invoker,
			        Object targetObj,
			        String methodName,
			        Class[] parameterTypes,
			        Object[] parameterValues) throws Throwable {
		// A new template is built on every call, so no state is kept between invocations.
		TransactionalMethodTemplate methodTemplate = new TransactionalMethodTemplate(LocalMethodCaller.getInstance());
		String appType = invoke.getActionType();
		List<WFParameter> inputParams = invoke.getInputParameters();
		List<WFParameter> outputParams = invoke.getOutputParameters();
		IApplicationCallback appCallBackModel = invoke.getApplicationCallback();
		Object results = null;
		Throwable throwable = null;
		try{
			// For a transaction type other than join or suspend, execute returns null without
			// calling the target method.
			results = execute(methodTemplate,targetObj,methodName,invoke.getTransactionType(),parameterTypes,parameterValues);
			
			Object[] returnValue = new Object[0];
			// These types return a single value, which is wrapped into a one-element array so
			// output handling can index it like the other types.
			if(appType.equals("pojo") || appType.equals("bizlet")){
				returnValue = new Object[]{results};
				invoke.setResultObject(returnValue);
				invoker.handleInputsResult(invoke,methodName,inputParams,parameterValues,null);
			}else if (appType.equals("webservice")){
				// Web service inputs come from the WSDL definition rather than the context's list,
				// and the argument array is passed whole.
				inputParams = invoke.getApplicationInfo().getWebService().getWsdl().getInputParameters();
				invoker.handleInputsResult(invoke, methodName, inputParams, parameterValues,null);
			}else {
				// Other types must return an Object[] and carry their arguments nested at
				// parameterValues[1]; otherwise these casts throw ClassCastException, which is
				// handled like any other failure.
				returnValue = (Object[])results;
				invoke.setResultObject(returnValue);
				invoker.handleInputsResult(invoke, methodName, inputParams, (Object[])parameterValues[1],null);
			}
			
			// Web service results are cast to Object[] and matched against the WSDL's output
			// parameters.
			if(appType.equals("webservice")){
				outputParams = invoke.getApplicationInfo().getWebService().getWsdl().getOutputParameters();
				invoker.handleOutputsResult(invoke, methodName, outputParams, (Object[])results,null);
			}else {
				invoker.handleOutputsResult(invoke, methodName, outputParams, returnValue,null);
			}
		}catch(Throwable t){
			// 有回调时异常交给回调处理，否则在 finally 中抛出
			throwable = t;
		}finally{
			// With a callback, the throwable is passed to it and not rethrown; results stays null
			// if execute failed. A failing callback is logged and wrapped in WFRuntimeException.
			if(appCallBackModel != null){
				try{
					appCallBackModel.doCallBack(results,throwable,invoke);
				}catch(Exception ex){
					/*
					 * 日志如下:
					 * Call back error:
					 */
					traceLogger.log(40000, "Call back error:", ex);
					throw new WFRuntimeException(ex.getMessage(),ex);
				}
			}else{
				// Without a callback, the captured throwable is rethrown unchanged.
				if(throwable != null)throw throwable;
			}
		}
	}
	
	/**
	 * "join" is compared ignoring case, but "suspend" must match exactly.
	 */
	private Object execute(TransactionalMethodTemplate methodTemplate,Object target,String methodName,String transactionType,Class[] parameterTypes,Object[] parameterValues) throws Throwable{
		if("join".equalsIgnoreCase(transactionType)){
			return methodTemplate.callMethodJoinTransaction(target, methodName, parameterTypes, parameterValues);
		}else if("suspend".equals(transactionType)){
			return methodTemplate.callMethodSuspendTransaction(target, methodName, parameterTypes, parameterValues);
		}
		return null;
	}
	

}
