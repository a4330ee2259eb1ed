/*
 * Logs a rollback application run exactly as ApplicationLogAction does, changing only the reported
 * action name and the type, which becomes ROLLBACK.
 */
package com.peldelia.workflow.engine.scheduler.application.impl.log;

import com.peldelia.workflow.service.application.IInvokeContext;

/**
 * Rollback application log Action
 * 
 */
public class RollBackApplicationLogAction extends ApplicationLogAction {
	public RollBackApplicationLogAction(IInvokeContext invokeContext) {
		super(invokeContext);
	}

	public String getActionName() {
		return "RollBackApplicationLogAction";
	}

	public String getActionType() {
		return "ROLLBACK";
	}

}
