/*
 * Handles process-instance events for a workflow engine: invoke routes each event type code to a
 * handler that starts, suspends, resumes, finishes or terminates an instance, changes its state on
 * request, delegates a backward move to ProcessSchedulerRollBackHelp, or schedules the activities
 * that follow a completed one. Each handler reads the instance from the event, checks its current
 * state code and throws WFEventException when the state does not fit. It then updates the instance
 * and its WFProcessInstContext, which holds the activity instances, transitions and transition
 * controls shared across calls. Follow-up work goes out as new events, either handed to
 * IEventRunner.INSTANCE.process or added to the event's owning context. Trigger events named in
 * the process definition run around the state changes; setupTime registers timers on start, and
 * finish or terminate clears them.
 */
package com.peldelia.workflow.engine.scheduler.event.handler.process;

import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.engine.scheduler.app.IToolAgentManager;
import com.peldelia.workflow.engine.scheduler.event.SubProcessDealer;
import com.peldelia.workflow.engine.scheduler.event.WFConditionException;
import com.peldelia.workflow.engine.scheduler.task.util.Util;
import com.peldelia.workflow.engine.transhistory.IAutoDeleteShortProcessInstService;
import com.peldelia.workflow.event.framework.IEventRunner;
import com.peldelia.workflow.event.framework.LocalEventCtxManager;
import com.peldelia.workflow.event.framework.WFEvent;
import com.peldelia.workflow.event.framework.WFEventContext;
import com.peldelia.workflow.event.framework.WFEventHandler;
import com.peldelia.workflow.event.framework.event.WFEventException;
import com.peldelia.workflow.event.framework.event.WFEventFactory;
import com.peldelia.workflow.model.consts.HistoryTransStrategy;
import com.peldelia.workflow.model.consts.ProcessState;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.StartActivityStrategy;
import com.peldelia.workflow.model.definition.TimeLimitInfo;
import com.peldelia.workflow.model.definition.Transition;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.model.engine.WFPrivateInfo;
import com.peldelia.workflow.model.exception.WFException;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.context.WFProcessInstContext;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFTransCtrl;
import com.peldelia.workflow.service.das.model.entities.WFTransition;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFRelativeDataContextEntity;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.timer.CalendarResolver;
import com.peldelia.workflow.service.timer.TimeLimitContext;
import com.peldelia.workflow.service.timer.TimeLimitContextImpl;
import com.peldelia.workflow.service.timer.bps.TimerRegisteManager;
import com.peldelia.workflow.service.unique.IUniqueService;
import com.peldelia.workflow.util.ext.WFCalenderUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Holds no state apart from its logger, so one handler can serve every event; all per-instance
 * state lives on the WFProcessInstInternal carried by the event.
 */
public class ProcessScheduler implements WFEventHandler {
	private WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(ProcessScheduler.class);

	@Override
	public void invoke(WFEvent event) throws WFException {
		// Dispatches on the numeric event type; type 10008 and any code not listed are rejected
		// with WFEventException rather than ignored.
		if (event.getType() == 10001) {
			startProcess(event);
		} else if (event.getType() == 10002) {
			scheduleNextActivity(event);
		} else if (event.getType() == 10003) {
			backwordActivity(event);
		} else if (event.getType() == 10004) {
			suspendProcess(event);
		} else if (event.getType() == 10005) {
			resumeProcess(event);
		} else if (event.getType() == 10006) {
			changeProcessState(event);
		} else if (event.getType() == 10007) {
			terminateProcess(event);
		} else if (event.getType() == 10008) {
			throw new WFEventException("Unimplemented exception: eventtype=10008");
		} else if (event.getType() == 10009) {
			finishProcess(event);
		} else {
			throw new WFEventException(" Unknown event type. event = " + event);
		}
	}

	/**
	 * Finds the activity instances of procInst whose state is in the unfinished list below and
	 * builds a terminate-activity event for each, with hint event ID -1, passing them to
	 * IEventRunner.INSTANCE.process one by one. A null result from the context means no activity
	 * is touched.
	 */
	private void termiateUnFinishActivitiesInProcessInst(WFProcessInstInternal procInst, WFPrivateInfo pi)
			throws WFException {
		// activity states that are not yet finished
		List stateList = new ArrayList();
		stateList.add(new Integer(2));
		stateList.add(new Integer(3));
		stateList.add(new Integer(1));
		stateList.add(new Integer(10));
		stateList.add(new Integer(-1));

		List unFinishedList = procInst.getProcessInstContext().findActInstsInStateList(stateList);
		if (unFinishedList != null) {
			for (Iterator it = unFinishedList.iterator(); it.hasNext();) {
				WFActivityInstInternal ai = (WFActivityInstInternal) it.next();
				WFEvent newEvent = WFEventFactory.createTerminateActivityEvent(procInst.getProcessDefID(),
						procInst.getProcessInstID(), ai.getActivityDefID(), ai.getActivityInstID(), pi, -1, procInst);
				IEventRunner.INSTANCE.process(newEvent);
			}
		}
	}

