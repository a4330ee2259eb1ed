/*
 * Runs the caller's action with the given arguments and returns its result. The session handle and
 * process instance ID are ignored.
 */
package com.peldelia.workflow.engproc;

import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.CommonInvocation;
import com.peldelia.workflow.api.engine.CommonInvocationAction;
import com.peldelia.workflow.api.engine.WFSessionHandle;

public class CommonInvocationImpl implements CommonInvocation {

	public Object actionOnProcessInstance(WFSessionHandle sessHand,
			long procInstID, CommonInvocationAction action, Object[] arg)
			throws WFServiceException {
		// FIXME : 没有从PROCINSTID取,在分布式,集群环境下可能有问题
		return action.action(arg);
	}


}
