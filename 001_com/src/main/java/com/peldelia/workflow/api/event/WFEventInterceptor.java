package com.peldelia.workflow.api.event;

import com.peldelia.workflow.api.WFServiceException;

/**
 * 事件拦截器：事件执行器在执行每个事件的前后调用。
 */
public interface WFEventInterceptor {

	/**
	 * @return false 时跳过该事件：不执行其处理器，也不调用 afterExecute
	 */
	public boolean beforeExecute(WFEvent aEvent);

	/**
	 * 在处理器之后调用，处理器失败时也调用（见 {@link WFEvent#getThrowable()}）。
	 */
	public void afterExecute(WFEvent aEvent) throws WFServiceException;
}