	/**
	 * Finishes an instance that must be in state 2: unfinished activities and work items are
	 * terminated, the instance moves to state 7 with the current time as end time, time-out data
	 * and any process timer are cleared, the after-finish trigger runs, and a parent is told that
	 * this subprocess ended.
	 */
	private void finishProcess(WFEvent event) throws WFException {
		WFProcessInstInternal proc = event.getProcessInstance();
		// A missing instance is reported with the instance ID taken from the event itself, since
		// there is no instance to ask.
		if (proc == null) {
			throw new WFEventException(21040000, new Object[] { Long.valueOf(event
					.getProcInstID()) });
		}

		int state = proc.getCurrentState();
		if (state != 2) {
			throw new WFEventException(21040113, new Object[] {
					ProcessState.getStateName(state), Integer.valueOf(state), Long.valueOf(proc.getProcessInstID()) });
		}

		// The definition is looked up by the event's process definition ID through
		// DefinationCatcheService.
		WFProcess procDef = ((DefinationCatcheService) WFServiceFactory.getService(DefinationCatcheService.class))
				.getProcessDefine(event.getProcessDefID());

		// The before-finish trigger runs while activities and work items are still open.
		if (procDef.hasTriggerEvent("before-finish-proc")) {
			IToolAgentManager.INSTANCE.executeTriggerEvent(proc, procDef, "before-finish-proc");
		}

		// Activities are terminated before work items here, while terminateProcess does the two in
		// the other order.
		termiateUnFinishActivitiesInProcessInst(proc, event.getPrivateInfo());
		Util.terminateUnFinishedWorkItemInProcInst(proc, event.getPrivateInfo());

		// State 7 is the destination that changeProcessState maps to this handler.
		proc.setCurrentState(7);
		proc.setEndTime(CalenderUtil.getCurrentTimeString());

		ProcessSchedulerTimeOutHelp.maintainTimeOutOnFinish(proc);

		// setupTime registers timers only when the limit number is positive, so a zero or negative
		// limit skips unregistering.
		if (proc.getLimitNum() > 0L) {
			TimerRegisteManager.unRegisteProcessTimer(proc);
		}

		if (procDef.hasTriggerEvent("after-finish-proc")) {
			IToolAgentManager.INSTANCE.executeTriggerEvent(proc, procDef, "after-finish-proc");
		}

		// Any non-zero parent ID, positive or negative, marks a subprocess whose parent must be
		// notified through SubProcessDealer.
		if ((proc.getParentProcID() > 0L) || (proc.getParentProcID() < 0L)) {
			SubProcessDealer.subProcessEnded(proc, event.getPrivateInfo());
		}

		tryTransToHistory(proc.getProcessInstID());
		try {
			// Only negative instance IDs are handed to IAutoDeleteShortProcessInstService, with
			// the stored end time string parsed back to a time value; a ParseException becomes a
			// WFEventException naming the end time and the instance.
			if (proc.getProcessInstID() < 0L) {
				((IAutoDeleteShortProcessInstService) WFServiceFactory
						.getService(IAutoDeleteShortProcessInstService.class)).shortProcessEnded(
								proc.getProcessInstID(), CalenderUtil.getTime(proc.getEndTime()));
			}
		} catch (ParseException e) {
			throw new WFEventException(e, "calender.getTime() parse endtime" + proc.getEndTime() + " error.  processInstID = "
					+ proc.getProcessInstID());
		}
	}

