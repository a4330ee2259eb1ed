package com.peldelia.workflow.event.framework;

import com.allavan.infra.config.Configuration;
import com.peldelia.workflow.model.exception.WFException;
import com.peldelia.workflow.service.framework.AbstractService;

/**
 * <code>EventServiceInterceptor</code> is the super class of workflow event 
 * interceptor, each event interceptor implementation should be a sub-class
 * of <code>EventServiceInterceptor</code> and should be added into service
 * interceptor chain.   
 */
public class EventServiceInterceptor extends AbstractService {

	/**
	 * Following interceptor in the chain; null marks the end.
	 */
	private EventServiceInterceptor next;

	/**
	 * @param event
	 * @return the result of the next interceptor, or null if there is none
	 * @throws WFException
	 */
	public Object invoke(WFEvent event) throws WFException {
		// The base implementation only forwards; subclasses add their handling and call super to
		// continue the chain.
		if (this.next == null)
			return null;
		else
			return this.next.invoke(event);
	}

	/**
	 * @param next the next to set
	 */
	public void setNext(EventServiceInterceptor next) {
		this.next = next;
	}

	/**
	 * @return the next
	 */
	public EventServiceInterceptor getNext() {
		return next;
	}

	@Override
	public void config(Configuration.Group[] group) {
	}

	/**
	 * Returns no service interface, along with empty config, init and start.
	 */
	public Class getServiceInterface() {
		return null;
	}

	public void init() {
	}

	public void start() {
	}
	
}
