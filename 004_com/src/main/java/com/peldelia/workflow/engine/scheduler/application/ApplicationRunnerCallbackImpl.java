/*
 * Applies one application call's results to a process instance's data context inside a
 * transaction. It wraps the work in a MethodWithTransactionTemplate run for the process instance
 * ID. The body looks up the instance in the instance pool, passes the input parameters and values
 * to the invoker, then hands the outputs and the invocation's result object to the invoker, all
 * against the instance's relative data context.
 */
package com.peldelia.workflow.engine.scheduler.application;

import com.allavan.data.datacontext.IDataContext;
import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.engine.common.template.MethodWithTransactionTemplate;
import com.peldelia.workflow.model.definition.WFParameter;
import com.peldelia.workflow.service.application.IInvokeContext;
import com.peldelia.workflow.service.application.invoke.AbstractInvoker;
import com.peldelia.workflow.service.application.invoke.ApplicationRunnerCallback;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.List;

/**
 * 
 * 应用调用回调实现
 * 
 */
public class ApplicationRunnerCallbackImpl implements ApplicationRunnerCallback {

    public ApplicationRunnerCallbackImpl() {
    }

    @Override
    public void execute(
            final IInvokeContext invoke,
            final AbstractInvoker invoker,
            final String appType,
            final List<WFParameter> inputParams,
            final List<WFParameter> outputParams,
            final Object[] parameterValues,
            final long processInstanceID, final long activityInstID,
            final long workItemID) throws WFServiceException {
		// The anonymous template's body runs only when execute is called at the end of this
		// method.
		MethodWithTransactionTemplate template = new MethodWithTransactionTemplate() {
			@Override
			public Object opreationNeedTransaction() throws Throwable {
		    	WFProcessInstInternal processInstance = WFServiceFactory.getService(IWFInstancePool.class)
				.findProcessInstanceByID(processInstanceID);
				
				// A missing instance fails with 21040000 and the ID as the argument; it is thrown
				// outside the try below, so it is not wrapped.
				if (processInstance == null) {
					throw new WFServiceException(21040000, "", new Object[] { Long.valueOf(processInstanceID) });
				}
				// Both input and output handling read and write this one context object.
				IDataContext context = processInstance.getProcessInstContext().getRelativeDataContextEntity();
				try {
					if (appType.equals("pojo")) {
						invoker.handleInputsResult(invoke, "", inputParams, parameterValues, context);
					} else if (appType.equals("webservice")) {
						invoker.handleInputsResult(invoke, "", inputParams, parameterValues, context);
					} else {
						invoker.handleInputsResult(invoke, "", inputParams, parameterValues, context);
					}
					// Outputs are handled only after inputs succeed, using whatever result object
					// the invoke context holds at that point.
					if (appType.equals("webservice")) {
						invoker.handleOutputsResult(invoke, "", outputParams, invoke.getResultObject(), context);
					} else {
						invoker.handleOutputsResult(invoke, "", outputParams, invoke.getResultObject(), context);
					}
				} catch (Throwable t) {
					// Any failure from the invoker, checked or not, is turned into an unchecked
					// WFRuntimeException.
					throw new WFRuntimeException(t);
				}
				// The body's return value is not used by this method.
				return null;
			}
		};
		template.execute(processInstanceID);
    }

}
