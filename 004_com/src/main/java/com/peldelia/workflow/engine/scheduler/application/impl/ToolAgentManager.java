/*
 * Runs the applications configured on workflow definitions: the tool of an automatic activity, an
 * activity's rollback tool, and the tools attached to trigger events. Each path builds an
 * IInvokeContext through InvokeContextFactory, filling only the process instance, activity
 * instance or work item it has and leaving the rest null. It then wraps the context in a log
 * action and runs it through EngineLogExecutor.INSTANCE. Each path turns any failure into a
 * WFServiceException with its own code. executeApplication with a ready context skips the log
 * action and calls ApplicationCaller directly.
 */
package com.peldelia.workflow.engine.scheduler.application.impl;

import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.EngineContextManager;
import com.peldelia.workflow.engine.scheduler.app.IToolAgentManager;
import com.peldelia.workflow.engine.scheduler.application.impl.log.ApplicationLogAction;
import com.peldelia.workflow.engine.scheduler.application.impl.log.RollBackApplicationLogAction;
import com.peldelia.workflow.engine.scheduler.application.impl.log.TriggerApplicationLogAction;
import com.peldelia.workflow.engine.scheduler.enginelog.EngineLogExecutor;
import com.peldelia.workflow.model.MultiWiIterationInfo;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.AutoActivity;
import com.peldelia.workflow.model.definition.ToolAppInfo;
import com.peldelia.workflow.model.definition.TriggerEvent;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.model.definition.biz.BizResource;
import com.peldelia.workflow.service.application.IApplicationCallback;
import com.peldelia.workflow.service.application.IInvokeContext;
import com.peldelia.workflow.service.application.impl.ApplicationCaller;
import com.peldelia.workflow.service.application.impl.InvokeContextFactory;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 执行工具与场景模板的接口类
 * 
 * 
 */
public class ToolAgentManager implements IToolAgentManager {

	public ToolAgentManager() {
	}

	/* (non-Javadoc)
	 * @see com.peldelia.workflow.engine.scheduler.app.IToolAgentManager#executeAutoActivity(com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal, com.peldelia.workflow.model.definition.Activity)
	 */
	public void executeAutoActivity(
			WFActivityInstInternal activityInstance,
			Activity activityDef) throws WFServiceException{
		// Same as the three-argument form with no application callback.
		this.executeAutoActivity(activityInstance, activityDef, null);
	}

	public void executeAutoActivity(
			WFActivityInstInternal activityInstance,
			Activity activityDef,
			IApplicationCallback applicationCallback) throws WFServiceException {
		// The definition must be an AutoActivity, or the cast throws ClassCastException.
		AutoActivity autoAct = (AutoActivity)activityDef;
		// The process instance is taken from the activity instance's context, not passed in.
		WFProcessInstInternal processInst = activityInstance.getActivityInstContext().getOwnerProcessInstance();
		ToolAppInfo toolAppInfo = autoAct.getToolAppInfo();

		// No work item is passed; the callback, which may be null, goes into the context.
		IInvokeContext invokeContext = InvokeContextFactory.createInvokeContext(
				toolAppInfo,
				processInst,
				activityInstance,
				null,
				applicationCallback);

		ApplicationLogAction action = new ApplicationLogAction(invokeContext);
		try {
			// The executor runs the log action, and any Throwable it raises becomes code 21070014
			// carrying the cause's message.
			EngineLogExecutor.INSTANCE.executeAction(action);
		} catch (Throwable e) {
			throw new WFServiceException(21070014, new Object[] {e.getMessage()}, e);
		}
	}

	/* (non-Javadoc)
	 * @see com.peldelia.workflow.engine.scheduler.app.IToolAgentManager#executeRollBack(com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal, com.peldelia.workflow.model.definition.Activity)
	 */
	public void executeRollBack(
			WFActivityInstInternal activityInstance,
			Activity activityDef) throws WFServiceException {
		// Rollback info, its tool info and its application must all be non-null here, or this
		// chain throws NullPointerException.
		ToolAppInfo toolAppInfo = activityDef.getRollbackInfo().getToolAppInfo();
		// 回退场景不存在，不执行回退活动
		String url = toolAppInfo.getApplication().getApplicationUri();
		// A null or blank URI, for example "   ", which trims to length 0, means no rollback tool,
		// so the method returns without building a context.
		if (url == null || url.trim().length() == 0) {
			return;
		}

		// Rollback passes neither a process instance nor a callback, only the activity instance.
		IInvokeContext invokeContext = InvokeContextFactory.createInvokeContext(
				toolAppInfo,
				null,
				activityInstance,
				null,
				null);
		RollBackApplicationLogAction action = new RollBackApplicationLogAction(invokeContext);
		try {
			EngineLogExecutor.INSTANCE.executeAction(action);
		} catch (Throwable e) {
			// Rollback failures use code 21070015 with the cause's message.
			throw new WFServiceException(21070015, new Object[] {e.getMessage()}, e);
		}
	}

