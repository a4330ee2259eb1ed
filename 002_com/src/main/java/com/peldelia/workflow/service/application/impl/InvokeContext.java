/*
 * Holds the state for a general tool-application invocation. It is the context
 * InvokeContextFactory builds for unmatched application types, and WebServiceInvokeContext extends
 * it. The instances, callback and tool application info come from the constructor, while the
 * outcome flag, result array and error handler are set afterwards. Transaction type, invoke
 * pattern, exception settings and action type come from the tool application info. Parameters and
 * the implementation URL come from its application definition.
 */
package com.peldelia.workflow.service.application.impl;

import com.peldelia.workflow.model.definition.ToolAppInfo;
import com.peldelia.workflow.model.definition.WFParameter;
import com.peldelia.workflow.service.application.IApplicationCallback;
import com.peldelia.workflow.service.application.IInvokeContext;
import com.peldelia.workflow.service.application.IToolAppErrorHandler;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

import java.util.List;

/**
 * 包装信息
 * 
 * 
 */
public class InvokeContext implements IInvokeContext {

	private WFProcessInstInternal processInstance;

	private WFActivityInstInternal activityInstance;

	private WFWorkItemInternal workitem;

	private ToolAppInfo applicationInfo;

	/**
	 * Null means no callback; ApplicationCaller then hands failures to the error handler rather
	 * than rethrowing them.
	 */
	private IApplicationCallback applicationCallback = null;

	private Object[] resultObj;

	/**
	 * False until the caller records the outcome after invoking.
	 */
	private boolean success;

	private IToolAppErrorHandler errorHandler;

	/**
	 * 构造函数
	 * 
	 * @param appInfo
	 *            ToolAppInfo application info
	 * @param procInst
	 *            WFProcessInst
	 * @param actInst
	 *            WFActivityInst
	 * @param wi
	 *            WFWorkItem
	 */
	public InvokeContext(ToolAppInfo appInfo, WFProcessInstInternal procInst,
			WFActivityInstInternal actInst, WFWorkItemInternal wi,
			IApplicationCallback applicationCallback) {
		this.applicationInfo = appInfo;
		this.processInstance = procInst;
		this.activityInstance = actInst;
		this.workitem = wi;
		this.applicationCallback = applicationCallback;
	}

	/**
	 * Delegates to applicationInfo, so a null appInfo fails here on first use.
	 */
	public ToolAppInfo getExceptionApp() {
		return applicationInfo.getExceptionAppInfo();
	}

	public String getDestActivityInException() {
		return applicationInfo.getDestActivityInException();
	}

	public WFProcessInstInternal getWFProcessInstance() {
		return this.processInstance;
	}

	public WFActivityInstInternal getWFActivityInstance() {
		return this.activityInstance;
	}

	public WFWorkItemInternal getWFWorkItem() {
		return this.workitem;
	}

	/**
	 * 事务类型
	 * 
	 * @return String
	 */
	public String getTransactionType() {
		return applicationInfo.getTransactionType();

	}

	/**
	 * 返回applicationInfo对象
	 * 
	 * @return ToolAppInfo
	 */
	public ToolAppInfo getApplicationInfo() {
		return applicationInfo;
	}

	public IApplicationCallback getApplicationCallback() {
		return this.applicationCallback;
	}

	public void setApplicationCallback(IApplicationCallback applicationCallback) {
		this.applicationCallback = applicationCallback;
	}

	public String getInvokePattern() {
		// Overridden by WebServiceInvokeContext to read the web service's setting instead.
		return applicationInfo.getInvokePattern();
	}

	public Object[] getResultObject() {
		return resultObj;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	/**
	 * Stores the array reference as given, without copying it.
	 */
	public void setResultObject(Object[] resultObj) {
		this.resultObj = resultObj;
	}

	public String getExceptionStrategy() {
		// Also overridden in WebServiceInvokeContext; the other getters still read applicationInfo
		// directly.
		return applicationInfo.getExceptionStrategy();
	}

	public String getActionType() {
		return applicationInfo.getApplicationType();
	}

	public IToolAppErrorHandler getToolAppErrorHandler() {
		return errorHandler;
	}

	public void setToolAppErrorHandler(IToolAppErrorHandler handler) {
		errorHandler = handler;
	}

	public List<WFParameter> getInputParameters() {
		// The parameter lists come from the application definition, so applicationInfo must have
		// an application set.
		return applicationInfo.getApplication().getInputParameters();
	}

	public List<WFParameter> getOutputParameters() {
		return applicationInfo.getApplication().getOutputParameters();
	}

	public List<WFParameter> getParameters() {
		return applicationInfo.getApplication().getParameters();
	}

	public String getImplementationURL() {
		// Requires the same application definition as the parameter getters.
		return applicationInfo.getApplication().getApplicationUri();
	}

}
