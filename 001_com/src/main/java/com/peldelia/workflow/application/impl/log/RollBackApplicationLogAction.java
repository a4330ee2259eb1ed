/*
 * Logs an application invocation made during rollback, reusing all of ApplicationLogAction and
 * changing only its name and "ROLLBACK" type.
 */
package com.peldelia.workflow.application.impl.log;

import com.peldelia.workflow.application.IInvokeContext;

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
