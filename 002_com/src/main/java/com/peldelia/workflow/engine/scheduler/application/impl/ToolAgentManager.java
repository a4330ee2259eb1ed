/*
 * Runs workflow tool applications for automatic activities, rollbacks and trigger events. Each
 * entry point builds an IInvokeContext from the tool application info and whichever of process
 * instance, activity instance or work item it has. It wraps that context in a log action and hands
 * the action to the shared EngineLogExecutor. The log action's execute then calls
 * executeApplication on IToolAgentManager.INSTANCE, which runs the application through
 * ApplicationCaller. Any Throwable is rethrown as a WFServiceException with a fixed code, one
 * message argument and the original as cause.
 */
package com.peldelia.workflow.engine.scheduler.application.impl;

import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.engine.scheduler.app.IToolAgentManager;
import com.peldelia.workflow.engine.scheduler.application.impl.log.ApplicationLogAction;
import com.peldelia.workflow.engine.scheduler.application.impl.log.RollBackApplicationLogAction;
import com.peldelia.workflow.engine.scheduler.application.impl.log.TriggerApplicationLogAction;
import com.peldelia.workflow.engine.scheduler.enginelog.EngineLogExecutor;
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

import java.util.List;

/**
 * 应用适配器管理器
 * 
 */
public class ToolAgentManager implements IToolAgentManager {

	/**
	 * Same as the three-argument form, but with no callback.
	 */
	public void executeAutoActivity(WFActivityInstInternal activityInstance, Activity activityDef)
	throws WFServiceException {
		executeAutoActivity(activityInstance, activityDef, null);
	}

	public void executeAutoActivity(WFActivityInstInternal activityInstance, Activity activityDef,
			IApplicationCallback applicationCallback) throws WFServiceException {
		// The cast requires the definition to be an AutoActivity; any other Activity subtype fails
		// here with ClassCastException before anything runs.
		AutoActivity autoAct = (AutoActivity) activityDef;

		// The owning process instance is read from the activity instance context so the invoke
		// context carries both instances; no work item is passed.
		WFProcessInstInternal processInst = activityInstance
				.getActivityInstContext().getOwnerProcessInstance();

		ToolAppInfo toolAppInfo = autoAct.getToolAppInfo();

		IInvokeContext invokeContext = InvokeContextFactory.createInvokeContext(toolAppInfo,
				processInst, activityInstance, null, applicationCallback);

		ApplicationLogAction action = new ApplicationLogAction(invokeContext);
		try {
			EngineLogExecutor.INSTANCE.executeAction(action);
		} catch (Throwable e) {
			// The original exception message becomes the message argument and the exception is
			// kept as cause.
			throw new WFServiceException(21070014, new Object[] { e.getMessage() }, e);
		}
	}

	public void executeRollBack(WFActivityInstInternal activityInstance, Activity activityDef)
			throws WFServiceException {
		// Rollback uses the definition's rollback tool info rather than the auto-activity info and
		// passes no process instance, so the log action takes its IDs from the activity instance.
		ToolAppInfo toolAppInfo = activityDef.getRollbackInfo().getToolAppInfo();
		IInvokeContext invokeContext = InvokeContextFactory.createInvokeContext(toolAppInfo, null,
				activityInstance, null, null);
		RollBackApplicationLogAction action = new RollBackApplicationLogAction(invokeContext);
		
		try {
			EngineLogExecutor.INSTANCE.executeAction(action);
		} catch (Throwable e) {
			throw new WFServiceException(21070015, new Object[] { e.getMessage() }, e);
		}

	}

	public void executeTriggerEvent(WFActivityInstInternal activityInstance, Activity activityDef,
			String triggerType) throws WFServiceException {
		// Activity-level trigger events run with only the activity instance set in the invoke
		// context.
		executeTriggerEvents(null, activityInstance, null, activityDef.getTriggerEvents(),
				triggerType);
	}

	public void executeTriggerEvent(WFProcessInstInternal processInstance, WFProcess processDef,
			String triggerType) throws WFServiceException {
		// Process-level trigger events run with only the process instance set.
		executeTriggerEvents(processInstance, null, null, processDef.getTriggerEvents(),
				triggerType);
	}

	public void executeTriggerEvent(WFWorkItemInternal workitem, Activity activityDef,
			String triggerType) throws WFServiceException {
		// Work-item triggers use the activity definition's trigger list but pass only the work
		// item; the log action derives the activity and process IDs from it.
		executeTriggerEvents(null, null, workitem, activityDef.getTriggerEvents(), triggerType);
	}

	private void executeTriggerEvents(WFProcessInstInternal processInstance,
			WFActivityInstInternal activityInstance, WFWorkItemInternal workitem,
			List<TriggerEvent> triggerEvents, String triggerType) throws WFServiceException {

		// A definition without triggers yields null here and nothing runs.
		if (triggerEvents == null) {
			return;
		}

		// Every event whose type equals triggerType runs, one at a time in list order, and the
		// first failure throws and skips the rest. Example: with events typed A, B, A and
		// triggerType A, the first and third run.
		for (TriggerEvent triggerEvent : triggerEvents) {
			if (triggerEvent.getEventType().equals(triggerType)) {

				ToolAppInfo toolAppInfo = triggerEvent.getToolAppInfo();

				IInvokeContext invokeContext = InvokeContextFactory.createInvokeContext(
						toolAppInfo, processInstance, activityInstance, workitem, null);

				// 通过执行器来执行应用程序并记录日志
				TriggerApplicationLogAction action = new TriggerApplicationLogAction(invokeContext);
				try {
					EngineLogExecutor.INSTANCE.executeAction(action);
				} catch (Throwable e) {
					// Unlike the other paths, the message argument is the trigger type rather than
					// the exception message.
					throw new WFServiceException(21070018, new Object[] { triggerType }, e);
				}

			}
		}
	}

	public void executeApplication(IInvokeContext invokeContext) throws WFServiceException {

		// 创建应用程序工厂运行体，并执行应用程序
		ApplicationCaller caller = new ApplicationCaller(invokeContext);
		// The action type is read before invoking so the error can name it even if the call fails.
		String actionType = invokeContext.getActionType();
		try {
			caller.handleInvoke();
		} catch (Throwable t) {
			throw new WFServiceException(21070016, new Object[] { actionType }, t);
		}
	}

	public Object executeApplication(WFActivityInstInternal activityInstance,
			BizResource bizResource) throws WFServiceException {
		return null;
	}
}
