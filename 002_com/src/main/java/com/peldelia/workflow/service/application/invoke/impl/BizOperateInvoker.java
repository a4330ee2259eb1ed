/*
 * Runs a business operation by resolving it to a concrete implementation and delegating to the
 * generic application call path. invoke looks up the implementation registered for the operation's
 * resource ID. It builds a fresh ToolAppInfo of that implementation's type, carrying over the
 * caller's invocation and exception settings, and converts business-variable parameters into
 * process-variable XPaths. A new invoke context sharing the same process, activity, work item and
 * callback is handed to ApplicationCaller, and that context's result object is then copied back
 * onto the caller's context.
 */
package com.peldelia.workflow.service.application.invoke.impl;

import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.model.definition.Application;
import com.peldelia.workflow.model.definition.ToolAppInfo;
import com.peldelia.workflow.model.definition.WFParameter;
import com.peldelia.workflow.model.definition.biz.BizOperation;
import com.peldelia.workflow.model.definition.biz.BizResource;
import com.peldelia.workflow.service.application.IInvokeContext;
import com.peldelia.workflow.service.application.impl.ApplicationCaller;
import com.peldelia.workflow.service.application.impl.InvokeContextFactory;
import com.peldelia.workflow.service.application.invoke.AbstractInvoker;
import com.peldelia.workflow.service.bizresource.runtime.IBizResourceRunnerService;
import com.peldelia.workflow.service.bizresource.runtime.impl.BizOperationResolver;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.Iterator;
import java.util.List;

/**
 * 业务操作调用实现类
 */
public class BizOperateInvoker extends AbstractInvoker {

	/**
	 * 单例模式的持有类 BizOperateInvoker 的唯一实例. 首次调用 getInstance() 时
	 * 进行初始化。
	 */
	private static class SingletonHolder {	
		static BizOperateInvoker instance = new BizOperateInvoker();
	}
	
	/**
	 * 获得 BizOperateInvoker 的唯一实例。
	 */
    public static BizOperateInvoker getInstance() {	
    	return SingletonHolder.instance;
    }

	public void invoke(IInvokeContext invokeContext) throws Throwable {
		String actionType = invokeContext.getActionType();
		// Only the "business-operation" action type is handled; anything else fails before any
		// lookup, with the offending type in the message.
		if (!"business-operation".equals(actionType)) {
			throw new WFRuntimeException(" The action type can't resolve , type is : " + actionType);
		}
		ToolAppInfo boAppInfo = invokeContext.getApplicationInfo();
		BizResource businessOperate = boAppInfo.getBusinessOperate();
		String resourceId = businessOperate.getResourceID();
		// The runner service maps the operation's resource ID to an implementation type and URL; a
		// null result means nothing is registered, and the error carries both ID and name.
		BizOperationResolver.BizOperateImplementation impl = WFServiceFactory.getService(IBizResourceRunnerService.class)
				.getBizOperationImplementationURL(resourceId);
		if (impl == null) {
			throw new WFRuntimeException("Can't find the bizoperation by ID : "
					+ resourceId + " Name : " + businessOperate.getResourceName());
		}
		// A new ToolAppInfo is built instead of reusing the caller's, so the delegated call runs
		// with the implementation's type and URI while the original application info stays as
		// configured.
		ToolAppInfo appinfo = new ToolAppInfo();
		Application application = appinfo.getApplication();
		String implementationType = impl.getImplementationType();
		String implementationURL = impl.getImplementationURL();
		// Either placeholder URL means the operation has no real implementation; it is replaced by
		// a pojo call to a default method so the delegated call still takes the normal path.
		if("<空>".equals(implementationURL) || "<Empty>".equals(implementationURL)) {
			implementationType = "pojo";
			implementationURL = "com.peldelia.workflow.service.application.BPSOperationNullImpl.defaultMethod";
		}
		appinfo.setApplicationType(implementationType);
		application.setActionType(implementationType);
		application.setApplicationUri(implementationURL);
		// These copies keep the delegated call's invocation pattern, exception routing and
		// strategy, old-version flag and transaction type the same as the business operation's.
		appinfo.setInvokePattern(boAppInfo.getInvokePattern());
		appinfo.setDestActivityInException(boAppInfo.getDestActivityInException());
		appinfo.setExceptionAppInfo(boAppInfo.getExceptionAppInfo());
		appinfo.setExceptionStrategy(boAppInfo.getExceptionStrategy());
		appinfo.setOldVersion(boAppInfo.isOldVersion());
		appinfo.setTransactionType(boAppInfo.getTransactionType());
		// Converted parameters are appended to this list, which belongs to the new application
		// definition and so becomes the input of the delegated call.
		List<WFParameter> parameters = application.getParameters();
		BizOperation bizOperation = boAppInfo.getBizOperation();
		// 将 BizOperation 中的参数表达式转换为对应数据类型
		transformBizParameters(invokeContext, bizOperation.getParameters(),
				parameters);
		IInvokeContext context = InvokeContextFactory.createInvokeContext(appinfo, 
				invokeContext.getWFProcessInstance(),
				invokeContext.getWFActivityInstance(), 
				invokeContext.getWFWorkItem(), 
			    invokeContext.getApplicationCallback());
		// The error handler is not among the factory arguments, so it is set separately to keep
		// tool-app errors routed as for the outer call.
		context.setToolAppErrorHandler(invokeContext.getToolAppErrorHandler());
		ApplicationCaller caller = new ApplicationCaller(context);
		try {
			caller.handleInvoke();
		} catch (Throwable e) {
			// Any failure from the delegated call, runtime exceptions included, is rewrapped with
			// the original as cause, so no result is copied back.
			throw new WFRuntimeException(" Execute business operate error ", e);
		}
		invokeContext.setResultObject(context.getResultObject());
	}

