/*
 * Runs the supplied callback at once and returns its result; the ids and type strings are not read
 * here.
 */
package com.peldelia.workflow.engine.common;

import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;

/**
 * WFInternalAction 内部使用的接口
 */
public class WFInternalActionImpl implements IWFInternalAction{
	
	public Object asyncAppReturn(WFSessionHandle handle, String appCallType, long procInstId, long actInstId, long workItemId, 
			IWFInternalCallBack callback) throws WFServiceException{
		// The callback receives null rather than an array, so asynchronous-return callbacks must
		// not read their arguments.
		return callback.execute(null);
	}
	
	public Object timerAction(WFSessionHandle handle, String timerAction, long procInstId, long workItemId, 
			IWFInternalCallBack callback, Object[] args) throws WFServiceException { 
		// Forwards the caller's args to the callback unchanged.
		return callback.execute(args);
	}
	
}
