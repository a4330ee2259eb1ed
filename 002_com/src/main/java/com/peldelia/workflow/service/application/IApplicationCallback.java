/*
 * Declares a serializable callback that receives an invocation's result or error along with its
 * context.
 */
package com.peldelia.workflow.service.application;

import java.io.Serializable;

/**
 * 应用（工具）回调接口
 * 
 * 
 */
public interface IApplicationCallback extends Serializable {
	public void doCallBack(Object result, Throwable e, IInvokeContext invokeContext);

}
