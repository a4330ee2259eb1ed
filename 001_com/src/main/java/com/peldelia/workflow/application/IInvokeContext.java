/*
 * Read-only view of one workflow application invocation. It holds the instances it concerns, the
 * application definition, the transaction type and invoke pattern, and the exception strategy
 * settings. Only success, the result array and the application info are writable.
 */
package com.peldelia.workflow.application;

import com.peldelia.workflow.model.definition.ToolAppInfo;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

/**
 * 工作流应用调用上下文信息
 * 
 */
public interface IInvokeContext {
	
	/**
	 * 获取当前流程实例信息
	 * @return WFProcessInstInternal
	 */
	public WFProcessInstInternal getWFProcessInstance();
	
	/**
	 * 获取当前活动实例信息
	 * @return WFActivityInstInternal
	 */
	public WFActivityInstInternal getWFActivityInstance();
	
	/**
	 * 获取当前工作项信息
	 * @return WFWorkItemInternal
	 */
	public WFWorkItemInternal getWFWorkItem();
	
	public ToolAppInfo getApplicationInfo();
	
	public void setApplicationInfo(ToolAppInfo appInfo);
	
	public IApplicationCallback getApplicationCallback();
	
	/**
	 * ToolAppErrorHandler compares this with "join" and "suspend" to decide whether a strategy
	 * acts.
	 */
	public String getTransactionType();
	
	public String getInvokePattern();
	
	public Object[] getResultObject();
	
	/**
	 * 查询应用调用是否成功
	 * @return boolean
	 */
	public boolean isSuccess();
	
	public void setSuccess(boolean success);
	
	public void setResultObject(Object[] resultObject);
	
	/**
	 * 得到此次应用调用出现异常时的异常处理策略 
	 * @return 异常处理策略 = ignore,rollback,interrupt,auto-backact,auto-freejump,auto-application
	 */
	public String getExceptionStrategy();

	/**
	 * Read under the auto-application strategy as the application that a second invocation runs.
	 */
	public ToolAppInfo getExceptionApp();

	/**
	 * Read under auto-freejump as the activity definition ID where a new activity instance is
	 * created and started.
	 */
	public String getDestActivityInException();
	
	public String getActionType();
	
}