	/**
	 * Starts an instance that must be in state 1. The state becomes 2 before setupTime and the
	 * after-start trigger run; then an instance of the definition's start activity is built, and
	 * its first event is added to the owning event context instead of being run here.
	 */
	private void startProcess(WFEvent event) throws WFException {
		WFProcessInstInternal proc = event.getProcessInstance();
		if (proc == null) {
			throw new WFEventException(21040000, new Object[] { Long.valueOf(event
					.getProcInstID()) });
		}
		int state = proc.getCurrentState();
		if (state != 1) {
			throw new WFEventException(21040101, new Object[] {
					Long.valueOf(proc.getProcessInstID()), ProcessState.getStateName(state), Integer.valueOf(state) });
		}
		WFProcess procDef = ((DefinationCatcheService) WFServiceFactory.getService(DefinationCatcheService.class))
				.getProcessDefine(event.getProcessDefID());

		if (procDef.hasTriggerEvent("before-start-proc")) {
			IToolAgentManager.INSTANCE.executeTriggerEvent(proc, procDef, "before-start-proc");
		}

		proc.setCurrentState(2);

		setupTime(proc, procDef);

		if (procDef.hasTriggerEvent("after-start-proc")) {
			IToolAgentManager.INSTANCE.executeTriggerEvent(proc, procDef, "after-start-proc");
		}

		Activity startAct = procDef.getStartActivity();
		// The start activity instance gets a fresh ID from IUniqueService, state 1, identical
		// start and end times, and the process's catalog UUID and name.
		WFActivityInstInternal actInst = Util.createActInstObjectByDefine(startAct);
		actInst.setProcessInstID(proc.getProcessInstID());
		actInst.setActivityInstID(((IUniqueService) WFServiceFactory.getService(IUniqueService.class))
				.getNextActivityInstID());

		String currentTime = CalenderUtil.getCurrentTimeString();
		actInst.setCurrentState(1);
		actInst.setStartTime(currentTime);
		actInst.setEndTime(currentTime);
		actInst.setCatalogUUID(proc.getCatalogUUID());
		actInst.setCatalogName(proc.getCatalogName());
		proc.getProcessInstContext().addActInstance(actInst);

		logger.log(10000, "process started success,now to start the first activity.");

		WFEvent newEvent = null;
		StartActivityStrategy sastrategy = startAct.getStartActivityStrategy();
		// An activate rule of directRunning gets a start-activity event flagged with context true;
		// any other rule, including a null rule, gets a pre-start event. Both are built with this
		// event's ID.
		if ("directRunning".equals(sastrategy.getActivateRule())) {
			newEvent = WFEventFactory.createStartActivityEvent(proc.getProcessDefID(), proc.getProcessInstID(),
					actInst.getActivityDefID(), actInst.getActivityInstID(), event.getPrivateInfo(), event.getID(),
					proc);

			newEvent.setContext(true);
			logger.log(10000, "In startProcess: now to publish start activity event:" + newEvent);
		} else {
			newEvent = WFEventFactory.createPreStartActivityEvent(proc.getProcessDefID(), proc.getProcessInstID(),
					actInst.getActivityDefID(), actInst.getActivityInstID(), event.getPrivateInfo(), event.getID(),
					proc);
			logger.log(10000, "In startProcess: now to publish pre start activity event:" + newEvent);
		}
		// Uses addEvent on the owning context, whereas scheduleNextActivity uses insertEvent.
		event.getOwnerEventCtx().addEvent(newEvent);
	}

	/**
	 * Terminates an instance in any state that ProcessState.isTerminatEnable accepts: open work
	 * items and then unfinished activities are terminated, the state becomes 8 with the current
	 * end time, and time-out data and the process timer are cleared. Unlike finishProcess, no
	 * trigger events run and no parent process is notified.
	 */
	private void terminateProcess(WFEvent event) throws WFException {
		WFProcessInstInternal proc = event.getProcessInstance();
		if (proc == null) {
			throw new WFEventException(21040000, new Object[] { Long.valueOf(event
					.getProcInstID()) });
		}
		int state = proc.getCurrentState();
		if (!ProcessState.isTerminatEnable(state)) {
			throw new WFEventException(21040112, new Object[] {
					ProcessState.getStateName(state), Integer.valueOf(state), Long.valueOf(proc.getProcessInstID()) });
		}

		Util.terminateUnFinishedWorkItemInProcInst(proc, event.getPrivateInfo());
		termiateUnFinishActivitiesInProcessInst(proc, event.getPrivateInfo());

		proc.setCurrentState(8);
		proc.setEndTime(CalenderUtil.getCurrentTimeString());

		ProcessSchedulerTimeOutHelp.maintainTimeOutOnFinish(proc);

		if (proc.getLimitNum() > 0L) {
			TimerRegisteManager.unRegisteProcessTimer(proc);
		}

		tryTransToHistory(proc.getProcessInstID());
	}

