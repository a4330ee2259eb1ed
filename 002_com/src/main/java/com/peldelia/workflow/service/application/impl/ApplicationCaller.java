/*
 * Runs one application invocation described by an invoke context. handleInvoke gets an invoker for
 * the context and pushes the workflow data context for the work item, activity or process onto the
 * current context stack. It then calls doInvoke, which runs the invoker under the workflow MUO
 * data context and marks success. On failure the context is marked unsuccessful and is either
 * handed to its error handler or rethrown, and the stack is popped in every case.
 */
package com.peldelia.workflow.service.application.impl;

import com.allavan.common.muo.VirtualUserObjectTypes;
import com.allavan.data.datacontext.ContextStack;
import com.allavan.data.datacontext.DataContextManager;
import com.allavan.data.datacontext.IMUODataContext;
import com.peldelia.ext.common.muo.MUOCallback;
import com.peldelia.ext.common.muo.MUODataContextHelper;
import com.peldelia.ext.common.muo.MUOTemplate;
import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.service.application.IApplicationCaller;
import com.peldelia.workflow.service.application.IInvokeContext;
import com.peldelia.workflow.service.application.invoke.IInvoker;
import com.peldelia.workflow.service.application.invoke.InvokerFactory;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.relatedata.IWFDataContext;
import com.peldelia.workflow.service.framework.WFServiceFactory;

public class ApplicationCaller implements IApplicationCaller {

	/**
	 * Used by all methods, so it must be set through a constructor or the setter before
	 * handleInvoke runs.
	 */
	private IInvokeContext invokeContext;

	public ApplicationCaller() {
	}

	public void setInvokeContext(IInvokeContext invokeContext) {
		this.invokeContext = invokeContext;
	}

	public IInvokeContext getInvokeContext() {
		return invokeContext;
	}

	public ApplicationCaller(IInvokeContext invokeContext) {
		this.invokeContext = invokeContext;
	}

	/**
	 * 入口方法
	 */
	public void handleInvoke() throws Throwable {
		IInvoker invoker = InvokerFactory.getInvoker(invokeContext);

		// 在DataContext中打开当前环境关联的用户信息。
		ContextStack stack = DataContextManager.current().getContextStack();
		IWFDataContext context = getWFRelativeSystemDataContext(invokeContext);
		// Pushed before invoking so the invoker sees the process-related data; the finally block
		// pops it again on success, on a swallowed failure and on a rethrow.
		stack.push(context);
		try {
			doInvoke(invoker);
		} catch (Throwable t) {
			invokeContext.setSuccess(false);
			t.printStackTrace();
			// With no callback, the failure goes to the error handler and is not rethrown; with a
			// callback, it propagates to the caller.
			if (invokeContext.getApplicationCallback() == null) {// 立即返回调用方法，不需要通过回调处理
				invokeContext.getToolAppErrorHandler().handlerError(getInvokeContext(), t);
				return;
			}
			throw t;
		} finally {
			stack.pop();
		}
	}

	public void doInvoke(final IInvoker invoker) throws Throwable {
		IMUODataContext workflowMUOCtx = MUODataContextHelper
				.getCustomMUO(VirtualUserObjectTypes.WORKFLOW_USER);

		// success becomes true only if invoke returns without throwing.
		MUOTemplate.execute(workflowMUOCtx, new MUOCallback() {

			public Object run() throws Throwable {
				invoker.invoke(invokeContext);
				invokeContext.setSuccess(true);
				return null;
			}

		});
	}

	/**
	 * Chooses the data context by precedence: work item first, then activity instance, then
	 * process instance, and returns null when the context holds none of them.
	 */
	private IWFDataContext getWFRelativeSystemDataContext(
			IInvokeContext invokeContext) {
		IWFInstancePool instPoolService = WFServiceFactory
				.getService(IWFInstancePool.class);
		if (invokeContext.getWFWorkItem() != null) {
			// The work item's process is looked up by ID in the instance pool; an unknown ID
			// raises WFRuntimeException with code 21070012 and that ID.
			WFProcessInstInternal processInstInternal = instPoolService
					.findProcessInstanceByID(invokeContext.getWFWorkItem()
							.getProcessInstID());
			if (processInstInternal == null) {
				throw new WFRuntimeException(21070012,
						new Object[] { Long.valueOf(invokeContext
								.getWFWorkItem().getProcessInstID()) });
			}
			return processInstInternal.getProcessInstContext()
					.getRelativeDataContextEntity()
					.getWFDataContext(invokeContext.getWFWorkItem());
		} else if (invokeContext.getWFActivityInstance() != null) {
			// For an activity, the owning process instance comes from the activity's own context
			// rather than from a pool lookup.
			WFProcessInstInternal procInst = invokeContext
					.getWFActivityInstance().getActivityInstContext()
					.getOwnerProcessInstance();
			return procInst.getProcessInstContext()
					.getRelativeDataContextEntity()
					.getWFDataContext(invokeContext.getWFActivityInstance());
		} else if (invokeContext.getWFProcessInstance() != null) {
			return invokeContext.getWFProcessInstance().getProcessInstContext()
					.getRelativeDataContextEntity()
					.getWFDataContext(invokeContext.getWFProcessInstance());
		}
		return null;
	}

}
