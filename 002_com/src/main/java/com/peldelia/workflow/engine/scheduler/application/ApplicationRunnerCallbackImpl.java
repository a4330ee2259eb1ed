/*
 * Writes the results of a finished application call back into the process instance's relative data
 * context. execute wraps the work in a MethodWithTransactionTemplate keyed by the process instance
 * ID; inside, it loads the instance from the IWFInstancePool service, takes its relative data
 * context, and lets the given invoker store first the input parameter values and then the call's
 * result object into that context.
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
 * JAVA调用成功后，需要回写数据上下文
 * 
 */
public class ApplicationRunnerCallbackImpl implements ApplicationRunnerCallback {

	/**
	 * The activity and work item IDs are accepted but only processInstanceID and the parameter
	 * lists are used below.
	 */
	public void execute(final IInvokeContext invoke, final AbstractInvoker invoker,
			final String appType, final List<WFParameter> inputParams,
			final List<WFParameter> outputParams,
			final Object[] parameterValues, final long processInstanceID,
			final long activityInstID, final long workItemID)
			throws WFServiceException {
		// The write-back runs inside the template's transaction so both input and output handling
		// commit or fail together.
		MethodWithTransactionTemplate template = new MethodWithTransactionTemplate() {
			public Object opreationNeedTransaction() throws Throwable {
				WFProcessInstInternal processInstance = WFServiceFactory
						.getService(IWFInstancePool.class)
						.findProcessInstanceByID(processInstanceID);
				// A process instance that cannot be found aborts with error code 21040000, the ID
				// passed as message argument.
				if (processInstance == null)
					throw new WFServiceException(
							21040000, "",
							new Object[] { Long.valueOf(processInstanceID) });

				IDataContext context = processInstance.getProcessInstContext()
						.getRelativeDataContextEntity();

				// 处理输入参数
				try {
					// Each appType branch, pojo, webservice or any other, passes the same
					// arguments to handleInputsResult; appType must be non-null or equals throws.
					if (appType.equals("pojo")) {
						invoker.handleInputsResult("", inputParams,
								parameterValues, context);
					} else if (appType.equals("webservice")) {
						invoker.handleInputsResult("", inputParams,
								parameterValues, context);
					} else {
						invoker.handleInputsResult("", inputParams,
								parameterValues, context);
					}

					// 处理输出结果
					if (appType.equals("webservice")) {
						// Outputs are written after inputs, so an output parameter mapped to the
						// same data path as an input overwrites it.
						invoker.handleOutputsResult("", outputParams,
								invoke.getResultObject(), context);
					} else {
						invoker.handleOutputsResult("", outputParams,
								invoke.getResultObject(), context);
					}
					return null;
				} catch (Throwable t) {
					// Any failure, checked or not, leaves as an unchecked WFRuntimeException
					// wrapping the cause.
					throw new WFRuntimeException(t);
				}
			}
		};
		// The process instance ID given here is what the template receives alongside the
		// transactional operation.
		template.execute(processInstanceID);
	}
}
