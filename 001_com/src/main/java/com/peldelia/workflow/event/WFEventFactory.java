/*
 * Builds WFEvent objects for each kind of engine event through one private create method. That
 * method sets the type, the definition and instance IDs, the private info, the cause event ID and
 * the process instance, then lets WFEventFactoryHelp fill further fields. The public methods
 * differ in the event type they pass, which IDs they know, and the context object they attach
 * afterwards: a rollback parameter, a target state, a restart or terminate flag, or remind info.
 * An ID the caller does not give is passed as -1, and a missing activity definition ID as null.
 */
package com.peldelia.workflow.event;

import com.peldelia.workflow.api.engine.WFPrivateInfo;
import com.peldelia.workflow.api.event.WFEvent;
import com.peldelia.workflow.event.ex.WFRemindInfo;
import com.peldelia.workflow.event.framework.event.WFEventType;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;

/**
 * 创建引擎的事件。hintEventID 是引起新事件的事件ID（没有时为 -1）；给出流程实例时省去在实例池中查找。
 * 事件类型代码见 {@link WFEventType}。
 */
public class WFEventFactory {

	/**
	 * Only the static factory methods are used, so no instance is ever created.
	 */
	private WFEventFactory() {
	}

	/**
	 * Every public method goes through here, so all events get their common fields set the same
	 * way.
	 */
	private static WFEvent create(int type, long processDefID, long procInstID, String actDefID, long actInstID,
			WFPrivateInfo pi, long hintEventID, WFProcessInstInternal procInst) {
		WFEvent event = new WFEvent(type);
		event.setProcessDefID(processDefID);
		event.setProcInstID(procInstID);
		event.setActDefID(actDefID);
		event.setActInstID(actInstID);
		event.setPrivateInfo(pi);
		event.setCauseEventID(hintEventID);
		event.setProcessInstance(procInst);
		// Runs after all fields above are set, so the helper sees every identifier the caller
		// supplied.
		WFEventFactoryHelp.fillEventFields(event);
		return event;
	}

	// process events

	public static WFEvent createStartProcessEvent(long processDefID, long procInstID, WFPrivateInfo pi,
			long hintEventID, WFProcessInstInternal procInst) {
		// A process-level event, so the activity definition is null and the activity instance ID
		// is -1.
		return create(WFEventType.START_PROCESS, processDefID, procInstID, null, -1, pi, hintEventID, procInst);
	}

	public static WFEvent createSTART_PROCESSEvent(long procInstID, WFPrivateInfo pi, long hintEventID,
			WFProcessInstInternal procInst) {
		// Same event type as createStartProcessEvent, but no process definition ID is given, so it
		// goes in as -1.
		return create(WFEventType.START_PROCESS, -1, procInstID, null, -1, pi, hintEventID, procInst);
	}

	public static WFEvent createScheduleNextActivityEvent(long processDefID, long procInstID, String actDefID,
			long actInstID, WFPrivateInfo pi, long hintEventID, WFProcessInstInternal procInst) {
		// Unlike the process events, this one carries both the activity definition ID and the
		// activity instance ID.
		return create(WFEventType.SCHEDULE_NEXT_ACTIVITY, processDefID, procInstID, actDefID, actInstID, pi,
				hintEventID, procInst);
	}

	/** Rolls the activity back one step. */
	public static WFEvent createBackWordActivityEvent(long processDefID, long procInstID, String actDefID,
			long actInstID, WFPrivateInfo pi, long hintEventID, WFProcessInstInternal procInst) {
		WFEvent event = create(WFEventType.BACKWORD_ACTIVITY, processDefID, procInstID, actDefID, actInstID, pi,
				hintEventID, procInst);
		// A one-step rollback always uses the shared STRATEGY_ONESTEP instance and a null
		// destination activity definition.
		event.setContext(new WFEventBackActivityParameter(WFEventBackActivityStrategy.STRATEGY_ONESTEP, null));
		return event;
	}

	/** Rolls the current activity back to the activity definition, by the named strategy. */
	public static WFEvent createBackWordActivityEventEx(long processDefID, long procInstID, String actDefID,
			long currentActInstID, WFPrivateInfo pi, String destActDefID, String strategy, long hintEventID,
			WFProcessInstInternal procInst) {
		WFEvent event = create(WFEventType.BACKWORD_ACTIVITY, processDefID, procInstID, actDefID, currentActInstID,
				pi, hintEventID, procInst);
		// The name is resolved through getStrategy, so a known name gives the shared constant and
		// an unknown or null name gives a separate instance. The destination definition ID travels
		// in the same parameter object.
		event.setContext(new WFEventBackActivityParameter(WFEventBackActivityStrategy.getStrategy(strategy),
				destActDefID));
		return event;
	}


