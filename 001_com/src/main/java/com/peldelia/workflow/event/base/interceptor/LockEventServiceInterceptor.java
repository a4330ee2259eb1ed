/*
 * Reads the event's process instance ID, discarding the result, and passes the event unchanged to
 * the next interceptor in the chain.
 */
package com.peldelia.workflow.event.base.interceptor;

import com.peldelia.workflow.api.event.EventServiceInterceptor;
import com.peldelia.workflow.api.event.WFEvent;
import com.peldelia.workflow.api.exception.WFException;

public class LockEventServiceInterceptor extends EventServiceInterceptor {
    public Object invoke(WFEvent event) throws WFException {
    	event.getProcInstID();
        return super.invoke(event);
    }
}
