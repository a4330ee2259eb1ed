/*
 * Hands the call straight to the given action with the argument array and returns whatever it
 * returns; the session handle and process instance ID are not read.
 */
package com.peldelia.workflow.task.engproc;

import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.engine.common.CommonInvocation;
import com.peldelia.workflow.engine.common.CommonInvocationAction;

public class CommonInvocationImpl implements CommonInvocation {

	public Object actionOnProcessInstance(WFSessionHandle sessHand, long procInstID,
			CommonInvocationAction action, Object[] arg) throws WFServiceException {
		return action.action(arg);
	}
}
