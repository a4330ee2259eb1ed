/*
 * Picks the invoke context class from the tool application's type. business-operation, assignment
 * and webservice each get a dedicated context, and any other value, including null, gets the
 * general InvokeContext.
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

public class InvokeContextFactory {
	public static IInvokeContext createInvokeContext(ToolAppInfo appInfo,
			WFProcessInstInternal procInst, WFActivityInstInternal actInst,
			WFWorkItemInternal wi, IApplicationCallback applicationCallback) {
		IInvokeContext context = null;
		// The constant-first equals calls keep a null type from throwing.
		String actionType = appInfo.getApplicationType();
		if ("business-operation".equals(actionType)) {
			context = new BizOperateInvokeContext(appInfo, procInst, actInst,
					wi, applicationCallback);
		} else if ("assignment".equals(actionType)) {
			// Assignment contexts need a process instance, so when none is passed it is loaded by
			// the activity's process ID; actInst must then be non-null.
			if (procInst == null) {
				IWFInstancePool instPool = WFServiceFactory
						.getService(IWFInstancePool.class);
				procInst = instPool.findProcessInstanceByID(actInst
						.getProcessInstID());
			}
			context = new AssignmentInvokeContext(appInfo, procInst, actInst,
					wi, applicationCallback);
		} else if ("webservice".equals(actionType)) {
			context = new WebServiceInvokeContext(appInfo, procInst, actInst,
					wi, applicationCallback);
		} else {
			context = new InvokeContext(appInfo, procInst, actInst, wi,
					applicationCallback);
		}
		return context;
	}
}
