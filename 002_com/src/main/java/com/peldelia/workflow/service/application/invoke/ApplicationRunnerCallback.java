package com.peldelia.workflow.service.application.invoke;

import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.model.definition.WFParameter;
import com.peldelia.workflow.service.application.IInvokeContext;

import java.util.List;

/**
 * 异步调用组件专用的回调对象 
 */
public interface ApplicationRunnerCallback {

	/**
	 * 异步调用应用返回后回调，处理参数与返回值
	 * 
	 * @param ctx
	 *            应用调用上下文
	 * @param invoker
	 *            实现了 <code>IInvoker</code>的调用者
	 * @param appType
	 *            应用类型
	 * @param inputParams
	 *            所有入参定义
	 * @param outputParams
	 *            所有返回值的定义
	 * @param parameterValues
	 *            参数值列表
	 * @param processInstID
	 *            流程实例ID
	 * @param activityInstID
	 *            流程活动实例ID
	 * @param workitemID
	 *            工作项ID
	 */
	public void execute(IInvokeContext ctx, AbstractInvoker invoker,
			String appType, List<WFParameter> inputParams,
			List<WFParameter> outputParams, Object[] parameterValues,
			long processInstID, long activityInstID, long workitemID)
			throws WFServiceException;

}
