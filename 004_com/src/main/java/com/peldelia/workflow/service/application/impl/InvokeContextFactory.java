/*
 * Builds the context object an application call runs with, choosing its class from the application
 * type string on the given ToolAppInfo. The shorter overload forwards to the full one with no
 * extension attributes. The full one picks a business-operation, assignment, webservice or generic
 * context, and looks up a missing process instance for assignments only. It then attaches the
 * extension attributes, so every returned context carries whatever map was passed, including null.
 */
package com.peldelia.workflow.service.application.impl;

import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.model.definition.ToolAppInfo;
import com.peldelia.workflow.service.application.IApplicationCallback;
import com.peldelia.workflow.service.application.IInvokeContext;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.Map;

/**
 * 创建应用调用上下文的工厂类
 */
public class InvokeContextFactory {
	/**
	 * 创建通用的应用操作上下文
	 * @param appInfo            - 需要执行的应用
	 * @param procInst           - invoke调用时，一般是正在执行的ProcessInst
	 * @param actInst            - invoke调用时，一般是正在执行的ActivityInst
	 * @param wi                 - invoke调用时，一般是正在执行的WorkItem
	 * @param applicationCallback- 应用调用回调接口
	 * @return Application invocation context
	 */
	public static IInvokeContext createInvokeContext(ToolAppInfo appInfo, 
			                                         WFProcessInstInternal procInst, 
			                                         WFActivityInstInternal actInst, 
			                                         WFWorkItemInternal wi,
			                                         IApplicationCallback applicationCallback) {
		// Passing null means the returned context is given null extension attributes through
		// setExtAttributes below.
		return createInvokeContext(appInfo, procInst, actInst, wi, applicationCallback, null);
	}

	/**
	 * 创建可设置扩展属性的应用操作上下文
	 * @param appInfo            - 需要执行的应用
	 * @param procInst           - invoke调用时，一般是正在执行的ProcessInst
	 * @param actInst            - invoke调用时，一般是正在执行的ActivityInst
	 * @param wi                 - invoke调用时，一般是正在执行的WorkItem
	 * @param applicationCallback- 应用调用回调接口
	 * @param extAttributes      - 用于扩展的属性
	 * @return Application invocation context
	 */
	public static IInvokeContext createInvokeContext(ToolAppInfo appInfo, 
			                                         WFProcessInstInternal procInst, 
			                                         WFActivityInstInternal actInst, 
			                                         WFWorkItemInternal wi,
			                                         IApplicationCallback applicationCallback,
			                                         Map<Object, Object> extAttributes) {
		IInvokeContext context = null;
		// appInfo must be non-null, because its application type selects the branch; any type not
		// matched below, null included, falls through to the generic InvokeContext.
		String actionType = appInfo.getApplicationType();
		if ("business-operation".equals(actionType)) {
			context = new BizOperateInvokeContext(appInfo, procInst, actInst, wi, applicationCallback);
		} else if("assignment".equals(actionType)) {
			// Only assignments fill in a missing process instance, fetching it from the instance
			// pool service by the activity's process ID, so actInst must be non-null in that case;
			// the other branches keep a null procInst as given.
			if(procInst == null){
				IWFInstancePool instancePool = WFServiceFactory.getService(IWFInstancePool.class);
				procInst = instancePool.findProcessInstanceByID(actInst.getProcessInstID());
			}
			context = new AssignmentInvokeContext(appInfo, procInst, actInst, wi, applicationCallback);
		} else if("webservice".equals(actionType)) {
			context = new WebServiceInvokeContext(appInfo, procInst, actInst, wi, applicationCallback);
		} else {
			context = new InvokeContext(appInfo, procInst, actInst, wi, applicationCallback);
		}
		// Done after construction on every branch, so a null map is stored as is rather than
		// replaced.
		context.setExtAttributes(extAttributes);

		return context;
	}

}
