/*
 * Event service that passes publish, publishCloseException and processEvent straight to the static
 * methods of WFEventDisposer. It therefore shares that class's handler table and its error
 * behavior. It keeps no interceptor chain: getServiceChain returns null and addIntercepror ignores
 * its argument.
 */
package com.peldelia.workflow.event.mes;

import com.peldelia.workflow.api.event.EventServiceInterceptor;
import com.peldelia.workflow.api.event.IEventService;
import com.peldelia.workflow.api.event.WFEvent;
import com.peldelia.workflow.api.exception.WFException;

public class SingleThreadEventService implements IEventService {

	public void publish(WFEvent event) throws WFException {
		WFEventDisposer.publish(event);

	}

	public void publishCloseException(WFEvent event){
		WFEventDisposer.publishCloseException(event);
	}
	public void processEvent(WFEvent event) throws WFException {
		WFEventDisposer.processEvent(event);

	}

	public EventServiceInterceptor getServiceChain() {
		return null;
	}

	public void addIntercepror(EventServiceInterceptor esi) {
		
	}

}
