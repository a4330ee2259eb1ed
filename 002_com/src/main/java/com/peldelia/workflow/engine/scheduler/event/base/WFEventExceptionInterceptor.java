/*
 * Stops an event from running once its owning event context has collected exceptions.
 * beforeExecute allows the event only when that context exists and its exception list is null or
 * empty. afterExecute does nothing.
 */
package com.peldelia.workflow.engine.scheduler.event.base;

import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.event.framework.WFEvent;
import com.peldelia.workflow.event.framework.WFEventContext;
import com.peldelia.workflow.event.framework.WFEventInterceptor;

import java.util.List;

/**
 * 异常拦截器
 */
public class WFEventExceptionInterceptor implements WFEventInterceptor {

    /**
     * 异常拦截器
     */
    public WFEventExceptionInterceptor() {
        super();
    }

    /**
     * @see com.peldelia.workflow.event.framework.WFEventInterceptor#afterExecute(com.peldelia.workflow.event.framework.WFEvent)
     */
    public void afterExecute(WFEvent aEvent) throws WFServiceException {
    }

    /**
     * @see com.peldelia.workflow.event.framework.WFEventInterceptor#beforeExecute(com.peldelia.workflow.event.framework.WFEvent)
     */
    public boolean beforeExecute(WFEvent aEvent) {
        // The owning context holds the exceptions gathered for the whole event chain, not just
        // this event.
        WFEventContext ctx = aEvent.getOwnerEventCtx();

        if (ctx != null) {
            List exceptionList = ctx.getExceptionList();
            // A null list counts as "no exceptions", the same as an empty one.
            if (exceptionList == null) {
                return true;
            } else {
                if (exceptionList.isEmpty()) {
                    return true;
                } else {
                    // Any recorded exception blocks this event.
                    return false;
                }

            }
        }

        // An event with no owning context is blocked as well.
        return false;
    }

}