	/**
	 * Moves an instance to the state code carried as the event context, whose string form must
	 * parse as an int or Integer.parseInt throws NumberFormatException. It builds the matching
	 * event and calls that handler directly, so the handler's own state check still applies: for
	 * example, destination 3 on an instance in state 1 fails inside suspendProcess.
	 */
	private void changeProcessState(WFEvent event) throws WFException {
		WFProcessInstInternal procInst = event.getProcessInstance();
		if (procInst == null) {
			throw new WFEventException(21040000, new Object[] { Long.valueOf(event
					.getProcInstID()) });
		}

		int currentState = procInst.getCurrentState();
		int destState = Integer.parseInt(event.getContext().toString());

		long procInstID = event.getProcInstID();
		WFPrivateInfo pi = event.getPrivateInfo();
		// Hint event ID -1 is passed to every event built here.
		int hintEventID = -1;
		long processDefID = event.getProcessDefID();
		com.peldelia.workflow.event.framework.WFEvent newEvent = null;
		WFEventContext aCtx = LocalEventCtxManager.getCurrentEventContext();
		// Destination 2 starts an instance from state 1 or resumes it from state 3; destinations
		// 3, 7 and 8 suspend, finish and terminate; any other destination, or 2 from another
		// state, throws.
		switch (destState) {
			case 2:
				if (currentState == 1) {
					newEvent = WFEventFactory.createSTART_PROCESSEvent(procInstID, pi, hintEventID, procInst);
					// The owning context has to be set because startProcess adds the
					// start-activity event to it.
					newEvent.setOwnerEventCtx(aCtx);
					startProcess(newEvent);
				} else if (currentState == 3) {
					newEvent = WFEventFactory.createResumeProcessEvent(procInstID, pi, hintEventID, procInst);
					newEvent.setOwnerEventCtx(aCtx);
					resumeProcess(newEvent);
				} else {
					throw new WFEventException(" Unknow error : can't come here ");
				}
				break;
			case 3:
				newEvent = WFEventFactory.createSuspendProcessEvent(procInstID, pi, hintEventID, procInst);
				newEvent.setOwnerEventCtx(aCtx);
				suspendProcess(newEvent);
				break;
			case 7:
				newEvent = WFEventFactory.createFinishProcessEvent(processDefID, procInstID, pi, hintEventID, procInst);
				newEvent.setOwnerEventCtx(aCtx);
				finishProcess(newEvent);
				break;
			case 8:
				newEvent = WFEventFactory.createTerminateProcessEvent(procInstID, pi, hintEventID, procInst);
				newEvent.setOwnerEventCtx(aCtx);
				terminateProcess(newEvent);
				break;
			default:
				throw new WFEventException(" Unknow error : can't come here ");
		}
	}

	/**
	 * Resumes a suspended instance in state 3, then resumes each of its suspended activities. The
	 * after-resume trigger fires last, so it sees the resumed instance.
	 */
	private void resumeProcess(WFEvent event) throws WFServiceException, WFEventException,
			WFConditionException {
		WFProcessInstInternal proc = event.getProcessInstance();
		if (proc == null) {
			throw new WFEventException(21040000, new Object[] { Long.valueOf(event
					.getProcInstID()) });
		}
		int state = proc.getCurrentState();
		if (state != 3) {
			throw new WFEventException("The process instance [ID:" + proc.getProcessInstID()
					+ "] state expect suspending ,but state is: '" + ProcessState.getStateName(state) + "(" + state + ")'");
		}

		// Unlike startProcess and finishProcess, the definition is found by the instance's own
		// definition ID, not the event's.
		WFProcess procDef = ((DefinationCatcheService) WFServiceFactory.getService(DefinationCatcheService.class))
				.getProcessDefine(proc.getProcessDefID());

		// The instance is set to state 2 before its activities are resumed, whereas suspendProcess
		// suspends activities while the instance is still in state 2.
		proc.setCurrentState(2);

		setAllSuspendActivityRunning(event, proc);

		if (procDef.hasTriggerEvent("after-resume-proc")) {
			IToolAgentManager.INSTANCE.executeTriggerEvent(proc, procDef, "after-resume-proc");
		}
	}

	/**
	 * Suspends an instance that must be in state 2: each activity instance in state 2 gets a
	 * suspend event first, then the instance moves to state 3 and the after-suspend trigger runs.
	 */
	private void suspendProcess(WFEvent event) throws WFConditionException, WFServiceException {
		WFProcessInstInternal proc = event.getProcessInstance();
		if (proc == null) {
			throw new WFEventException(21040000, new Object[] { Long.valueOf(event
					.getProcInstID()) });
		}

		int state = proc.getCurrentState();
		if (state != 2) {
			throw new WFEventException(21040010, new Object[] {
					Long.valueOf(proc.getProcessInstID()), ProcessState.getStateName(state), Integer.valueOf(state) });
		}

		WFProcess procDef = ((DefinationCatcheService) WFServiceFactory.getService(DefinationCatcheService.class))
				.getProcessDefine(proc.getProcessDefID());

		setAllRunningActivitySuspend(event, proc);

		proc.setCurrentState(3);

		if (procDef.hasTriggerEvent("after-suspend-proc")) {
			IToolAgentManager.INSTANCE.executeTriggerEvent(proc, procDef, "after-suspend-proc");
		}
	}