	/* (non-Javadoc)
	 * @see com.peldelia.workflow.engine.scheduler.app.IToolAgentManager#executeTriggerEvent(com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal, com.peldelia.workflow.model.definition.Activity, java.lang.String)
	 */
	public void executeTriggerEvent(
			WFActivityInstInternal activityInstance,
			Activity activityDef,
			String triggerType) throws WFServiceException {
		// Activity-level triggers: only the activity instance is filled in.
		executeTriggerEvents(null, activityInstance, null, activityDef.getTriggerEvents(), triggerType);
	}

	/* (non-Javadoc)
	 * @see com.peldelia.workflow.engine.scheduler.app.IToolAgentManager#executeTriggerEvent(com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal, com.peldelia.workflow.model.definition.WFProcess, java.lang.String)
	 */
	public void executeTriggerEvent(
			WFProcessInstInternal processInstance,
			WFProcess processDef,
			String triggerType) throws WFServiceException {
		// Process-level triggers use the process definition's own event list and only the process
		// instance.
		executeTriggerEvents(processInstance, null, null, processDef.getTriggerEvents(), triggerType);
	}

	/* (non-Javadoc)
	 * @see com.peldelia.workflow.engine.scheduler.app.IToolAgentManager#executeTriggerEvent(com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal, com.peldelia.workflow.model.definition.Activity, java.lang.String)
	 */
	public void executeTriggerEvent(
			WFWorkItemInternal workitem,
			Activity activityDef,
			String triggerType) throws WFServiceException {
		// Work-item triggers reuse the activity definition's event list but pass only the work
		// item.
		executeTriggerEvents(null, null, workitem, activityDef.getTriggerEvents(), triggerType);
	}

	private void executeTriggerEvents(
			WFProcessInstInternal processInstance,
			WFActivityInstInternal activityInstance,
			WFWorkItemInternal workitem,
			List<TriggerEvent> triggerEvents,
			String triggerType) throws WFServiceException {
		// A null list runs nothing, and an empty list does the same through the loop.
		if (triggerEvents == null) {
			return;
		}
		
		// Matching events run one by one in list order, and the first failure throws out of the
		// loop; for example, with events typed X, Y, X and trigger X, the first and third run, and
		// the third is skipped if the first fails.
		for (TriggerEvent triggerEvent : triggerEvents) {
			if (triggerEvent.getEventType().equals(triggerType)) {
				ToolAppInfo toolAppInfo = triggerEvent.getToolAppInfo();
				
				Map<Object, Object> extAttributes = new HashMap<Object, Object>();
				// Only "after-create-wi" events get the iteration info read from the current
				// engine context under "MULTI_WI_ITER_INFO"; every other event gets an empty map.
				if ("after-create-wi".equals(triggerEvent.getEventType())) {
					MultiWiIterationInfo multiWiIterationInfo = (MultiWiIterationInfo) EngineContextManager.current().get("MULTI_WI_ITER_INFO");
					extAttributes.put("MULTI_WI_ITER_INFO", multiWiIterationInfo);
				}
				// This overload also takes the extra attributes and passes no callback.
				IInvokeContext invokeContext = InvokeContextFactory.createInvokeContext(
						toolAppInfo,
						processInstance,
						activityInstance,
						workitem,
						null,
						extAttributes);
				
				TriggerApplicationLogAction action = new TriggerApplicationLogAction(invokeContext);
				try {
					EngineLogExecutor.INSTANCE.executeAction(action);
				} catch (Throwable e) {
					// The error argument is the trigger type, not the cause's message as on the
					// other paths.
					throw new WFServiceException(21070018, new Object[] {triggerType}, e);
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.peldelia.workflow.engine.scheduler.app.IToolAgentManager#executeApplication(com.peldelia.workflow.service.application.IInvokeContext)
	 */
	public void executeApplication(IInvokeContext invokeContext) throws WFServiceException {
		ApplicationCaller caller = new ApplicationCaller(invokeContext);
		// The action type is read before the call so it can go into the 21070016 error if the
		// invocation fails.
		String actionType = invokeContext.getActionType();
		try {
			caller.handleInvoke();
		} catch (Throwable t) {
			throw new WFServiceException(21070016, new Object[] {actionType}, t);
		}
	}

	public Object executeApplication(
			WFActivityInstInternal activityInstance,
			BizResource bizResource) throws WFServiceException {
		return null;
	}
}
