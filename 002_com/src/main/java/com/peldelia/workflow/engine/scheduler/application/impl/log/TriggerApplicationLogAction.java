/*
 * Logs a trigger-event application run exactly as ApplicationLogAction does, changing only the
 * reported action name and the type, which becomes TRIGGER.
 */
package com.peldelia.workflow.engine.scheduler.application.impl.log;

import com.peldelia.workflow.service.application.IInvokeContext;

/**
 * Trigger Application action
 *
 */
public class TriggerApplicationLogAction extends ApplicationLogAction {
	public TriggerApplicationLogAction(IInvokeContext invokeContext) {
		super(invokeContext);
	}

	public String getActionName() {
		return "TriggerApplicationLogAction";
	}

	public String getActionType() {
		return "TRIGGER";
	}
}
