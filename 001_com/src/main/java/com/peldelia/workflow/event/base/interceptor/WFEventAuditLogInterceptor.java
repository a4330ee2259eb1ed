package com.peldelia.workflow.event.base.interceptor;

import com.peldelia.workflow.api.event.WFEvent;
import com.peldelia.workflow.api.event.WFEventInterceptor;
import com.peldelia.workflow.event.Util;

/**
 * Audit-logging interceptor that never blocks an event. After execution it logs through
 * Util.logEvent, passing false when the event carries a throwable and true otherwise.
 */
public class WFEventAuditLogInterceptor implements WFEventInterceptor{
    public boolean beforeExecute(WFEvent aEvent) {
        return true;
    }

    public void afterExecute(WFEvent aEvent) {
        if(aEvent.getThrowable() != null)
            Util.logEvent(aEvent, false);
        else
            Util.logEvent(aEvent, true);
    }
}