	/**
	 * Walks every activity instance of procInst and passes a suspend-activity event to
	 * IEventRunner.INSTANCE.process for each one in state 2; a null or empty list returns at once,
	 * and activities in other states are left alone.
	 */
	private void setAllRunningActivitySuspend(WFEvent theEvent, WFProcessInstInternal procInst)
			throws WFServiceException {
		List actInsts = procInst.getProcessInstContext().findAllActInstances();
		WFActivityInstInternal ai;
		if ((actInsts == null) || (actInsts.size() == 0)) {
			return;
		}

		for (Iterator itInsts = actInsts.iterator(); itInsts.hasNext();) {
			ai = (WFActivityInstInternal) itInsts.next();
			// running activities only
			if (ai.getCurrentState() == 2) {
				com.peldelia.workflow.event.framework.WFEvent event = WFEventFactory.createSuspendActivityEvent(procInst
						.getProcessInstID(), ai.getActivityInstID(), theEvent.getPrivateInfo(), -1, procInst);
				IEventRunner.INSTANCE.process(event);
			}
		}
	}

	/**
	 * Each activity instance in state 3 gets a resume-activity event, and each resume is logged
	 * with its activity instance ID. Here pi is the process instance, not the WFPrivateInfo that
	 * pi names elsewhere in this class; the private info comes from theEvent.
	 */
	private void setAllSuspendActivityRunning(WFEvent theEvent, WFProcessInstInternal pi)
			throws WFServiceException {
		List actInsts = pi.getProcessInstContext().findAllActInstances();
		WFActivityInstInternal ai;
		if ((actInsts == null) || (actInsts.size() == 0)) {
			return;
		}

		for (Iterator itInsts = actInsts.iterator(); itInsts.hasNext();) {
			ai = (WFActivityInstInternal) itInsts.next();
			// suspended activities only
			if (ai.getCurrentState() == 3) {
				com.peldelia.workflow.event.framework.WFEvent event = WFEventFactory.createResumeActivityEvent(pi
						.getProcessInstID(), ai.getActivityInstID(), theEvent.getPrivateInfo(), -1, pi);
				IEventRunner.INSTANCE.process(event);
				logger.log(20000, "activity resumed  by process resume. actinstid=" + ai.getActivityInstID());
			}
		}
	}

	/**
	 * Delegates entirely to ProcessSchedulerRollBackHelp.backwordActivity with the same event.
	 */
	private void backwordActivity(WFEvent event) throws WFException {
		ProcessSchedulerRollBackHelp.backwordActivity(event);
	}

