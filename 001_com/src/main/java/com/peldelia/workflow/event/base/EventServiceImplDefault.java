/*
 * Publishes events by handing them to the first interceptor of a singly linked chain. Interceptors
 * are appended at the tail. With no interceptor added, publish does nothing and the event is
 * dropped without any error.
 */
package com.peldelia.workflow.event.base;

import com.peldelia.workflow.api.LogService;
import com.peldelia.workflow.api.event.EventServiceInterceptor;
import com.peldelia.workflow.api.event.IEventService;
import com.peldelia.workflow.api.event.WFEvent;
import com.peldelia.workflow.api.exception.WFException;
import com.peldelia.workflow.commons.log.WFTraceLogger;

/**
 * 缺省的事件服务：发布的事件依次经过登记的拦截器链（链尾的拦截器把事件交给事件执行器）。
 */
public class EventServiceImplDefault implements IEventService {

	private static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(EventServiceImplDefault.class);

	/** 拦截器链的第一个拦截器 */
	private EventServiceInterceptor chain;

	public void publish(WFEvent event) throws WFException {
		if (chain != null) {
			chain.invoke(event);
		}
	}

	public void publishCloseException(WFEvent event) {
		// This method never throws: any failure of publish, including an Error, is logged at error
		// level with the event text.
		try {
			publish(event);
		} catch (Throwable t) {
			logger.log(LogService.LEVEL_ERROR, event.toString(), t);
		}
	}

	public void processEvent(WFEvent event) throws WFException {
		publish(event);
	}

	public EventServiceInterceptor getServiceChain() {
		return chain;
	}

	/**
	 * 把拦截器接在链尾。
	 */
	public synchronized void addIntercepror(EventServiceInterceptor esi) {
		// Walks from the head to the current tail on every add, so adding n interceptors costs
		// time linear in the chain length each time. The synchronized keeps two concurrent adds
		// from linking to the same tail, but publish reads chain without this lock.
		if (chain == null) {
			chain = esi;
			return;
		}
		EventServiceInterceptor last = chain;
		while (last.getNext() != null) {
			last = last.getNext();
		}
		last.setNext(esi);
	}
}
