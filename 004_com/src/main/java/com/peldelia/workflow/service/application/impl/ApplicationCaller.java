/*
 * Runs one tool-application call described by an IInvokeContext. handleInvoke picks an IInvoker
 * from InvokerFactory and pushes the workflow data context of the work item, activity instance or
 * process instance onto the current ContextStack. It then calls doInvoke, which runs the invoker
 * through MUOTemplate under the current MUO data context, or the workflow virtual user's when
 * there is none. Success or failure is written back to the context, and a failure goes either to
 * the context's error handler or back to the caller, depending on whether a callback is present.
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
import com.peldelia.workflow.api.engine.EngineContextManager;
import com.peldelia.workflow.instpool.reladata.WFRelDataWithWFSystemContext;
import com.peldelia.workflow.model.MultiWiIterationInfo;
import com.peldelia.workflow.service.application.IApplicationCaller;
import com.peldelia.workflow.service.application.IInvokeContext;
import com.peldelia.workflow.service.application.invoke.IInvoker;
import com.peldelia.workflow.service.application.invoke.InvokerFactory;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.relatedata.IWFDataContext;
import com.peldelia.workflow.service.framework.WFServiceFactory;

/**
 * 应用调用者实现类。
 * 提供对应用调用者执行的方法，负责整理被调用服务所需的数据上下文信息。
 */
public class ApplicationCaller implements IApplicationCaller {

	/**
	 * 被调用应用服务所需要的上下文信息。
	 */
	private IInvokeContext invokeContext;

	/**
	 * The no-argument form leaves the context null, so setInvokeContext must be called before
	 * handleInvoke.
	 */
	public ApplicationCaller() {
	}

	public void setInvokeContext(IInvokeContext ctx) {
		this.invokeContext = ctx;
	}

	public IInvokeContext getInvokeContext() {
		return this.invokeContext;
	}

	/**
	 * 构造一个{@link ApplicationCaller}对象实例。
	 * 
	 * @param context
	 *            被调用应用服务所需要的上下文信息。
	 */
	public ApplicationCaller(IInvokeContext context) {
		this.invokeContext = context;
	}

	/**
	 * 调用工具应用的执行逻辑方法。
	 * 
	 * @throws Throwable
	 *             应用调用过程中发生的所有异常。
	 */
	public void handleInvoke() throws Throwable {

		// The invoker is chosen before anything is pushed, so a failure here leaves the stack
		// untouched.
		IInvoker invoker = InvokerFactory.getInvoker(invokeContext);

		// 数据上下文由引擎层传递，压栈
		ContextStack stack = DataContextManager.current().getContextStack();
		IWFDataContext context = getWFRelativeSystemDataContext(invokeContext);

		// The value pushed may be null when the context holds none of the three instances.
		stack.push(context);

		try {
			doInvoke(invoker);
		} catch (Throwable t) {
			invokeContext.setSuccess(false);
			t.printStackTrace();
			
			// Without a callback the failure is handed to the error handler and handleInvoke
			// returns normally; with a callback it is rethrown to the caller.
			if (invokeContext.getApplicationCallback() == null) {
				// 没有回调对象时由容错处理器处理异常。
				invokeContext.getToolAppErrorHandler().handlerError(getInvokeContext(), t);
			} else {
				// 有回调对象，向上抛。
				throw t;
			}
		} finally {
			// Popping in finally keeps the shared stack balanced whether the call succeeds, is
			// handled, or is rethrown.
			stack.pop();
		}
	}

	/**
	 * 在此执行的应用的调用动作。
	 * 
	 * @param invoker	实现真正的调用动作之对象。
	 * @throws Throwable 应用调用过程中发生的所有异常。
	 */
	public void doInvoke(final IInvoker invoker) throws Throwable {
		// 获得当前的MUO数据上下文。
		IMUODataContext workflowMUOCtx = DataContextManager.current().getMUODataContext();

		// 没有MUO数据上下文时使用工作流虚拟用户的上下文
		if (workflowMUOCtx == null) {
			workflowMUOCtx = MUODataContextHelper.getCustomMUO(VirtualUserObjectTypes.WORKFLOW_USER);
		}

		MUOTemplate.execute(workflowMUOCtx, new MUOCallback() {		
		
			public Object run() throws Throwable {
				invoker.invoke(invokeContext);
				// Reached only when invoke returns without throwing; a throw leaves success to be
				// set to false in handleInvoke.
				invokeContext.setSuccess(true);
				return null;
			}
		});
	}

	/**
	 * 获取系统级的工作流数据上下文。
	 * @param invokeContext 调用上下文。
	 * @return 系统工作流数据上下文。
	 */
	private IWFDataContext getWFRelativeSystemDataContext(
			IInvokeContext invokeContext) {
		IWFDataContext dataContext = null;

		IWFInstancePool instPoolService = WFServiceFactory
				.getService(IWFInstancePool.class);

		// The most specific instance wins: work item first, then activity instance, then process
		// instance; with none of them the method returns null.
		if (invokeContext.getWFWorkItem() != null) {
			// The process instance is looked up by id through the instance pool rather than taken
			// from the context, and a missing one raises a WFRuntimeException carrying that id.
			WFProcessInstInternal processInstInternal = instPoolService
					.findProcessInstanceByID(invokeContext.getWFWorkItem()
							.getProcessInstID());
			if (processInstInternal == null)
				throw new WFRuntimeException(
						21070012,
						new Object[] { Long.valueOf(invokeContext
								.getWFWorkItem().getProcessInstID()) });

			// 通过事项上下文获取与该事项相关的系统上下文
			dataContext = (WFRelDataWithWFSystemContext) processInstInternal
					.getProcessInstContext().getRelativeDataContextEntity()
					.getWFDataContext(invokeContext.getWFWorkItem());

			// When the engine context carries iteration info for multiple work items, the current
			// iterated object is put into the data context under the iteration variable name.
			MultiWiIterationInfo multiWiIterInfo = (MultiWiIterationInfo) EngineContextManager
					.current().get("MULTI_WI_ITER_INFO");
			if (multiWiIterInfo != null)
				((WFRelDataWithWFSystemContext) dataContext)
						.setExtInnerContextValue(multiWiIterInfo
								.getIterationVarName(), multiWiIterInfo
								.getIteratedObject());

		} else if (invokeContext.getWFActivityInstance() != null) {
			// Here the process instance comes from the activity instance's own context.
			WFProcessInstInternal procInst = invokeContext
					.getWFActivityInstance().getActivityInstContext()
					.getOwnerProcessInstance();
			dataContext = procInst.getProcessInstContext()
					.getRelativeDataContextEntity().getWFDataContext(
							invokeContext.getWFActivityInstance());
		} else if (invokeContext.getWFProcessInstance() != null) {
			dataContext = invokeContext.getWFProcessInstance()
					.getProcessInstContext().getRelativeDataContextEntity()
					.getWFDataContext(invokeContext.getWFProcessInstance());
		}

		return dataContext;
	}
}
