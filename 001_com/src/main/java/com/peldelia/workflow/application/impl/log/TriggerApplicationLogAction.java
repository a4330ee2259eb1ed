/*
 * Logs an application invocation fired by a trigger, reusing all of ApplicationLogAction and
 * changing only its name and "TRIGGER" type.
 */
package com.peldelia.workflow.application.impl.log;

import com.peldelia.workflow.application.IInvokeContext;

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
