/*
 * Turns workflow definitions into invocation contexts and runs them. Auto activities, rollback
 * applications and matching trigger events each get an InvokeContext with a distinct action type.
 * Each context is wrapped in its own log action and passed to the shared log executor.
 * executeApplication instead runs a prepared context directly through ApplicationCaller. Every
 * path rethrows runtime exceptions unchanged. Other throwables become WFServiceException, except
 * in executeApplication, which wraps all of them.
 */
package com.peldelia.workflow.application.impl;

import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.app.IToolAgentManager;
import com.peldelia.workflow.application.IApplicationCallback;
import com.peldelia.workflow.application.IInvokeContext;
import com.peldelia.workflow.application.impl.log.ApplicationLogAction;
import com.peldelia.workflow.application.impl.log.RollBackApplicationLogAction;
import com.peldelia.workflow.application.impl.log.TriggerApplicationLogAction;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.TriggerEvent;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

import java.util.List;

/**
 * ToolAgent运行管理器，用于提供应用调用的逻辑管理。
 * 
 * 
 */
public class ToolAgentManager implements IToolAgentManager {
	
	/**
	 * 执行自动活动。
	 * @param activityInstance 工作流活动实例
	 * @param activityDef 工作流节点定义对象
	 * @throws WFServiceException
	 */
	public void executeAutoActivity(WFActivityInstInternal activityInstance,
			Activity activityDef) throws WFServiceException {
		// Delegates with a null callback, so the context's callback stays null.
		executeAutoActivity(activityInstance, activityDef, null);
	}

