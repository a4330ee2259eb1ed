package com.peldelia.workflow.engine.common;

import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.model.engine.WFEngine;
import com.peldelia.workflow.model.engine.WFEngine.IDType;
import com.peldelia.workflow.model.engine.WFEngine.MethodType;

/**
 * 该方法可以将调用动作放入到引擎内部处理
 */
public interface CommonInvocation {

	/**
	 * 对流程实例的操作
	 * @param handle
	 * @param procInstId
	 * @param action
	 * @param args
	 * @return 
	 * @throws WFServiceException
	 */
	@WFEngine(
			  actionDesc = "Action on process instance ",  
			  methodType = MethodType.OPT,
			  idType = IDType.PROCINST_ID,
			  idIndex = 1
			  )
	public Object actionOnProcessInstance	(
					 WFSessionHandle handle,
					 long procInstId,
					 CommonInvocationAction action,
					 Object[] args) throws WFServiceException;
	

}
