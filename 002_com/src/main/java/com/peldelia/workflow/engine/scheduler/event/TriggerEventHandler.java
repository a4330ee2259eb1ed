/*
 * Routes trigger events to the tool agent manager and picks the overload by the kind of persistent
 * object the event carries. A work item or an activity instance is passed with its Activity
 * definition, and a process instance with its WFProcess definition.
 */
package com.peldelia.workflow.engine.scheduler.event;

import com.peldelia.workflow.engine.scheduler.app.IToolAgentManager;
import com.peldelia.workflow.event.framework.WFEvent;
import com.peldelia.workflow.event.framework.WFEventHandler;
import com.peldelia.workflow.event.framework.load.TriggerWFEvent;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.model.exception.WFException;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

public class TriggerEventHandler implements WFEventHandler {

    /**
     * Events that are not TriggerWFEvent, and persistent objects of any other type, are ignored
     * without error. The definition object is cast to match the persistent object, so a mismatched
     * pair fails with ClassCastException.
     */
    public void invoke(WFEvent event) throws WFException {
        if(event instanceof TriggerWFEvent) {
            TriggerWFEvent triggerEvent = (TriggerWFEvent) event;
            // Work items are tested first; this order matters only if one object could match more
            // than one of the three types.
            if(triggerEvent.getPersistentObject() instanceof WFWorkItemInternal) {
                WFWorkItemInternal wi = (WFWorkItemInternal)triggerEvent.getPersistentObject();
                IToolAgentManager.INSTANCE.executeTriggerEvent(wi, (Activity)triggerEvent.getDefinitionObject(), triggerEvent.getTriggerType());
            } else if(triggerEvent.getPersistentObject() instanceof WFProcessInstInternal) {
            	WFProcessInstInternal pi = (WFProcessInstInternal)triggerEvent.getPersistentObject();
                IToolAgentManager.INSTANCE.executeTriggerEvent(pi, (WFProcess)triggerEvent.getDefinitionObject(), triggerEvent.getTriggerType());
            } else if(triggerEvent.getPersistentObject() instanceof WFActivityInstInternal) {
                WFActivityInstInternal wi = (WFActivityInstInternal)triggerEvent.getPersistentObject();
                IToolAgentManager.INSTANCE.executeTriggerEvent(wi, (Activity)triggerEvent.getDefinitionObject(), triggerEvent.getTriggerType());
            }
        }
    }

}
