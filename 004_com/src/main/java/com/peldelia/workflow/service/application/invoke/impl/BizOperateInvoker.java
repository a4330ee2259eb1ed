/*
 * Runs a business operation by resolving its resource ID to a concrete implementation type and
 * URL. It builds a fresh ToolAppInfo for that implementation and calls it through
 * ApplicationCaller with a new context from InvokeContextFactory. Execution settings are copied
 * from the business-operation application info: invoke pattern, exception handling, transaction
 * type and the old-version flag. Business-variable parameters are rewritten into process variable
 * paths before the call. Afterwards the inner context's result object is copied to the outer one,
 * and any failure inside the inner call is wrapped in WFRuntimeException.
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
 * 业务操作调用器,将其解析成ToolAppInfo通过ApplicationCaller调用
 */
public class BizOperateInvoker extends AbstractInvoker {

	/**
	 * @return BizOperateInvoker 单例
	 */
	public static BizOperateInvoker getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * BizOperateInvoker 单例句柄
	 */
	private static class SingletonHolder {

		/**
		 * 实例
		 */
		static BizOperateInvoker instance = new BizOperateInvoker();
	}

	@Override
	public void invoke(IInvokeContext invokeContext) throws Throwable {
		// Rejects contexts built for any other application type, since only business operations
		// carry the BizResource read below.
		String actionType = invokeContext.getActionType();

		// 判断当前的执行类型
		if (!"business-operation".equals(actionType)) {
			throw new WFRuntimeException(" The action type can't resolve , type is : " + actionType);
		}

		ToolAppInfo boAppInfo = invokeContext.getApplicationInfo();
		BizResource businessOperate = boAppInfo.getBusinessOperate();

		String resourceID = businessOperate.getResourceID();
		IBizResourceRunnerService bizResourceRunner = WFServiceFactory.getService(IBizResourceRunnerService.class);
		// A null implementation means nothing is registered for the resource ID; the error reports
		// both ID and name.
		BizOperationResolver.BizOperateImplementation impl = bizResourceRunner.getBizOperationImplementationURL(resourceID);
		if (impl == null) {
			throw new WFRuntimeException("Can't find the bizoperation by ID : " + resourceID + " Name : " + businessOperate.getResourceName());
		}

		ToolAppInfo appinfo = new ToolAppInfo();

		Application application = appinfo.getApplication();
		String implementationType = impl.getImplementationType();
		String implementationURL = impl.getImplementationURL();

		// 如果是空的 。直接执行pojo
		if ("<\u7a7a>".equals(implementationURL) || "<Empty>".equals(implementationURL)) {
			implementationType = "pojo";
			implementationURL = "com.peldelia.workflow.service.application.BPSOperationNullImpl.defaultMethod";
		}
		// The type is set on both appinfo, where InvokeContextFactory reads it to choose the
		// context class, and the application's action type.
		appinfo.setApplicationType(implementationType);
		application.setActionType(implementationType);
		application.setApplicationUri(implementationURL);

		appinfo.setInvokePattern(boAppInfo.getInvokePattern());
		appinfo.setDestActivityInException(boAppInfo.getDestActivityInException());
		appinfo.setExceptionAppInfo(boAppInfo.getExceptionAppInfo());
		appinfo.setExceptionStrategy(boAppInfo.getExceptionStrategy());
		appinfo.setOldVersion(boAppInfo.isOldVersion());
		appinfo.setTransactionType(boAppInfo.getTransactionType());

		// This list belongs to the new application and is filled by transformBizParameters through
		// add, so the inner call sees the converted parameters.
		List<WFParameter> parameters = application.getParameters();
		BizOperation bizOperation = boAppInfo.getBizOperation();

		// 将BO 的变量转换为内部流程变量
		transformBizParameters(invokeContext, bizOperation.getParameters(), parameters);

		// The inner context reuses the outer process, activity, work item, callback and extension
		// attributes, so multi-workitem iteration info still applies to the inner call's
		// write-back.
		IInvokeContext context = InvokeContextFactory.createInvokeContext(appinfo, invokeContext.getWFProcessInstance(),
				invokeContext.getWFActivityInstance(), invokeContext.getWFWorkItem(), invokeContext
						.getApplicationCallback(), invokeContext.getExtAttributes());
		// The error handler is not taken by the factory, so it is copied explicitly.
		context.setToolAppErrorHandler(invokeContext.getToolAppErrorHandler());

		ApplicationCaller caller = new ApplicationCaller(context);

		// 调用ApplicationCaller
		try {
			caller.handleInvoke();
		} catch (Throwable e) {
			// Any Throwable from the inner call, Errors included, is wrapped with the original as
			// its cause.
			throw new WFRuntimeException(" Execute business operate error ", e);
		}

		// 将执行结果关联回去
		invokeContext.setResultObject(context.getResultObject());
	}


	/**
	 * 转换 Business Operation中的变量为内部流程变量
	 * 
	 * @param invokeContext
	 *            - 调用上下文
	 * @param bizParameters
	 *            - 业务操作的变量
	 * @param targetParameters
	 *            - 内部流程变量
	 */
	private void transformBizParameters(IInvokeContext invokeContext, List<WFParameter> bizParameters, List<WFParameter> targetParameters) {
		// Business-variable parameters are rewritten to value type "variable" with the XPath of
		// that business variable in the owning process definition; other value types are added
		// unchanged. The WFParameter objects from the business operation are modified in place and
		// shared with the target list rather than copied.
		IWFInstancePool instPoolService = WFServiceFactory.getService(IWFInstancePool.class);


		Iterator iter = bizParameters.iterator();
		while (iter.hasNext()) {
			WFParameter parameter = (WFParameter) iter.next();

			String valueType = parameter.getValueType();

			if (valueType.equals("business-variable")) {
				BizResource variableName = parameter.getVariableName();

				IBizResourceRunnerService bizResourceRunner = WFServiceFactory.getService(IBizResourceRunnerService.class);

				// 获得BO 真正的流程实例
				WFProcessInstInternal processInstInternal = new WFProcessInstInternal();
				if (invokeContext.getWFWorkItem() != null) {
					processInstInternal = instPoolService.findProcessInstanceByID(invokeContext.getWFWorkItem().getProcessInstID());
				} else if (invokeContext.getWFActivityInstance() != null) {
					processInstInternal = invokeContext.getWFActivityInstance().getActivityInstContext().getOwnerProcessInstance();
				} else if (invokeContext.getWFProcessInstance() != null) {
					processInstInternal = invokeContext.getWFProcessInstance();
				}

				// The XPath is looked up per business-variable parameter from the process
				// definition ID and the variable's resource ID.
				String xpath = bizResourceRunner.getBizVariableXPath(processInstInternal.getProcessDefID(), variableName.getResourceID());
				parameter.setValue(xpath);
				parameter.setValueType("variable");
			}
			targetParameters.add(parameter);
		}
	}

}
