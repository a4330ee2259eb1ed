/*
 * Work run by the internal actions, given an argument array that can be null.
 */
package com.peldelia.workflow.engine.common;

import com.peldelia.workflow.api.WFServiceException;

public interface IWFInternalCallBack {
	
	Object execute(Object[] args)throws WFServiceException;
	
}