	public void executeAutoActivity(WFActivityInstInternal activityInstance,
			Activity activityDef, IApplicationCallback applicationCallback)
			throws WFServiceException {
		// 根据自动活动节点的应用信息构造调用上下文
		InvokeContext invokeContext = new InvokeContext(activityDef.getToolAppInfo(),
				"APP");
		// Auto activities carry only the activity instance. Process and work item stay null, which
		// is why ToolAppErrorHandler's auto-freejump takes the process from the activity.
		invokeContext.setWFProcessInstance(null);
		invokeContext.setWFActivityInstance(activityInstance);
		invokeContext.setWFWorkItem(null);
		invokeContext.setApplicationInfo(activityDef.getToolAppInfo());
		// The transaction type comes from the application definition and replaces the "join"
		// default. ToolAppErrorHandler compares it with "suspend".
		invokeContext.setTransactionType(activityDef.getToolAppInfo()
				.getApplication().getTransactionType());
		// activityDef.getAutoActInfo() must be non-null. Its exception app and destination feed
		// the auto-application and auto-freejump strategies.
		invokeContext.setExceptionApp(activityDef.getAutoActInfo().getExceptionAppInfo());
		invokeContext.setDestActivityInException(activityDef.getAutoActInfo()
				.getDestActivityInException());
		if(applicationCallback != null)
			invokeContext.setApplicationCallback(applicationCallback);
		ApplicationLogAction action = new ApplicationLogAction(
				invokeContext);
		// Checked throwables are wrapped with error number 21070014, the original message as the
		// only parameter, and the throwable as cause.
		try {
			ServiceFactory.getLogExecutor().executeAction(action);
		} catch (Throwable e) {
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			}
			throw new WFServiceException(
					21070014, new Object[]{e.getMessage()}, e);
		}
	}

	/**
	 * 执行回退逻辑。
	 * @param activityInstance 工作流活动实例
	 * @param activityDef 工作流节点定义对象
	 * @throws WFServiceException
	 */
	public void executeRollBack(WFActivityInstInternal activityInstance,
			Activity activityDef) throws WFServiceException {
		
		// Same setup as executeAutoActivity, but from the rollback info's application with action
		// type ROLLBACK and no callback. The exception settings still come from the auto-activity
		// info.
		InvokeContext invokeContext = new InvokeContext(activityDef.getRollbackInfo()
				.getToolAppInfo(), "ROLLBACK");
		invokeContext.setWFProcessInstance(null);
		invokeContext.setWFActivityInstance(activityInstance);
		invokeContext.setWFWorkItem(null);
		invokeContext.setApplicationInfo(activityDef.getRollbackInfo().getToolAppInfo());
		invokeContext.setTransactionType(activityDef.getRollbackInfo().getToolAppInfo().getApplication().getTransactionType());
		invokeContext.setExceptionApp(activityDef.getAutoActInfo().getExceptionAppInfo());
		invokeContext.setDestActivityInException(activityDef.getAutoActInfo().getDestActivityInException());
		
		RollBackApplicationLogAction action = new RollBackApplicationLogAction(
				invokeContext);
		try {
			ServiceFactory.getLogExecutor().executeAction(action);
		} catch (Throwable e) {
			if (e instanceof RuntimeException) {
				throw (RuntimeException) e;
			}
			// Checked throwables are wrapped the same way, but with error number 21070015.
			throw new WFServiceException(
					21070015, new Object[]{e.getMessage()}, e);
		}
	}

	/**
	 * 执行工作流Activity中定义的事件
	 * @param activityInstance 工作流活动实例
	 * @param activityDef 工作流节点定义对象
	 * @throws WFServiceException
	 */
	public void executeTriggerEvent(WFActivityInstInternal activityInstance,
			Activity activityDef, String triggerType) throws WFServiceException {
		// Each overload passes exactly one of process instance, activity instance or work item and
		// leaves the other two null. That choice decides which data context ApplicationCaller
		// builds.
		executeTriggerEvents(null, activityInstance, null, activityDef.getTriggerEvents(), triggerType);
	}

	/**
	 * 执行工作流Process中定义的事件
	 * @param processInstance 工作流流程实例
	 * @param processDef 工作流流程定义对象
	 * @throws WFServiceException
	 */
	public void executeTriggerEvent(WFProcessInstInternal processInstance,
			WFProcess processDef, String triggerType) throws WFServiceException {
		executeTriggerEvents(processInstance, null, null, processDef.getTriggerEvents(), triggerType);
	}

	/**
	 * 执行工作流workitem中定义的事件
	 * @param workitem 工作流工作项实例
	 * @param activityDef 工作流节点定义对象
	 * @throws WFServiceException
	 */
	public void executeTriggerEvent(WFWorkItemInternal workitem,
			Activity activityDef, String triggerType) throws WFServiceException {
		executeTriggerEvents(null, null, workitem, activityDef.getTriggerEvents(), triggerType);
	}

	/**
	 * 执行事件类型与triggerType相同的所有TriggerEvent
	 * @param processInstance 工作流流程实例
	 * @param activityInstance 工作流活动实例
	 * @param workitem 工作流工作项实例
	 * @param triggerEvents 工作流事件列表
	 * @throws WFServiceException
	 */
	private void executeTriggerEvents(
			WFProcessInstInternal processInstance,
			WFActivityInstInternal activityInstance, WFWorkItemInternal workitem, List<TriggerEvent> triggerEvents, String triggerType)
			throws WFServiceException {
		// A null list runs nothing. Matching events run in list order, and a failure stops the
		// loop, so later matching events are skipped.
		if(triggerEvents == null)
			return;
		for(TriggerEvent triggerEvent : triggerEvents) {
			// Matching uses String.equals on the event type, so getEventType must be non-null and
			// the comparison is case-sensitive.
			if(triggerEvent.getEventType().equals(triggerType)) {
				InvokeContext invokeContext = new InvokeContext(triggerEvent
						.getToolAppInfo(), "TRIGGER");
				invokeContext.setWFProcessInstance(processInstance);
				invokeContext.setWFActivityInstance(activityInstance);
				invokeContext.setWFWorkItem(workitem);
				// Unlike the auto-activity paths, no exception app or destination activity is set.
				// The callback also stays null.
				invokeContext.setTransactionType(triggerEvent
						.getToolAppInfo().getApplication()
						.getTransactionType());
				TriggerApplicationLogAction action = new TriggerApplicationLogAction(
						invokeContext);
				try {
					ServiceFactory.getLogExecutor().executeAction(action);
				} catch (Throwable e) {
					if (e instanceof RuntimeException) {
						throw (RuntimeException) e;
					}
					// Checked throwables are wrapped with only the cause, with no error number or
					// parameters.
					throw new WFServiceException(e);
				}
			}
		}
	}
	
	/**
	 * Bypasses the log executor. Every throwable, runtime ones included, is wrapped in
	 * WFServiceException with error number 21070016 and the message as parameter.
	 */
	public void executeApplication(IInvokeContext invokeContext) throws WFServiceException {
		// invoke the application,and get the application caller to complete it
		ApplicationCaller caller = new ApplicationCaller(invokeContext);
		try {
			caller.handleInvoke();
		} catch (Throwable t) {
			throw new WFServiceException(
					21070016, new Object[]{t.getMessage()}, t);
		}
	}
	
}