	/**
	 * Works out which activities follow the activity instance named by the event, records a
	 * transition to each, and queues start or pre-start events for those allowed to start. Nothing
	 * happens when the instance is already in a final state, or when there is neither a designated
	 * next-activity list nor an outgoing transition in the definition.
	 */
	private void scheduleNextActivity(WFEvent event) throws WFException {
		logger.log(10000, "begin scheduler next activity" + String.valueOf(event.getType())
				+ String.valueOf(event.getProcessDefID()) + "PROCESSINST");

		WFProcess procDef = ((DefinationCatcheService) WFServiceFactory.getService(DefinationCatcheService.class))
				.getProcessDefine(event.getProcessDefID());

		Activity actDef = procDef.findActivity(event.getActDefID());

		WFProcessInstInternal procInst = event.getProcessInstance();
		int currentState = procInst.getCurrentState();
		// A path reaching a finished instance is not an error: the event is only logged and
		// dropped.
		if (ProcessState.isFinalState(currentState)) {
			logger.log(10000,
					"In scheduleNextActivity event : The processInst is end ,then this path is end . procInstID = "
							+ procInst.getProcessInstID() + " , state = " + currentState);
			return;
		}

		WFProcessInstContext context = procInst.getProcessInstContext();

		WFActivityInstInternal actInst = context.findActInstByID(event.getActInstID());
		if (actInst == null) {
			throw new WFEventException(21040002, new Object[] { Long.valueOf(event
					.getActInstID()) });
		}

		// ProcessSchedulerUtil looks up designated next activity definition IDs for this activity
		// instance in the context.
		List destinateNextActIDList = ProcessSchedulerUtil.findDestinateNextActIDArray(context, actInst
				.getActivityInstID());
		Transition[] transarr = procDef.getNextTransitions(actDef.getId());
		// Both sources must be empty for this return; a null designated list counts as empty here.
		if (((destinateNextActIDList == null) || (destinateNextActIDList.size() == 0)) && (transarr.length == 0)) {
			logger.log(10000,
					"In scheduleNextActivity event : can't find next transition , this path is end. procInstID = "
							+ procInst.getProcessInstID() + " , state = " + currentState);
			return;
		}

		// dynamicTransCtrls is the working list of transition controls for this call:
		// getPossilbeListNormal and canStart read it, subtractTransitionCtrl receives it, and
		// setTransCtrlWeight appends new controls to it.
		List<WFTransCtrl> dynamicTransCtrls = ProcessSchedulerUtil.getAllTranCtrls(procInst);

		List possibleList = null;
		// A non-null designated list replaces the definition's transitions; only when it is null
		// are candidates computed from the transitions and the current controls.
		if (destinateNextActIDList == null) {
			possibleList = ProcessSchedulerUtil.getPossilbeListNormal(procInst, actDef, transarr, dynamicTransCtrls);
		} else {
			possibleList = destinateNextActIDList;
		}

		List startInstList = new ArrayList();
		List notstartInstList = new ArrayList();
		// For each candidate definition ID an existing not-yet-started instance is reused;
		// otherwise a running or suspended one blocks creation; only when neither exists is a new
		// instance created with a fresh ID and the catalog fields, and added to the context. E.g.
		// for candidates B and C, where B has unstarted instance 5 and C a running one, the
		// transitions record result 5 for B and -1 with name None for C, and only B reaches
		// canStart.
		for (int i1 = 0; i1 < possibleList.size(); i1++) {
			String possibleActID = (String) possibleList.get(i1);

			WFActivityInstInternal unStartedActInst = null;
			WFActivityInstInternal runningOrSuspendedActInst = null;
			WFActivityInstInternal newActInst = null;

			Activity newActDef = procDef.findActivity(possibleActID);
			// An ID that the definition does not contain is an error, not a skip.
			if (newActDef == null) {
				throw new WFEventException(21040003, new Object[] {
						possibleActID, procDef.getId() });
			}

			List oldactList = procInst.getProcessInstContext().findActInstsByDefID(possibleActID);
			unStartedActInst = ProcessSchedulerUtil.findUnStartActInst(oldactList, possibleActID);

			if (unStartedActInst == null) {
				runningOrSuspendedActInst = ProcessSchedulerUtil.findRunningOrSuspendedActInst(oldactList, possibleActID);
				if (runningOrSuspendedActInst == null) {
					newActInst = Util.createActInstObjectByDefine(newActDef);
					newActInst.setActivityInstID(((IUniqueService) WFServiceFactory.getService(IUniqueService.class))
							.getNextActivityInstID());
					newActInst.setProcessInstID(event.getProcInstID());
					newActInst.setCatalogUUID(procInst.getCatalogUUID());
					newActInst.setCatalogName(procInst.getCatalogName());
					procInst.getProcessInstContext().addActInstance(newActInst);
				}
			}

			long resultActInstID = 0L;
			String resultActInstName = "";
			if (unStartedActInst != null) {
				resultActInstID = unStartedActInst.getActivityInstID();
				resultActInstName = unStartedActInst.getActivityInstName();
			} else if (runningOrSuspendedActInst != null) {
				resultActInstID = -1L;
				resultActInstName = "None";
			} else if (newActInst != null) {
				resultActInstID = newActInst.getActivityInstID();
				resultActInstName = newActInst.getActivityInstName();
			} else {
				throw new WFRuntimeException("Here can't reached");
			}

			// A transition record of type V is added for every candidate, including ones that will
			// not start, linking the cause activity instance to the resulting one.
			WFTransition wftrans = new WFTransition();
			wftrans.setTransitionID(((IUniqueService) WFServiceFactory.getService(IUniqueService.class))
					.getNextTransitionID());
			wftrans.setCauseActInstID(actInst.getActivityInstID());
			wftrans.setCauseActInstName(actInst.getActivityInstName());
			wftrans.setDestActDefID(possibleActID);
			wftrans.setDestActDefName(newActDef.getName());
			wftrans.setProcessInstID(event.getProcInstID());
			wftrans.setSrcActDefID(actDef.getId());
			wftrans.setSrcActDefName(actDef.getName());
			wftrans.setTransTime(CalenderUtil.getCurrentTimeString());
			wftrans.setResultActInstID(resultActInstID);
			wftrans.setResultActInstName(resultActInstName);
			wftrans.setTransitionType("V");

			procInst.getProcessInstContext().addTransition(wftrans);

			// A running or suspended target is neither started nor weighted. Any other target goes
			// to startInstList when canStart allows, given the source and target IDs, the
			// controls, the definition, the context and whether a designated list was used;
			// otherwise it goes to notstartInstList.
			if (runningOrSuspendedActInst == null) {
				if (ProcessSchedulerUtil.canStart(actDef.getId(), possibleActID, dynamicTransCtrls, procDef, context,
						destinateNextActIDList != null)) {
					if (unStartedActInst != null) {
						startInstList.add(unStartedActInst);
					} else if (newActInst != null) {
						startInstList.add(newActInst);
					} else {
						throw new WFRuntimeException("Here can't reached");
					}
				} else if (unStartedActInst != null) {
					notstartInstList.add(unStartedActInst);
				} else if (newActInst != null) {
					notstartInstList.add(newActInst);
				} else {
					throw new WFRuntimeException("Here can't reached");
				}
			}

		}

		// Controls of blocked targets get weight 1 and those of starting targets weight 0; the
		// not-start list is handled first, and the second call receives the list with the controls
		// the first call appended.
		setTransCtrlWeight(procInst, actDef, notstartInstList, dynamicTransCtrls, 1);
		setTransCtrlWeight(procInst, actDef, startInstList, dynamicTransCtrls, 0);

		for (int i = 0; i < startInstList.size(); i++) {
			WFActivityInstInternal actInstToStart = (WFActivityInstInternal) startInstList.get(i);

			Activity newActDef = procDef.findActivity(actInstToStart.getActivityDefID());
			if (newActDef == null) {
				throw new WFEventException(21040003, new Object[] {
						actInstToStart.getActivityDefID(), procDef.getId() });
			}

			// The target's definition ID and the control list go to subtractTransitionCtrl before
			// the start event is built.
			ProcessSchedulerUtil.subtractTransitionCtrl(actInstToStart.getActivityDefID(), dynamicTransCtrls);

			StartActivityStrategy sastrategy = newActDef.getStartActivityStrategy();
			WFEvent newEvent;
			// Same activate-rule choice as in startProcess, except that the start-activity event
			// here gets no context flag.
			if ("directRunning".equals(sastrategy.getActivateRule())) {
				newEvent = WFEventFactory.createStartActivityEvent(event.getProcessDefID(), event.getProcInstID(),
						actInstToStart.getActivityDefID(), actInstToStart.getActivityInstID(), event.getPrivateInfo(),
						event.getID(), procInst);
				logger.log(10000, "In scheduleNextActivity: now to publish start activity event:" + newEvent);
			} else {
				newEvent = WFEventFactory.createPreStartActivityEvent(event.getProcessDefID(), event.getProcInstID(),
						actInstToStart.getActivityDefID(), actInstToStart.getActivityInstID(), event.getPrivateInfo(),
						event.getID(), procInst);
				logger.log(10000, "In scheduleNextActivity: now to publish pre start activity event:" + newEvent);
			}
			// insertEvent, not addEvent, places these events on the owning context.
			event.getOwnerEventCtx().insertEvent(newEvent);
		}
	}

