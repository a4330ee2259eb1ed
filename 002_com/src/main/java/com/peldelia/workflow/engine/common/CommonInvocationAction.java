/*
 * Work to run on a process instance, given the caller's argument array.
 */
package com.peldelia.workflow.engine.common;

import com.peldelia.workflow.api.WFServiceException;

/**
 * 流程实例相关动作
 */
public interface CommonInvocationAction {

	Object action(Object[] args) throws WFServiceException;
	
}
