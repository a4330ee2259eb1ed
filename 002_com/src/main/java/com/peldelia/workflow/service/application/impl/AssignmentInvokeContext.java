/*
 * Holds the state for an assignment-type invocation built by InvokeContextFactory. The instances,
 * callback and tool application info come from the constructor, while the outcome flag, result
 * array and error handler are set later. Transaction type and invoke pattern are fixed values and
 * the parameter lists are always new and empty. Exception settings and action type are read from
 * the tool application info.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 包装信息
 * 
 * 
 */
public class AssignmentInvokeContext implements IInvokeContext {

	private WFProcessInstInternal processInstance;

	private WFActivityInstInternal activityInstance;

	private WFWorkItemInternal workitem;

	private ToolAppInfo applicationInfo;

	/**
	 * Null means no callback; ApplicationCaller then sends failures to the error handler instead
	 * of rethrowing them.
	 */
	private IApplicationCallback applicationCallback = null;

	private Object[] resultObj;

	/**
	 * Stays false until the caller records the outcome.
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
	public AssignmentInvokeContext(ToolAppInfo appInfo,
			WFProcessInstInternal procInst, WFActivityInstInternal actInst,
			WFWorkItemInternal wi, IApplicationCallback applicationCallback) {
		this.applicationInfo = appInfo;
		this.processInstance = procInst;
		this.activityInstance = actInst;
		this.workitem = wi;
		this.applicationCallback = applicationCallback;
	}

	/**
	 * Delegates to applicationInfo, so the constructor's appInfo must not be null.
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
	 * 事务类型，固定为join
	 * 
	 * @return String
	 */
	public String getTransactionType() {

		// Unlike the other contexts, this ignores the tool application's configured transaction
		// type.
		return "join";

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
		// Always synchronous here, whatever the tool application defines.
		return "synchronous";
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

	public void setResultObject(Object[] resultObj) {
		this.resultObj = resultObj;
	}

	public String getExceptionStrategy() {
		return applicationInfo.getExceptionStrategy();
	}

	public String getActionType() {
		// Returns the same type the factory tested, so it is "assignment" for contexts the factory
		// built.
		return applicationInfo.getApplicationType();
	}

	public IToolAppErrorHandler getToolAppErrorHandler() {
		return errorHandler;
	}

	public void setToolAppErrorHandler(IToolAppErrorHandler handler) {
		errorHandler = handler;
	}

	public List<WFParameter> getInputParameters() {
		// Returns a new empty list on each call, so anything a caller adds to it is not kept.
		return new ArrayList<WFParameter>(0);
	}

	public List<WFParameter> getOutputParameters() {
		return new ArrayList<WFParameter>(0);
	}

	public List<WFParameter> getParameters() {
		return new ArrayList<WFParameter>(0);
	}

	public String getImplementationURL() {
		// A fixed label rather than a resource name or URI taken from applicationInfo.
		return "Auto activity assignment";
	}
}