	/**
	 * Gives each activity in instList a transition control from currentActDef to its definition,
	 * with the given weight and the current time as last transition time. A control found in the
	 * map from ProcessSchedulerUtil.findDestMap is updated in place; otherwise a new one with a
	 * fresh ID is added both to the context and to dynamicTransCtrls. The map is built once before
	 * the loop, so two instances with the same definition ID in one list each create a control.
	 */
	private void setTransCtrlWeight(WFProcessInstInternal procInst, Activity currentActDef,
			List<WFActivityInstInternal> instList, List<WFTransCtrl> dynamicTransCtrls, int transWeight) {
		HashMap hm = ProcessSchedulerUtil.findDestMap(dynamicTransCtrls, currentActDef
				.getId());
		for (int i = 0; i < instList.size(); i++) {
			String destID = ((WFActivityInstInternal) instList.get(i)).getActivityDefID();

			WFTransCtrl tc = null;
			// A null map means no control from this source is known, so every target gets a new
			// one.
			if (hm != null) {
				tc = (WFTransCtrl) hm.get(destID);
			}
			if (tc == null) {
				tc = new WFTransCtrl();
				tc.setTransCtrlID(((IUniqueService) WFServiceFactory.getService(IUniqueService.class))
						.getNextTransCtrlID());
				tc.setProcessInstID(procInst.getProcessInstID());
				tc.setSrcActDefID(currentActDef.getId());
				tc.setDestActDefID(destID);
				tc.setTransWeight(transWeight);
				tc.setLastTransTime(CalenderUtil.getCurrentTimeString());
				procInst.getProcessInstContext().addTransCtrl(tc);
				dynamicTransCtrls.add(tc);
			} else {
				tc.setTransWeight(transWeight);
				tc.setLastTransTime(CalenderUtil.getCurrentTimeString());
			}
		}
	}

