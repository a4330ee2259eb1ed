/*
 * Reports a work item as alive exactly when its current state is 10, 4 or 8, the same states Util
 * looks up before terminating work items.
 */
package com.peldelia.workflow.engine.scheduler.task.util;

import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

public class WFTaskUtil {

    /**
     * 当前工作项是否存活
     * 
     * @param wi
     * @return true:存活,false:not alive
     */
    public static boolean isAlive(WFWorkItemInternal wi) {
        int currState = wi.getCurrentState();
        return (10 == currState)
               || (4 == currState)
               || (8 == currState);
    }
}
