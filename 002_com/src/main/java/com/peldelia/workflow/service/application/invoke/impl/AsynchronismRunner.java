/*
 * Runs an application method on a thread-based asynchronous template and finishes the workflow
 * side in the completion callback. run copies everything the callback needs from the invoke
 * context into final locals, resolves the process instance ID, then hands target, method and
 * arguments to the template. On success the callback turns the result into an array, stores it on
 * the context and passes it to the runner callback from ApplicationRunnerCallbackManager. In every
 * case the application callback then receives the raw result and any error.
 */
package com.peldelia.workflow.service.application.invoke.impl;

import com.allavan.common.asyn.AsynMethodTemplate;
import com.allavan.common.asyn.AsynMethodTemplateFactory;
import com.allavan.common.asyn.IAsynCallback;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.commons.logging.LogService;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.model.definition.WFParameter;
import com.peldelia.workflow.service.application.IApplicationCallback;
import com.peldelia.workflow.service.application.IInvokeContext;
import com.peldelia.workflow.service.application.exception.WFApplicationException;
import com.peldelia.workflow.service.application.invoke.AbstractInvoker;
import com.peldelia.workflow.service.application.invoke.ApplicationRunnerCallback;
import com.peldelia.workflow.service.application.invoke.ApplicationRunnerCallbackManager;
import com.peldelia.workflow.service.application.invoke.IRunner;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

import java.util.List;

/**
 * 异步运行器
 */
public class AsynchronismRunner implements IRunner {

	private static WFTraceLogger traceLogger = WFTraceLogger.getWFTraceLogger(AsynchronismRunner.class); 
	
	/**
	 * <code>SingletonHolder</code>
	 * 单例
	 */
	private static class SingletonHolder {
		static IRunner instance = new AsynchronismRunner();
	}

	public static IRunner getInstance() {
		return SingletonHolder.instance;
	}

	public void run(final IInvokeContext invoke, final AbstractInvoker invoker,
			Object targetObj, String methodName,
			Class[] parameterTypes, final Object[] parameterValues)
			throws Throwable {
		// Values are copied out of the context into final locals because the anonymous callback
		// below can only capture effectively final variables.
		final String appType = invoke.getActionType();
		final List<WFParameter> inputParams = invoke.getInputParameters();
		final List<WFParameter> outputParams = invoke.getOutputParameters();
		final WFProcessInstInternal processInstance = invoke.getWFProcessInstance();
		final WFActivityInstInternal activityInstance = invoke.getWFActivityInstance();
		final WFWorkItemInternal workItem = invoke.getWFWorkItem();
		
		final AsynMethodTemplate methodTemplate = AsynMethodTemplateFactory
				.createThreadAsynMethodTemplate();
		
		// The process instance ID comes from the first of process instance, activity instance or
		// work item that is present; with none of them, the call is refused before anything is
		// handed to the template.
		long t_processInstID = 0;
		if (processInstance != null)
			t_processInstID = processInstance.getProcessInstID();
		else if (activityInstance != null)
			t_processInstID = activityInstance.getProcessInstID();
		else if (workItem != null)
			t_processInstID = workItem.getProcessInstID();
		else
			throw new WFApplicationException(21070006);
		
		final long processInstanceID = t_processInstID;
		
		final IApplicationCallback applicationCallback = invoke.getApplicationCallback();
		
		methodTemplate.callMethod(targetObj, methodName, parameterTypes,
				parameterValues, new IAsynCallback() {
					public void doCallBack(Object result, Throwable err) {
						// When the asynchronous call failed, the error is logged here and then
						// passed to the application callback below.
						if(err != null) {
							//出现了异常，先记录，再通过应用调用回调通知
							traceLogger.log(LogService.LEVEL_ERROR, "Asynchronous call error:", err);
						}
						
						Throwable applicationException = null;
						
						if (err == null) {
							try {
								// A POJO call returns one value, so it is wrapped in a one-element
								// array; other types must already return an Object[], and a result
								// of another class fails the cast and is handled like any other
								// dispatch error.
								Object[] returnValue = null;
								if (appType.equals("pojo")) {
									returnValue = new Object[1];
									returnValue[0] = result;
								} else
									returnValue = (Object[]) result;
								invoke.setResultObject(returnValue);
								
								// -1 marks an absent activity instance or work item for the runner
								// callback.
								long activityInstID = -1L;
								if (activityInstance != null) {
									activityInstID = activityInstance.getActivityInstID();
								}
								
								long workItemID = -1L;
								if (workItem != null) {
									workItemID = workItem.getWorkItemID();
								}
								//应用服务回调类管理，访问组装器中的回调方法处理
								ApplicationRunnerCallback runnerCallback = ApplicationRunnerCallbackManager.getCallback();								
								runnerCallback.execute(invoke, invoker, appType, inputParams, outputParams,
										parameterValues, processInstanceID, activityInstID, workItemID);
								
							} catch (Exception ignored) {
								//先记录异常，然后通过应用调用回调通知
								ignored.printStackTrace();
								// Failures while storing or dispatching the result become the
								// error reported to the application callback.
								applicationException = ignored;
							}
						} else {
							applicationException = err;
						}
						
						// 应用调用回调
						try {
							// The application callback receives the original result even when
							// dispatching failed. With no callback, any error is thrown here; that
							// error, or any exception from the callback itself, is logged and
							// rethrown wrapped in a WFRuntimeException.
							if(applicationCallback != null){
								applicationCallback.doCallBack(result, applicationException, invoke);
							}else if(applicationException != null){
								throw applicationException;
							}
						}catch (Throwable ex) {
							traceLogger.log(40000, "Call back error:", ex);
							throw new WFRuntimeException(ex);
						}
					}
				});
	}

}
