/*
 * Runs an application method through an asynchronous method template and handles its result later
 * in a callback instead of waiting for it. run first works out the owning process instance ID,
 * then passes the target, method and arguments to the template with an IAsynCallback. When the
 * call succeeds, the callback stores the result on the invoke context and asks the engine's
 * internal action to run an "application-return" step, which writes inputs and outputs into the
 * process's data context through the invoker. Any failure is handed to the application callback if
 * one is set; otherwise it is rethrown wrapped.
 */
package com.peldelia.workflow.application.invoke.impl;

import com.allavan.common.asyn.AsynMethodTemplate;
import com.allavan.common.asyn.AsynMethodTemplateFactory;
import com.allavan.common.asyn.IAsynCallback;
import com.allavan.data.datacontext.IDataContext;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.engine.common.IWFInternalCallBack;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.application.IApplicationCallback;
import com.peldelia.workflow.application.IInvokeContext;
import com.peldelia.workflow.application.invoke.AbstractInvoker;
import com.peldelia.workflow.application.invoke.IRunner;
import com.peldelia.workflow.application.invoke.WFApplicationException;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.model.definition.Application;
import com.peldelia.workflow.model.definition.WFParameter;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

import java.util.List;

public class AsynchronismRunner implements IRunner {
	
	/**
	 * Holder class that creates the single runner lazily, when getInstance first touches it, under
	 * the JVM's class initialization rules.
	 */
	private static class SingletonHolder{
		public static IRunner instance = new AsynchronismRunner();
	}
	
	public static IRunner getInstance() {
		return SingletonHolder.instance;
	}
	
	
	/**
	 * Returns as soon as the call is handed to the template, so the result and any error arrive
	 * later through doCallBack and not through this method.
	 */
	public void run(final IInvokeContext invoke, 
					final AbstractInvoker invoker,
					Object targetObj, 
					String methodName, 
					Class[] parameterTypes,
					Object[] parameterValues) throws Throwable {
								
			final Application appModel = invoke.getApplicationInfo().getApplication();
			final IApplicationCallback applicationCallback = invoke.getApplicationCallback();
			final String appType = invoke.getApplicationInfo().getApplicationType();
			final List<WFParameter> inputParams = appModel.getInputParameters();
			final List<WFParameter> outputParams = appModel.getOutputParameters();
			final WFProcessInstInternal processInstance = invoke.getWFProcessInstance();
			WFActivityInstInternal activityInstance = invoke.getWFActivityInstance();
			WFWorkItemInternal workItem = invoke.getWFWorkItem();
			AsynMethodTemplate methodTemplate
			= AsynMethodTemplateFactory.createThreadAsynMethodTemplate();
			// The first non-null source wins, in the order process, activity, work item; if all
			// three are null, an exception is raised before any call is made.
			long processInstId = 0;
			if(processInstance != null) {
				processInstId =  processInstance.getProcessInstID();
			}else if(activityInstance != null) {
				processInstId =  activityInstance.getProcessInstID();
			} else if (workItem != null) {
				processInstId = workItem.getProcessInstID();
			} else {
				throw new WFApplicationException(21070006);
			}
			// Final copy so the anonymous callbacks below can capture the ID.
			final long processInstanceID = processInstId;
			methodTemplate.callMethod(targetObj, methodName, parameterTypes, parameterValues,new IAsynCallback() {
				
				public void doCallBack(Object result, Throwable err) {
					// On error the branch below passes err on to the application callback.
					Throwable applicationException = null;
					if(err == null) {
						try {
							Object[] returnValue = null;
							// A pojo method returns one value, which is wrapped so the result is
							// always an Object[]; other types return an Object[] that is cast.
							if(appType.equals("pojo")) {
								returnValue = new Object[]{result};
							} else {
								returnValue = (Object[])result;
							}
							// Stored before the engine action runs, because the internal callback
							// reads it back through getResultObject.
							invoke.setResultObject(returnValue);
							WFSessionHandle sessionHandler = EngineService.getConnectManager().getInternalSessionHandle(null);
							// -1 stands for no activity instance, and likewise for no work item
							// below.
							long activityInstID = -1;
							if(activityInstance != null) activityInstID = activityInstance.getActivityInstID();
							long workItemID = -1;
							if(workItem != null) workItemID = workItem.getWorkItemID();
							// results are written back into the process context inside the engine's internal action
							EngineService
							.getInternalAction()
							.asyncAppReturn(sessionHandler, 
											"application-return",
											processInstanceID, 
											activityInstID, 
											workItemID,
											new IWFInternalCallBack(){
												public Object execute(
														Object[] args) {
													// The instance is looked up again by ID inside the
													// internal action, and its relative data context is
													// where inputs and outputs are written.
													WFProcessInstInternal processInstance = ServiceFactory.getInstancePool().findProcessInstanceByID(processInstanceID);
													IDataContext context = processInstance.getProcessInstContext().getRelativeDataContextEntity();
													try {
														if(appType.equals("pojo")) {
															invoker.handleInputsResult(methodName, inputParams, parameterValues , context);
														} else {
															// For non-pojo types the values array is {name,
															// arguments}, so element 1 holds the real argument
															// array.
															invoker.handleInputsResult(methodName, inputParams, (Object[])parameterValues[1],context);
														}
														invoker.handleOutputsResult(methodName, outputParams, invoke.getResultObject(), context);
													} catch (Throwable t) {
														// Wraps any failure as an unchecked
														// WFRuntimeException so it can leave execute, which
														// declares no checked exceptions.
														throw new WFRuntimeException(t);
													}
													return null;
												}
									
											});
						} catch (Exception e) {
							e.printStackTrace();
							// Kept so a failure while storing results is reported exactly like a
							// failed method call.
							applicationException = e;
						}	
					} else {
						applicationException = err;
					}
					// A set callback gets the raw result, not the wrapped array, together with any
					// error; with no callback, the error is thrown and caught just below.
					try {
						if(applicationCallback != null) {
							applicationCallback.doCallBack(result, applicationException, invoke);
						} else {
							if(applicationException != null) {
								throw applicationException;
							}
						}
					} catch (Throwable ex) {
						// Both a failing callback and the rethrown error (when there is no
						// callback) end up here, get logged and are rethrown wrapped.
						WFTraceLogger.getWFTraceLogger(this.getClass()).log(40000, "Call back error:",ex);
						throw new WFRuntimeException(ex);
					}				
				}
				
				
			});
			 				
	}

}
