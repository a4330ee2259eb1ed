/*
 * Declares two engine-internal operations, an asynchronous application return and a timer action.
 * Both run against a process instance and hand an IWFInternalCallBack to the engine.
 */
package com.peldelia.workflow.api.engine;

import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFEngine.IDType;
import com.peldelia.workflow.api.engine.WFEngine.MethodType;

public interface IWFInternalAction{
	/**
	 * The annotation indexes arguments from zero, with handle at 0. So idIndex 2 is procInstID,
	 * para1Name labels appCallType, para3Name labels actInstID and para4Name labels workItemID.
	 */
	@WFEngine(actionDesc="Asynchron invoke application return . ",
            idIndex = 2,
			idType = IDType.PROCINST_ID,
			methodType = MethodType.OPT,
			para1Name = "AppCallType",
			para3Name = "ActInstID",
			para4Name = "WorkItemID")
	public Object asyncAppReturn(WFSessionHandle handle, 
			String appCallType, 		//应用调用类型 1－同步；2－异步；3－同步事务； 
            long     					//过程实例标识
            procInstID,
			long actInstID, 			//调用异步程序的活动实例标识
            long workItemID,			//异步调用的工作项标识
			IWFInternalCallBack callBack) throws WFServiceException;
    
	/**
	 * With the same zero-based indexing, idIndex 2 is procInstID, para1Name labels timerEvent and
	 * para3Name labels workItemID. The parameter array follows the callback.
	 */
	@WFEngine(actionDesc="Timer action . ",
            idIndex = 2,
			idType = IDType.PROCINST_ID,
			methodType = MethodType.OPT,
			para1Name = "TimerAction",
			para3Name = "WorkItemID")
	public Object timerAction(WFSessionHandle handle, 
            String timerEvent,   //定时器事件类型
            long     //过程实例标识
            procInstID,
            long workItemID,     //定时器工作项
            IWFInternalCallBack callBack,   //定时器回调
            Object[] parameter) throws WFServiceException;
}
