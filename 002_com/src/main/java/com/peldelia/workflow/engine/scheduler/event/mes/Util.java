/*
 * Event outcome hook called after each dispatch; logEvent ignores both arguments and returns.
 */
package com.peldelia.workflow.engine.scheduler.event.mes;

import com.peldelia.workflow.event.framework.WFEvent;

abstract class Util {

    public static void logEvent(WFEvent e, boolean isSuccess) {
        //do nothing
    }

}
