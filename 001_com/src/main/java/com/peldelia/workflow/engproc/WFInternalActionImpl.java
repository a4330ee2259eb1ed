/*
 * Runs internal callbacks immediately, as direct calls. asyncAppReturn invokes the callback with
 * null, and timerAction passes the given args. Neither method uses the handle, the IDs or the type
 * string.
 */
package com.peldelia.workflow.engproc;

import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.IWFInternalCallBack;
import com.peldelia.workflow.api.engine.IWFInternalAction;
import com.peldelia.workflow.api.engine.WFSessionHandle;

public class WFInternalActionImpl implements IWFInternalAction{
	
	/**
	 * 异步工具调用，直接执行回调
	 * @param processInstID 异步调用流程实例ID
	 * @param activityInstID 异步调用活动实例ID
	 * @param workItemID 异步调用工作项ID
	 * @param callback 回调接口
	 * @throws WFServiceException
	 */
	public Object asyncAppReturn(WFSessionHandle handle, String appCallType,
			long processInstID, long activityInstID, long workItemID,
			IWFInternalCallBack callback) throws WFServiceException {
		
		// The callback's result is returned unchanged, and any exception it throws propagates to
		// the caller.
		return callback.execute(null);
	}
	
	

	/**
	 * 供定时器调用时使用，以args直接执行回调。
	 * @throws WFServiceException
	 */
	public Object timerAction(WFSessionHandle handle, String timerType,
			long processInstID, long workItemID, IWFInternalCallBack callback,
			Object[] args) throws WFServiceException {
		
			// args reaches the callback exactly as given, including when it is null.
			return callback.execute(args);
	}
	
	
}
