/*
 * Reuses InvokeContext for web-service tool applications but reads the exception strategy and
 * invoke pattern from the tool application's web service definition. All other values come from
 * the general context.
 */
package com.peldelia.workflow.service.application.impl;

import com.peldelia.workflow.model.definition.ToolAppInfo;
import com.peldelia.workflow.service.application.IApplicationCallback;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

/**
 * WebService对于ToolAppInfo具有特殊性， 对于WebService的exception strategy 和 invoke
 * pattern都是取WebService中的配置
 * 
 * 
 */
public class WebServiceInvokeContext extends InvokeContext {

	public WebServiceInvokeContext(ToolAppInfo appInfo,
			WFProcessInstInternal procInst, WFActivityInstInternal actInst,
			WFWorkItemInternal wi, IApplicationCallback applicationCallback) {
		super(appInfo, procInst, actInst, wi, applicationCallback);
	}

	@Override
	public String getExceptionStrategy() {
		// Requires getWebService() to return non-null for this tool application info.
		return getApplicationInfo().getWebService().getExceptionStrategy();
	}

	@Override
	public String getInvokePattern() {
		// Callers reading the invoke pattern get the web service's pattern, not the tool
		// application's.
		return getApplicationInfo().getWebService().getInvokePattern();
	}
}
