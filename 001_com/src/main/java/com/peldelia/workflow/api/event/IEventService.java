package com.peldelia.workflow.api.event;

import com.peldelia.workflow.api.exception.WFException;

/**
 * 事件服务：发布事件，事件经拦截器链交给事件执行器。
 */
public interface IEventService {

	/**
	 * 发布事件，处理失败时抛出异常。
	 */
	public void publish(WFEvent event) throws WFException;

	/**
	 * 发布事件，处理失败只记录，不抛出。
	 */
	public void publishCloseException(WFEvent event);

	/**
	 * 同步处理事件，失败时抛出异常。
	 */
	public void processEvent(WFEvent event) throws WFException;

	/**
	 * 拦截器链的第一个拦截器，没有时为 null。
	 */
	public EventServiceInterceptor getServiceChain();

	/**
	 * 把拦截器加到拦截器链的末尾。
	 */
	public void addIntercepror(EventServiceInterceptor esi);
}
