/*
 * Base class for a chain of event interceptors that is linked through next. invoke passes the
 * event down the chain and returns null once it runs past the last link.
 */
package com.peldelia.workflow.api.event;

import com.peldelia.workflow.api.exception.WFException;

/**
 * 事件服务拦截器的父类：各拦截器串成一条链，子类做完自己的处理后调用 super.invoke 交给下一个。
 */
public abstract class EventServiceInterceptor {

	/** 链上的下一个拦截器，null 表示链尾 */
	private EventServiceInterceptor next;

	/**
	 * @return 下一个拦截器的结果；没有下一个时为 null
	 */
	public Object invoke(WFEvent event) throws WFException {
		if (this.next == null) {
			return null;
		}
		return this.next.invoke(event);
	}

	/**
	 * This replaces any existing successor, so every link after the old one drops out of the
	 * chain.
	 */
	public void setNext(EventServiceInterceptor next) {
		this.next = next;
	}

	public EventServiceInterceptor getNext() {
		return next;
	}
}