	private static void tryTransToHistory(long procInstID) throws DataAccessException {
		String transStrategy = WFConfigurationHelper.retrieveWFConfiguration().getTransStrategy();
		if (transStrategy.equals(HistoryTransStrategy.ON_FINISH))
			System.out.println("not support TRANS_ON_FINISH mode in current version ");
	}

	/**
	 * Stamps the start time and, when the definition sets a time limit, derives the limit number,
	 * the final time and the remind time and registers timers for them. startProcess calls it
	 * after the instance has moved to state 2.
	 */
	public void setupTime(WFProcessInstInternal proc, WFProcess procDef)
			throws WFServiceException {
		long startTime = System.currentTimeMillis();
		// Integer division drops the milliseconds, e.g. 123456 becomes 123000, so the stored start
		// time and the final time computation share a whole-second base.
		startTime = startTime / 1000L * 1000L;
		proc.setStartTime(CalenderUtil.getTimeString(startTime));

		long limitNumber = 0L;

		TimeLimitInfo timeLimitInfo = procDef.getTimeLimitInfo();

		if (timeLimitInfo.isTimeLimitSet()) {
			// The limit number is computed for this instance by Util.getLimitNumber and stored
			// with a description from WFCalenderUtil.
			limitNumber = Util.getLimitNumber(timeLimitInfo, proc.getProcessInstID());
			proc.setLimitNum(limitNumber);

			proc.setLimitNumDesc(WFCalenderUtil.getLimitNumDesc(proc.getLimitNum()));
		}

		// A zero or negative limit is stored but no times are computed and no timer is registered.
		if ((timeLimitInfo.isTimeLimitSet()) && (proc.getLimitNum() > 0L)) {
			// The calendar ID is resolved for this instance with a null second argument, and the
			// final time is computed from the truncated start time and the limit within that
			// calendar context.
			String calendarID = CalendarResolver.getCalendarID(proc.getProcessInstID(), null, timeLimitInfo);
			TimeLimitContext ctx = new TimeLimitContextImpl(proc.getProcessInstID(),
					TimeLimitContext.TimeLimitType.PROCINST, calendarID);
			long finalTime = WFCalenderUtil.computeFinalTime(startTime, proc.getLimitNum(), ctx);

			long remindPreTime = 0L;
			String ls_RemindStrategy = timeLimitInfo.getRemindInfo().getRemindStrategy();
			// The designated strategy takes the remind lead time from the definition; the
			// relevant-data strategy reads it from the instance's relevant data under the name the
			// definition gives, parsing it only when the value is not blank. Any other strategy
			// leaves the lead time at 0, so no remind time is set.
			if ("remind_strategy_designate".equals(ls_RemindStrategy)) {
				remindPreTime = timeLimitInfo.getRemindInfo().getRemindTime();
			} else if ("remind_strategy_reldata".equals(ls_RemindStrategy)) {
				String remindRD = null;

				remindRD = timeLimitInfo.getRemindInfo().getRemindRelevantData();

				WFRelativeDataContextEntity wfRelData = proc.getProcessInstContext().getRelativeDataContextEntity();
				String ls_RemindPreTime = null;
				ls_RemindPreTime = String.valueOf(wfRelData.get(remindRD));

				if (StringUtil.isNotNullAndBlank(ls_RemindPreTime)) {
					remindPreTime = Util.getRemindTimeFromString(ls_RemindPreTime);
				}
			}

			// A lead time larger than the limit is rejected, e.g. limit 100 with lead 150 throws,
			// while equal values pass.
			if (limitNumber < remindPreTime) {
				throw new WFServiceException(" Remind time must less than limit time .");
			}

			long finalRemindTime = 0L;
			if (remindPreTime > 0L) {
				finalRemindTime = WFCalenderUtil.computeRemindTime(finalTime, remindPreTime, ctx);
			}

			// Each time is stored and its timer registered only when positive, so a zero result
			// from the calendar computations leaves that time unset and unregistered.
			if (finalTime > 0L) {
				proc.setFinalTime(CalenderUtil.getTimeString(finalTime));
			}
			if (finalRemindTime > 0L) {
				proc.setRemindTime(CalenderUtil.getTimeString(finalRemindTime));
			}
			if (finalRemindTime > 0L) {
				TimerRegisteManager.registeProcessFinalRemindTimer(proc.getProcessInstID(), finalRemindTime);
			}
			if (finalTime > 0L)
				TimerRegisteManager.registeProcessFinalTimer(proc.getProcessInstID(), finalTime);
		}
	}
}