	/**
	 * 将业务操作中业务变量类型的参数转换为流程变量类型（值为对应的 xpath），
	 * 并加入目标参数列表。
	 */
	private void transformBizParameters(IInvokeContext invokeContext, List<WFParameter> bizParameters,
			List<WFParameter> targetParameters) {
		IWFInstancePool instPoolService = WFServiceFactory.getService(IWFInstancePool.class);
		Iterator iter = bizParameters.iterator();
		while (iter.hasNext()) {
			WFParameter parameter = (WFParameter) iter.next();
			String valueType = parameter.getValueType();
			// Only business-variable parameters are rewritten; every parameter, converted or not,
			// is appended to the target list in its original order, and the WFParameter objects
			// are changed in place rather than copied.
			if (valueType.equals("business-variable")) {
				BizResource bizVariable = parameter.getVariableName();
				IBizResourceRunnerService bizResourceRunner = WFServiceFactory.getService(IBizResourceRunnerService.class);
				// The owning process comes from the most specific source present: the work item's
				// process instance ID looked up in the pool, else the activity's owner, else the
				// context's process instance; with none, an empty instance stays.
				WFProcessInstInternal processInstInternal = new WFProcessInstInternal();
				if (invokeContext.getWFWorkItem() != null) {
					processInstInternal = instPoolService.findProcessInstanceByID(invokeContext.getWFWorkItem().getProcessInstID());
				} else if (invokeContext.getWFActivityInstance() != null) {
					processInstInternal = invokeContext.getWFActivityInstance().getActivityInstContext().getOwnerProcessInstance();
				} else if (invokeContext.getWFProcessInstance() != null) {
					processInstInternal = invokeContext.getWFProcessInstance();
				}
				// The XPath depends on both the process definition and the variable's resource ID,
				// so one business variable can map to different paths in different processes.
				String xpath = bizResourceRunner.getBizVariableXPath(processInstInternal.getProcessDefID(), bizVariable.getResourceID());
				parameter.setValue(xpath);
				parameter.setValueType("variable");
			}
			targetParameters.add(parameter);
		}
	}
}
