/*
 * Fills in an event's missing process definition ID, and if needed its activity definition ID,
 * from the event's process and activity instances.
 */
package com.peldelia.workflow.event.framework.event;

import com.peldelia.workflow.event.framework.WFEvent;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;

/**
 * Help class for WFEventFactory.
 */
class WFEventFactoryHelp {
    
    public static void fillEventFields(WFEvent event) {
        
        // Runs for any process instance ID except 0 and -1, when no definition ID is set yet. For
        // example, -5 qualifies, but -1 or 0 leaves the event unchanged.
        if ((event.getProcInstID() > 0 || event.getProcInstID() < -1) && event.getProcessDefID() <= 0) {
            event.setProcessDefID(event.getProcessInstance().getProcessDefID());
            if (event.getActInstID() > 0) {
                String adefid = event.getActDefID();
                if (adefid == null || adefid.equals("")) {
                    WFActivityInstInternal ai = event.getActivityInstance();
                    // With no activity instance, actDefID stays null or empty.
                    if(null != ai) {
                        event.setActDefID(ai.getActivityDefID());
                    }
                }
            }
        }
    }
   
}
