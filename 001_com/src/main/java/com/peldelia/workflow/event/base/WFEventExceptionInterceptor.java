/*
 * Gates event execution on the owning event context. beforeExecute returns true only when an owner
 * context exists and its exception list is null or empty, so an event is stopped once a failure
 * has been recorded or when there is no owner context. afterExecute does nothing.
 */
package com.peldelia.workflow.event.base;

import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.event.WFEvent;
import com.peldelia.workflow.api.event.WFEventContext;
import com.peldelia.workflow.api.event.WFEventInterceptor;

import java.util.List;

public class WFEventExceptionInterceptor implements WFEventInterceptor {
    @SuppressWarnings("unchecked")
	public boolean beforeExecute(WFEvent aEvent) {
        WFEventContext ownerEventCtx = aEvent.getOwnerEventCtx();
        if (ownerEventCtx != null) {
            List exceptionList = ownerEventCtx.getExceptionList();
            if(exceptionList == null)
            	return true;
        	if (exceptionList.isEmpty()) {
                return true;
            }
            else
                return false;
        }
        else
            return false;
    }

    public void afterExecute(WFEvent aEvent) throws WFServiceException {
    }
}
