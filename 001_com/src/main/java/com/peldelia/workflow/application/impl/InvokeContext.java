/*
 * Mutable implementation of the invocation context, built by ToolAgentManager and
 * ToolAppErrorHandler, then passed to log actions and ApplicationCaller. The constructor copies
 * the invoke pattern and exception strategy from the application definition once. Instances,
 * transaction type, exception app and destination are set afterwards through setters.
 * ApplicationCaller later records success on the same object.
 */
package com.peldelia.workflow.application.impl;

import com.peldelia.workflow.application.IApplicationCallback;
import com.peldelia.workflow.application.IInvokeContext;
import com.peldelia.workflow.model.definition.ToolAppInfo;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

/**
 * 工作流应用调用上下文实现
 * 
 * 
 */
public class InvokeContext implements IInvokeContext {
	
	/**
	 * 流程实例
	 */
	private WFProcessInstInternal processInstance;
	
	/**
	 * 活动实例
	 */
	private WFActivityInstInternal activityInstance;
	
	/**
	 * 工作项实例
	 */
	private WFWorkItemInternal workitem;
	
	/**
	 * 应用信息
	 */
	private ToolAppInfo applicationInfo;
	
	/**
	 * 回调对象
	 */
	private IApplicationCallback applicationCallback = null;
	
	/**
	 * 应用调用事务类型，默认为同一事务
	 */
	private String transactionType = "join";
	
	/**
	 * 服务调用方式，异步、同步、回调
	 */
	private String invokePattern;
	
	/**
	 * 应用执行结果对象
	 */
	private Object[] resultObj;
	
	/**
	 * 应用执行结果是否成功
	 */
	private boolean success;
	
	/**
	 * 应用执行失败后异常处理策略,取值为: ignore,rollback,interrupt,auto-backact,auto-freejump,auto-application
	 */
	private String exceptionStrategy;
	
	/**
	 * Null unless setExceptionApp is called. Trigger-event contexts never set it.
	 */
	private ToolAppInfo exceptionApp;
	/**
	 * Null unless setDestActivityInException is called.
	 */
	private String destActivityInException;
	/**
	 * Fixed by the constructor. Callers here pass "APP", "ROLLBACK" or "TRIGGER".
	 */
	private String actionType;
	
	public ToolAppInfo getExceptionApp() {
		return exceptionApp;
	}

	public void setExceptionApp(ToolAppInfo exceptionApp) {
		this.exceptionApp = exceptionApp;
	}

	public String getDestActivityInException() {
		return destActivityInException;
	}

	public void setDestActivityInException(String destActivityInException) {
		this.destActivityInException = destActivityInException;
	}

	/**
	 * applicationInfo and its getApplication() must be non-null, or NullPointerException is
	 * thrown. transactionType keeps its "join" default until setTransactionType is called.
	 */
	public InvokeContext(ToolAppInfo applicationInfo, String actionType) {
		setApplicationInfo(applicationInfo);
		setInvokePattern(getApplicationInfo().getApplication().getSynType());
		this.exceptionStrategy = applicationInfo.getApplication().getExceptionStrategy();
		this.actionType = actionType;
	}
	
	public void setWFProcessInstance(WFProcessInstInternal processInstance) {
		this.processInstance = processInstance;
	}
	
	public WFProcessInstInternal getWFProcessInstance() {
		return processInstance;
	}
	
	public void setWFActivityInstance(WFActivityInstInternal activityInstance) {
		this.activityInstance = activityInstance;
	}
	
	public WFActivityInstInternal getWFActivityInstance() {
		return activityInstance;
	}
	
	public void setWFWorkItem(WFWorkItemInternal workitem) {
		this.workitem = workitem;
	}
	
	public WFWorkItemInternal getWFWorkItem() {
		return workitem;
	}
	
	public void setTransactionType(String transactionType) {
		this.transactionType = transactionType;
	}
	
	public String getTransactionType() {
		return this.transactionType;
	}
	
	public ToolAppInfo getApplicationInfo() {
		return this.applicationInfo;
	}
	
	/**
	 * Replaces only the info object. invokePattern and exceptionStrategy keep the values read in
	 * the constructor.
	 */
	public void setApplicationInfo(ToolAppInfo appInfo) {
		this.applicationInfo = appInfo;
	}
	
	public IApplicationCallback getApplicationCallback() {
		return applicationCallback;
	}

	public void setApplicationCallback(
			IApplicationCallback applicationCallback) {
		this.applicationCallback = applicationCallback;
	}

	/**
	 * Private, so the pattern can only come from the application passed to the constructor.
	 */
	private void setInvokePattern(String invokePattern) {
		this.invokePattern = invokePattern;
	}
	
	public String getInvokePattern() {
		return invokePattern;
	}
	
	public Object[] getResultObject() {
		return resultObj;
	}
	
	/**
	 * 查询应用调用是否成功
	 * @return boolean
	 */
	public boolean isSuccess() {
		return success;
	}
	
	/**
	 * ApplicationCaller sets this true after the invoker returns and false when it throws.
	 */
	public void setSuccess(boolean success) {
		this.success = success;
	}
	
	/**
	 * Stores the given array reference as is.
	 */
	public void setResultObject(Object[] resultObject) {
		this.resultObj = resultObject;
	}
	
	/**
	 * 得到此次应用调用出现异常时的异常处理策略 
	 * @return 异常处理策略 = ignore,rollback,interrupt,auto-backact,auto-freejump,auto-application
	 */
	public String getExceptionStrategy() {
		return this.exceptionStrategy;
	}

	public String getActionType() {
		return actionType;
	}
	
}
