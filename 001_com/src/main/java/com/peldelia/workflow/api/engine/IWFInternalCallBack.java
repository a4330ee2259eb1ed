/*
 * Callback type passed into IWFInternalAction methods; execute takes an argument array and returns
 * an Object.
 */
package com.peldelia.workflow.api.engine;

import com.peldelia.workflow.api.WFServiceException;

public interface IWFInternalCallBack{
	public Object execute(Object[] parameter) throws WFServiceException;
}
