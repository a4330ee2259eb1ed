package com.peldelia.workflow.application;

import java.io.Serializable;

/**
 * 工具应用回调处理接口。提供流程应用调用完成后的回调处理。
 * 
 */
public interface IApplicationCallback extends Serializable {
	
	/**
	 * 回调处理。应用执行完成后回调该方法。
	 * @param result 返回的结果
	 * @param error 出现的处理这个请求的错误
	 * @param invoke 流程应用调用上下文
	 */
	public void doCallBack(Object result, Throwable error, IInvokeContext invoke);
	
}
