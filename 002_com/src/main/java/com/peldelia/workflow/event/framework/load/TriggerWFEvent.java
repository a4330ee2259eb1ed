package com.peldelia.workflow.event.framework.load;

import com.peldelia.workflow.event.framework.WFEvent;
import com.peldelia.workflow.event.framework.event.WFEventType;

/**
 * Event that runs the trigger of the given type defined on a process or activity, for the
 * instance or work item it was raised on.
 */
public class TriggerWFEvent extends WFEvent {

	private final Object persistentObject;

	private final Object definitionObject;

	private final String triggerType;

	/**
	 * @param persistentObject the process instance, activity instance or work item
	 * @param definitionObject its process or activity definition
	 * @param triggerType the trigger event type, such as "before-start-act"
	 */
	public TriggerWFEvent(Object persistentObject, Object definitionObject, String triggerType) {
		// Unlike the factory's events, no IDs or private info are set here; the event carries only
		// the three objects.
		super(WFEventType.TRIGGER_EVENT);
		this.persistentObject = persistentObject;
		this.definitionObject = definitionObject;
		this.triggerType = triggerType;
	}

	public Object getPersistentObject() {
		return persistentObject;
	}

	public Object getDefinitionObject() {
		return definitionObject;
	}

	public String getTriggerType() {
		return triggerType;
	}
}
