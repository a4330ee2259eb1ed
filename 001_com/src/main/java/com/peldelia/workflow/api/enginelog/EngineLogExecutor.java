/*
 * Runs an EngineLogableAction through execute(). When the audit logger has debug enabled and the
 * action type is not ENGQRY, it wraps the call in begin, end and exception audit entries built
 * from the action's type, name, IDs and messages.
 */
package com.peldelia.workflow.api.enginelog;

import com.peldelia.workflow.commons.log.WFAuditLogger;

public class EngineLogExecutor {

	private WFAuditLogger logger = WFAuditLogger.getWFAuditLogger(EngineLogExecutor.class);

	public EngineLogExecutor() {
		super();
	}

	public Object executeAction(EngineLogableAction action) throws Throwable {
		// The flag is computed once so the begin, end and exception entries agree. With debug on,
		// a null action type throws NullPointerException here, before execute runs.
		boolean isLogEnabled = logger.isDebugEnabled() && !action.getActionType().equals(EngineLogableAction.FUNCTION_ENGQRY); 
		try {
			if(isLogEnabled){
				logger.begin(action.getActionType() , 
						     action.getActionName() ,
						     action.getProcessDefID() ,
						     action.getProcessInstID() ,
						     action.getActivityInstID() ,
						     action.getWorkItemID() ,
						     action.getBeforeActionMessage());
			}
			Object ret = action.execute();
			if(isLogEnabled){
				logger.end(action.getActionType() , 
						     action.getActionName() ,
						     action.getProcessDefID() ,
						     action.getProcessInstID() ,
						     action.getActivityInstID() ,
						     action.getWorkItemID() ,
						     action.getAfterActionMessage());
			}
			return ret;
		}catch(Throwable th) {
			if(isLogEnabled){
				logger.exception(action.getActionType() , 
						     action.getActionName() ,
						     action.getProcessDefID() ,
						     action.getProcessInstID() ,
						     action.getActivityInstID() ,
						     action.getWorkItemID() ,
						     th.getMessage(),
						     th);
			}
			// The caught throwable is rethrown as is, so callers see the same exception whether or
			// not it was logged.
			throw th;
		}
	}
}
