/*
 * Declares engine-side callbacks for an asynchronous application return and for a timer firing,
 * each handing its work to an IWFInternalCallBack. In both annotations idIndex 2 points at
 * procInstId, counting handle as 0. For asyncAppReturn, para1Name, para3Name and para4Name label
 * appCallType, actInstId and workItemId at indexes 1, 3 and 4.
 */
package com.peldelia.workflow.engine.common;

import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.model.engine.WFEngine;
import com.peldelia.workflow.model.engine.WFEngine.IDType;
import com.peldelia.workflow.model.engine.WFEngine.MethodType;

/**
 * 内部动作，引擎内部回调
 */
public interface IWFInternalAction {

	/**
	 * Asynchron invoke application return . 
	 * @param handle
	 * @param appCallType
	 * @param procInstId
	 * @param actInstId
	 * @param workItemId
	 * @param callback
	 * @return
	 * @throws WFServiceException 
	 */
	@WFEngine(
			  actionDesc = "Asynchron invoke application return . ",  
			  methodType = MethodType.OPT,
			  idType = IDType.PROCINST_ID,
			  idIndex = 2,
			  para1Name = "AppCallType",
			  para3Name = "ActInstID",
			  para4Name = "WorkItemID"
			  )
	Object asyncAppReturn(WFSessionHandle handle, String appCallType, long procInstId, long actInstId, long workItemId, IWFInternalCallBack callback) throws WFServiceException; 

	/**
	 * para1Name labels timerType at index 1 as TimerAction, and para3Name labels workItemId at
	 * index 3 as WorkItemID.
	 */
	@WFEngine(
			  actionDesc = "Timer action . ",  
			  methodType = MethodType.OPT,
			  idType = IDType.PROCINST_ID,
			  idIndex = 2,
			  para1Name = "TimerAction",
			  para3Name = "WorkItemID"
			  )
	Object timerAction(WFSessionHandle handle, String timerType, long procInstId, long workItemId, IWFInternalCallBack callback, Object[] args) throws WFServiceException;

}