	public static WFEvent createSuspendProcessEvent(long procInstID, WFPrivateInfo pi, long hintEventID,
			WFProcessInstInternal procInst) {
		// Suspend, resume, terminate and change-state process events pass -1 as the definition ID,
		// so only the instance ID identifies the process.
		return create(WFEventType.SUSPEND_PROCESS, -1, procInstID, null, -1, pi, hintEventID, procInst);
	}

	public static WFEvent createResumeProcessEvent(long procInstID, WFPrivateInfo pi, long hintEventID,
			WFProcessInstInternal procInst) {
		return create(WFEventType.RESUME_PROCESS, -1, procInstID, null, -1, pi, hintEventID, procInst);
	}

	/** The context is the state to change to. */
	public static WFEvent createChangeProcessInstStateEvent(long procInstID, WFPrivateInfo pi, long hintEventID,
			WFProcessInstInternal procInst, int toState) {
		WFEvent event = create(WFEventType.CHANGE_PROCESS_STATE, -1, procInstID, null, -1, pi, hintEventID,
				procInst);
		// The target state is boxed as an Integer context, which a handler has to cast back to
		// read it.
		event.setContext(Integer.valueOf(toState));
		return event;
	}

	public static WFEvent createTerminateProcessEvent(long procInstID, WFPrivateInfo pi, long hintEventID,
			WFProcessInstInternal procInst) {
		return create(WFEventType.TERMINATE_PROCESS, -1, procInstID, null, -1, pi, hintEventID, procInst);
	}

	public static WFEvent createFinishProcessEvent(long processDefID, long procInstID, WFPrivateInfo pi,
			long hintEventID, WFProcessInstInternal procInst) {
		// Unlike terminate, a finish process event carries the process definition ID.
		return create(WFEventType.FINISH_PROCESS, processDefID, procInstID, null, -1, pi, hintEventID, procInst);
	}

	// activity events

	public static WFEvent createPreStartActivityEvent(long processDefID, long procInstID, String actDefID,
			long actInstID, WFPrivateInfo pi, long hintEventID, WFProcessInstInternal procInst) {
		// The pre-start and start activity events take identical arguments and differ only in
		// their type code.
		return create(WFEventType.PRE_START_ACTIVITY, processDefID, procInstID, actDefID, actInstID, pi,
				hintEventID, procInst);
	}

	public static WFEvent createStartActivityEvent(long processDefID, long procInstID, String actDefID,
			long actInstID, WFPrivateInfo pi, long hintEventID, WFProcessInstInternal procInst) {
		return create(WFEventType.START_ACTIVITY, processDefID, procInstID, actDefID, actInstID, pi, hintEventID,
				procInst);
	}

	public static WFEvent createRestartActEvent(long processDefID, long procInstID, String actDefID, long actInstID,
			WFPrivateInfo pi, long hintEventID, WFProcessInstInternal procInst) {
		return create(WFEventType.RESTART_ACTIVITY, processDefID, procInstID, actDefID, actInstID, pi, hintEventID,
				procInst);
	}

	/** The context tells whether all finished work items of the activity are restarted too. */
	public static WFEvent createRestartActEvent(long processDefID, long procInstID, String actDefID, long actInstID,
			WFPrivateInfo pi, long hintEventID, WFProcessInstInternal procInst, boolean isRestartAllWI) {
		// Builds the plain restart event first and then adds the flag, so both overloads share the
		// same fields. The plain overload leaves the context unset.
		WFEvent event = createRestartActEvent(processDefID, procInstID, actDefID, actInstID, pi, hintEventID,
				procInst);
		event.setContext(Boolean.valueOf(isRestartAllWI));
		return event;
	}

	/** The context is the state to change to. */
	public static WFEvent createChangeActivityInstStateEvent(long processDefID, long procInstID, String actDefID,
			long actInstID, WFPrivateInfo pi, long hintEventID, WFProcessInstInternal procInst, int destState) {
		WFEvent event = create(WFEventType.CHANGE_ACTIVITY_STATE, processDefID, procInstID, actDefID, actInstID, pi,
				hintEventID, procInst);
		// As with the process state change, the destination state is stored as a boxed Integer
		// context.
		event.setContext(Integer.valueOf(destState));
		return event;
	}

