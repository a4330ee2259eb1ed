/*
 * Runs one application invocation. It first pushes a workflow data context onto the current data
 * context stack. The invoker chosen for the context then runs inside the workflow user's MUO
 * context. The stack entry is popped in every case. On failure, success is set false and the error
 * goes to ToolAppErrorHandler when no callback is set, or is rethrown when one is.
 */
package com.peldelia.workflow.application.impl;

import com.allavan.common.muo.VirtualUserObjectTypes;
import com.allavan.data.datacontext.ContextStack;
import com.allavan.data.datacontext.DataContextManager;
import com.allavan.data.datacontext.IMUODataContext;
import com.peldelia.ext.common.muo.MUOCallback;
import com.peldelia.ext.common.muo.MUODataContextHelper;
import com.peldelia.ext.common.muo.MUOTemplate;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.application.IApplicationCaller;
import com.peldelia.workflow.application.IInvokeContext;
import com.peldelia.workflow.application.ToolAppErrorHandler;
import com.peldelia.workflow.application.invoke.IInvoker;
import com.peldelia.workflow.application.invoke.InvokerFactory;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.relatedata.IWFDataContext;

/**
 * 默认应用调用实现
 * 
 * 
 */
public class ApplicationCaller  implements IApplicationCaller {
	
	private IInvokeContext invoke;
	
	public ApplicationCaller(IInvokeContext invoke) {
		this.invoke = invoke;
	}
	
	public void handleInvoke() throws Throwable {
		// get invoker
		final IInvoker invoker = InvokerFactory.getInvoker(getInvokeObject());

		// 把工作流的上下文植入的 data context 中
		ContextStack stack = DataContextManager.current().getContextStack();
		IWFDataContext context = getWFRelativeSystemDataContext(invoke);
		// The push comes before the try and the pop sits in finally, so the stack stays balanced
		// when the invoker throws. If no instance is set, the lookup throws before the push and
		// the stack is untouched.
		stack.push(context);

		try {
			IMUODataContext workflowMUOCtx = MUODataContextHelper
					.getCustomMUO(VirtualUserObjectTypes.WORKFLOW_USER);

			// 执行业务逻辑
			MUOTemplate.execute(workflowMUOCtx, new MUOCallback() {
				public Object run() throws Throwable {
					invoker.invoke(invoke);
					invoke.setSuccess(true);
					return null;
				}
			});
		} catch (Throwable t) {
			invoke.setSuccess(false);
			t.printStackTrace();
			// Without a callback, the strategy handler decides whether t is rethrown or absorbed.
			// With a callback, t is always rethrown to the caller.
			if(invoke.getApplicationCallback() == null) {
				ToolAppErrorHandler.handlerError(getInvokeObject(), t);
			} else {
				throw t;
			}
		} finally {
			stack.pop();
		}
	}

	/**
	 * Picks the data context by precedence: work item first, then activity instance, then process
	 * instance. For example, a context holding both an activity and a process instance uses the
	 * activity. The work-item path looks the process up by ID in the instance pool and throws
	 * WFRuntimeException when it is absent.
	 */
	private IWFDataContext getWFRelativeSystemDataContext(IInvokeContext invoke) {
		IWFDataContext context;

		if (null != invoke.getWFWorkItem()) {
			// 获取流程实例数据上下文
			WFProcessInstInternal processInstInternal = ServiceFactory
					.getInstancePool().findProcessInstanceByID(
							invoke.getWFWorkItem().getProcessInstID());

			if (processInstInternal == null) {
				throw new WFRuntimeException(21070012,
						new Object[] { invoke.getWFWorkItem().getProcessInstID() });
			}

			context = processInstInternal.getProcessInstContext()
					.getRelativeDataContextEntity().getWFDataContext(
							invoke.getWFWorkItem());

		} else if(null != invoke.getWFActivityInstance()) {
			context = invoke.getWFActivityInstance()
					.getActivityInstContext().getOwnerProcessInstance().getProcessInstContext()
					.getRelativeDataContextEntity().getWFDataContext(
							invoke.getWFActivityInstance());
		} else if(invoke.getWFProcessInstance() != null) {
			context = invoke.getWFProcessInstance()
					.getProcessInstContext().getRelativeDataContextEntity().
					getWFDataContext(invoke.getWFProcessInstance());
		} else {
			throw new WFRuntimeException(21070005);
		}

		return context;
	}

	protected IInvokeContext getInvokeObject() {
		return invoke;
	}
	
}
