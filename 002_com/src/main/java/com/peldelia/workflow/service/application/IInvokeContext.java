/*
 * Exposes what an application invocation needs: the process, activity and work-item instances it
 * runs for, the tool application definition, the callback, transaction type, invoke pattern,
 * exception settings and parameters. It also carries mutable outcome state, a success flag and a
 * result array, which the caller writes and later readers inspect.
 */
package com.peldelia.workflow.service.application;

import com.peldelia.workflow.model.definition.ToolAppInfo;
import com.peldelia.workflow.model.definition.WFParameter;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

import java.util.List;

/**
 * 提供工流启动时服务需要的环境上下文信息
 * 
 * 
 */
public interface IInvokeContext {
	public WFProcessInstInternal getWFProcessInstance();

	public WFActivityInstInternal getWFActivityInstance();

	public WFWorkItemInternal getWFWorkItem();

	public ToolAppInfo getApplicationInfo();

	public IApplicationCallback getApplicationCallback();

	public String getTransactionType();

	public String getInvokePattern();

	public Object[] getResultObject();

	public boolean isSuccess();

	public void setSuccess(boolean success);

	public void setResultObject(Object[] resultObject);

	public String getExceptionStrategy();

	public ToolAppInfo getExceptionApp();

	public String getDestActivityInException();

	public String getActionType();

	/**
	 * ApplicationCaller reads this handler when an invocation fails and no callback is set, so it
	 * must be set before such a call.
	 */
	public void setToolAppErrorHandler(IToolAppErrorHandler toolAppErrorHandler);

	public IToolAppErrorHandler getToolAppErrorHandler();

	public List<WFParameter> getInputParameters();
	public List<WFParameter> getOutputParameters();
	public List<WFParameter> getParameters();

	public String getImplementationURL();

}