	/** The context tells whether the activity's running work items are terminated. */
	public static WFEvent createFinishActivityEvent(long procInstID, long actInstID, WFPrivateInfo pi,
			long hintEventID, boolean isTerminateWI, WFProcessInstInternal procInst) {
		// A finish activity event identifies the activity only by its instance ID, with definition
		// ID -1 and a null activity definition. The flag is boxed as a Boolean context.
		WFEvent event = create(WFEventType.FINISH_ACTIVITY, -1, procInstID, null, actInstID, pi, hintEventID,
				procInst);
		event.setContext(Boolean.valueOf(isTerminateWI));
		return event;
	}

	public static WFEvent createTerminateActivityEvent(long processDefID, long procInstID, String actDefID,
			long actInstID, WFPrivateInfo pi, long hintEventID, WFProcessInstInternal procInst) {
		return create(WFEventType.TERMINATE_ACTIVITY, processDefID, procInstID, actDefID, actInstID, pi,
				hintEventID, procInst);
	}

	public static WFEvent createSuspendActivityEvent(long procInstID, long actInstID, WFPrivateInfo pi,
			long hintEventID, WFProcessInstInternal procInst) {
		// Suspend and resume activity events also identify the activity only by its instance ID.
		return create(WFEventType.SUSPEND_ACTIVITY, -1, procInstID, null, actInstID, pi, hintEventID, procInst);
	}

	public static WFEvent createResumeActivityEvent(long procInstID, long actInstID, WFPrivateInfo pi,
			long hintEventID, WFProcessInstInternal procInst) {
		return create(WFEventType.RESUME_ACTIVITY, -1, procInstID, null, actInstID, pi, hintEventID, procInst);
	}

	// remind and time-out events; the context is the remind info

	public static WFEvent createProcInstTimeOutEvent(long processDefID, long procInstID, WFRemindInfo remindInfo,
			WFPrivateInfo pi, long hintEventID, WFProcessInstInternal procInst) {
		// Process time-out and remind events have the same shape: no activity fields, with the
		// remind info as context.
		WFEvent event = create(WFEventType.PROCINST_TIMEOUT, processDefID, procInstID, null, -1, pi, hintEventID,
				procInst);
		event.setContext(remindInfo);
		return event;
	}

	public static WFEvent createProcInstRemindEvent(long processDefID, long procInstID, WFRemindInfo remindInfo,
			WFPrivateInfo pi, long hintEventID, WFProcessInstInternal procInst) {
		WFEvent event = create(WFEventType.PROCINST_REMIND, processDefID, procInstID, null, -1, pi, hintEventID,
				procInst);
		event.setContext(remindInfo);
		return event;
	}

	public static WFEvent createWorkItemTimeOutEvent(long processDefID, long procInstID, String actDefID,
			long actInstID, long workItemID, WFRemindInfo remindInfo, WFPrivateInfo pi, long hintEventID,
			WFProcessInstInternal procInst) {
		WFEvent event = create(WFEventType.WORKITEM_TIMEOUT, processDefID, procInstID, actDefID, actInstID, pi,
				hintEventID, procInst);
		// The work item ID is set after create, because create has no parameter for it.
		event.setWorkItemID(workItemID);
		event.setContext(remindInfo);
		return event;
	}

	public static WFEvent createWorkItemRemindEvent(long processDefID, long procInstID, String actDefID,
			long actInstID, long workItemID, WFRemindInfo remindInfo, WFPrivateInfo pi, long hintEventID,
			WFProcessInstInternal procInst) {
		// Same fields as the work item time-out event; only the type code differs.
		WFEvent event = create(WFEventType.WORKITEM_REMIND, processDefID, procInstID, actDefID, actInstID, pi,
				hintEventID, procInst);
		event.setWorkItemID(workItemID);
		event.setContext(remindInfo);
		return event;
	}

	// application events

	public static WFEvent createApplicatinReturnEvent(long procInstID, long actInstID, WFPrivateInfo pi) {
		// This event has no cause event (-1) and a null process instance, so it is the only
		// factory method that never supplies an instance.
		return create(WFEventType.APPLICATION_RETURN, -1, procInstID, null, actInstID, pi, -1, null);
	}
}
