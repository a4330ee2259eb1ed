/*
 * Handles activity-instance lifecycle events: pre-start, start, restart, state change, finish,
 * terminate, suspend and resume. invoke picks a private handler by the numeric event type. Each
 * handler first checks the owning process instance and the activity instance state. It then
 * changes the activity state in memory, passes the change on to work items or sub-process
 * instances, and fires the definition's trigger events. Follow-up work such as start,
 * schedule-next or finish-process events is handed to the event's owning event context.
 * changeActivityState builds fresh events and calls the other handlers directly, so those
 * transitions run within the current event.
 */
package com.peldelia.workflow.event.handler.activity;

import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFDefinitionException;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.app.IToolAgentManager;
import com.peldelia.workflow.api.consts.ActivityState;
import com.peldelia.workflow.api.consts.ActivityType;
import com.peldelia.workflow.api.consts.ProcessState;
import com.peldelia.workflow.api.engine.WFPrivateInfo;
import com.peldelia.workflow.api.event.LocalEventCtxManager;
import com.peldelia.workflow.api.event.WFEvent;
import com.peldelia.workflow.api.event.WFEventContext;
import com.peldelia.workflow.api.event.WFEventHandler;
import com.peldelia.workflow.api.exception.WFException;
import com.peldelia.workflow.commons.ParticipantTransportManager;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.engine.scheduler.enginelog.EngineLogExecutor;
import com.peldelia.workflow.engine.scheduler.event.handler.activity.ActivityExecuterAction;
import com.peldelia.workflow.engine.scheduler.event.handler.activity.ActivityExecuterHelp;
import com.peldelia.workflow.engine.scheduler.event.handler.activity.ActivityExecuterHelpActivate;
import com.peldelia.workflow.event.SubProcessDealer;
import com.peldelia.workflow.event.WFConditionException;
import com.peldelia.workflow.event.WFEventException;
import com.peldelia.workflow.event.WFEventFactory;
import com.peldelia.workflow.event.handle.task.IWFTaskScheduler;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.StartActivityStrategy;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFTransition;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFProcessInstAttrEntity;
import com.peldelia.workflow.task.service.scheduler.TaskSchedulerHelper;
import com.peldelia.workflow.util.CalenderUtil;
import com.peldelia.workflow.util.PerformanceMonitor;
import com.peldelia.workflow.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds no per-instance state; the only field is the shared static logger, so one handler object
 * can serve every event it receives.
 */
public class ActivityExecuter implements WFEventHandler {
	private static WFTraceLogger	logger	= WFTraceLogger.getWFTraceLogger(ActivityExecuter.class);

	/**
	 * Each type code from 20000 to 20008 maps to exactly one branch. Code 20006 and any code
	 * outside that range end in a WFEventException instead of a handler call.
	 */
	public void invoke(WFEvent event) throws WFException {
		if (event.getType() == 20000) {
			preStartActivity(event);

		} else if (event.getType() == 20001) {
			startActivity(event);

		} else if (event.getType() == 20002) {

			reStartActivity(event);

		} else if (event.getType() == 20003) {
			changeActivityState(event);

		} else if (event.getType() == 20004) {
			finishActivity(event);

		} else if (event.getType() == 20005) {
			termivateActivity(event);

		} else if (event.getType() == 20006) {
			// This type code is accepted by the dispatcher but has no handler; it always fails.
			throw new WFEventException("unhandled event,eventtype=10008");

		} else if (event.getType() == 20007) {
			suspendActivity(event);

		} else if (event.getType() == 20008) {
			resumeActivity(event);
		} else {
			// The offending type code goes into the message so unroutable events can be told apart
			// in logs.
			throw new WFEventException("unknown event, eventType=" + event.getType());
		}
	}

	/**
	 * 活动实例前期operator
	 * 
	 * @param event
	 * @throws WFException 
	 */
	private void preStartActivity(WFEvent event) throws WFException {
		// The process instance travels with the event; without it nothing can be looked up, so the
		// event fails with 21040000 and the process instance ID.
		WFProcessInstInternal procInst = event.getProcessInstance();
		if (procInst == null) {
			throw new WFEventException(21040000,
					new Object[] { event.getProcInstID() });
		}

		// 获取活动实例，必须是其本身
		WFActivityInstInternal actInst = procInst.getProcessInstContext().findActInstByID(
				event.getActInstID());
		// The lookup uses the process instance's context, so an activity instance ID that belongs
		// to another process also ends up here.
		if (actInst == null) {
			throw new WFEventException(21040002,
					new Object[] { event.getActInstID() });
		}

		// 检查流程状态，必须为running状态
		int state = procInst.getCurrentState();
		if (state != 2) {
			throw new WFEventException(21040010,
					new Object[] { procInst.getProcessInstID(), ProcessState.getStateName(state),
							new Integer(state) });
		}

		// 检查活动实例当前状态
		int actState = actInst.getCurrentState();
		// Only state 1 may be pre-started. A second pre-start event for the same instance finds
		// state 10 left by the first and fails with 21040011.
		if (actState != 1) {
			throw new WFEventException(21040011,
					new Object[] { actInst.getActivityInstID(), ActivityState.getStateName(actState),
							new Integer(actState) });
		}

		// The state moves to 10 before the definition lookup and the activation rule are
		// evaluated. startActivity accepts 10 as well as 1, so the start event queued below passes
		// its state check.
		actInst.setCurrentState(10);

		// 获取活动定义数据
		WFProcess procDef = (WFProcess) ServiceFactory.getDefCatcheService().getProcessDefine(
				event.getProcessDefID());

		// The definition is found from the IDs carried by the event, not from the activity
		// instance, so the event must name the same definition the instance was created from.
		Activity actDef = (Activity) procDef.findActivity(event.getActDefID());
		if (actDef == null) {
			throw new WFEventException(21040003, new Object[] {
					event.getActDefID(), new Long(event.getProcessDefID()) });
		}

		// 如果该活动实例可直接运行，则完成调度后续处理
		boolean isStart = false;
		// The activation rule decides whether the start is queued now or left to a later explicit
		// start request.
		StartActivityStrategy startStrategy = (StartActivityStrategy) actDef
				.getStartActivityStrategy();

		// Exactly three rule strings are recognised. Any other value is a definition error, and it
		// is raised after the instance has already been set to 10.
		if (startStrategy.getActivateRule().equals("waitingActivition")) {
			// 等待激活
			isStart = false;

		} else if (startStrategy.getActivateRule().equals("directRunning")) {

			// 直接运行
			isStart = true;

		} else if (startStrategy.getActivateRule().equals("startStrategybyApp")) {
			// For this rule an external helper decides from the strategy and the instance whether
			// to start now.
			isStart = ActivityExecuterHelpActivate.getIsStartByApp(startStrategy, actInst);

		} else {
			throw new WFDefinitionException("Error start rule:" + startStrategy.getActivateRule());
		}

		// With waitingActivition the instance stays at 10 and no start event is produced. With
		// directRunning, or an app verdict of true, a start event with the same IDs is placed into
		// the owning context through insertEvent, with this event's ID as the hint.
		if (isStart) {
			event.getOwnerEventCtx().insertEvent(
					WFEventFactory.createStartActivityEvent(event.getProcessDefID(),
							event.getProcInstID(), event.getActDefID(), event.getActInstID(),
							event.getPrivateInfo(), event.getID(),procInst));
		}

	}

	/**
	 * 恢复活动实例
	 * 1. 如果流程实例不是运行状态，则抛出异常
	 * 2. 如果自身不允许恢复，则抛出异常
	 * 3. 置活动实例状态为运行
	 * 4. 恢复所有挂起的工作项或子流程实例
	 * 5. 触发after-resume-act事件
	 * 
	 * @param event
	 * @throws WFConditionException
	 * @throws WFServiceException
	 */
	private void resumeActivity(WFEvent event) throws WFConditionException, WFServiceException {

		// 检查流程实例状况，如果不是运行状态，则抛出异常
		WFProcessInstInternal procInst = event.getProcessInstance();
		// Same precondition as the other handlers: a missing process instance fails with 21040000.
		if (procInst == null) {
			throw new WFEventException(21040000,
					new Object[] { event.getProcInstID() });
		}

		int state = procInst.getCurrentState();
		// The process must be in state 2 before the activity can be resumed. A process in any
		// other state fails with 21040010, giving its name and number.
		if (state != 2) {
			throw new WFEventException(21040010,
					new Object[] { procInst.getProcessInstID(), ProcessState.getStateName(state),
							new Integer(state) });
		}

		// Unlike the other handlers, this one takes the activity instance straight from the event
		// instead of looking it up in the process context.
		WFActivityInstInternal actInst = event.getActivityInstance();
		if (actInst == null) {
			throw new WFEventException(21040002,
					new Object[] { event.getActInstID() });
		}

		// 检查活动实例是否允许恢复
		int actState = actInst.getCurrentState();
		// ActivityState decides which current states may be resumed; any other state raises
		// 21040500.
		if (!ActivityState.isResumeEnable(actState)) {
			throw new WFEventException(21040500,
					new Object[] { actInst.getActivityInstID(), ActivityState.getStateName(actState),
							new Integer(actState) });
		}

		// The activity is marked running before its work items or sub-processes are resumed, so
		// the children come back under an already running parent.
		actInst.setCurrentState(2);
		logger.log(20000, "activity resumed  by process resume. actinstid=" + actInst.getActivityInstID());

		// 置所有挂起的任务实例状态为运行
		if ("manual".equals(actInst.getActivityType())) {
			// For manual activities, resuming means bringing back their suspended work items one
			// by one through the task scheduler.
			setAllSuspendWorkItemRunning(actInst);
		} else if ("subflow".equals(actInst.getActivityType())) {
			List<Long> procIDs = new ArrayList<Long>();
			// A sub-process ID of -1 marks concurrent sub-processes. Their IDs are then read from
			// the process-instance attribute "subProcessInstanceIDs", under category 2, keyed by
			// the activity instance ID as a string.
			if (actInst.getSubProcessID() == -1) {
				// 支持子流程并发，从流程相关属性中查询出子流程实例个数及其ID
				WFProcessInstAttrEntity entity = procInst.getProcessInstContext()
						.getProcessInstAttrEntity();
				String value = entity.getEntityValue(2,
						actInst.getActivityInstID() + "",
						"subProcessInstanceIDs");

				// Without the ID list the children cannot be found, so the resume fails with
				// 21040501 before any child is touched.
				if (value == null) {
					throw new WFEventException(21040501,
							new Object[] { actInst.getActivityInstID() });
				}

				// The value is a comma-separated list of longs: "101,102" becomes [101, 102].
				// Long.valueOf rejects tokens with spaces, such as " 102".
				String[] ids = value.split(",");
				for (int i = 0; i < ids.length; i++) {
					procIDs.add(Long.valueOf(ids[i]));
				}
			} else {
				// A single sub-process is stored directly on the activity instance.
				procIDs.add(actInst.getSubProcessID());
			}

			for (Long processInstID : procIDs) {
				// 查找子流程实例对象，如果存在且处于挂起则恢复
				WFProcessInstInternal oneProcInst = ServiceFactory.getInstancePool()
						.findProcessInstanceByID(processInstID.longValue());
				// Only children that are found in the instance pool and are in state 3 get a
				// resume event. Missing children, or children in other states, are skipped without
				// error.
				if (oneProcInst != null
						&& oneProcInst.getCurrentState() == 3) {
					WFEvent theEvent = WFEventFactory.createResumeProcessEvent(processInstID,
							event.getPrivateInfo(), -1, oneProcInst);
					// The child's resume event is handed to the event runner now, not queued in
					// the owning context, so the child is processed before the trigger event below
					// fires.
					ServiceFactory.getEventRunner().process(theEvent);
				}
			} // end of for
		}

		// 获取Activity定义对象
		WFProcess procDef = (WFProcess) ServiceFactory.getDefCatcheService().getProcessDefine(
				procInst.getProcessDefID());
		// The definition is looked up only after the state changes and the child resumes, so a
		// missing definition raises WFDefinitionException after that work is already done.
		Activity actDef = (Activity) procDef.findActivity(actInst.getActivityDefID());
		if (actDef == null) {
			throw new WFDefinitionException(21040003, new Object[] {
					actInst.getActivityDefID(), new Long(procInst.getProcessDefID()) });
		}

		// The after-resume-act trigger runs only when the definition declares it.
		if (actDef.hasTriggerEvent("after-resume-act")) {
			IToolAgentManager.INSTANCE.executeTriggerEvent(actInst, actDef,
					"after-resume-act");
		}
	}

	/**
	 * 挂起活动实例
	 * 1. 如果流程实例不是运行状态，则抛出异常
	 * 2. 如果自身不允许挂起，则抛出异常
	 * 3. 置活动实例状态为挂起
	 * 4. 挂起所有运行中的工作项或子流程实例
	 * 5. 触发after-suspend-act事件
	 * 
	 * @param event
	 * @throws WFConditionException
	 * @throws WFServiceException
	 */
	private void suspendActivity(WFEvent event) throws WFConditionException, WFServiceException {

		// 检查流程实例状况，如果不是运行状态，则抛出异常
		WFProcessInstInternal procInst = event.getProcessInstance();
		// Missing process instance fails with 21040000, as in the other handlers.
		if (procInst == null) {
			throw new WFEventException(21040000,
					new Object[] { event.getProcInstID() });
		}

		// Here the activity instance is resolved before the process state is checked. An unknown
		// activity ID is therefore reported ahead of a non-running process.
		WFActivityInstInternal ai = procInst.getProcessInstContext().findActInstByID(
				event.getActInstID());
		if (ai == null) {
			throw new WFEventException(21040002,
					new Object[] { event.getActInstID() });
		}

		int state = procInst.getCurrentState();
		// Suspension is only allowed while the process is in state 2; any other state fails with
		// 21040010.
		if (state != 2) {
			throw new WFEventException(21040010,
					new Object[] { procInst.getProcessInstID(), ProcessState.getStateName(state),
							new Integer(state) });
		}

		// 检查活动实例是否允许挂起
		if (!ActivityState.isSuspendEnable(ai.getCurrentState())) {
			// The arguments of 21040502 put the state name and number first and the activity
			// instance ID last.
			throw new WFEventException(21040502,
					new Object[] { ActivityState.getStateName(ai.getCurrentState()),
							new Integer(ai.getCurrentState()), ai.getActivityInstID() });
		}

		// The parent is set to 3 before its work items or sub-processes are suspended.
		ai.setCurrentState(3);
		logger.log(20000, "activity suspended by process suspend. actinstid=" + ai.getActivityInstID());

		if ("manual".equals(ai.getActivityType())) {
			// Manual activities suspend only their work items in states 10 or 4.
			setAllRunningWorkItemSuspend(ai);
		} else if ("subflow".equals(ai.getActivityType())) {
			List<Long> procIDs = new ArrayList<Long>();
			// Same concurrent sub-process lookup as in resumeActivity: -1 means the IDs come from
			// the "subProcessInstanceIDs" attribute.
			if (ai.getSubProcessID() == -1) {
				// 支持子流程并发，从流程相关属性中查询出子流程实例个数及其ID
				WFProcessInstAttrEntity entity = procInst.getProcessInstContext()
						.getProcessInstAttrEntity();
				String value = entity.getEntityValue(2,
						ai.getActivityInstID() + "",
						"subProcessInstanceIDs");

				if (value == null) {
					throw new WFEventException(21040501,
							new Object[] { ai.getActivityInstID() });
				}

				String[] ids = value.split(",");
				for (int i = 0; i < ids.length; i++) {
					procIDs.add(Long.valueOf(ids[i]));
				}
			} else {
				procIDs.add(ai.getSubProcessID());
			}

			for (Long processInstID : procIDs) {
				// 查找子流程实例对象，如果存在且处于运行则挂起
				WFProcessInstInternal oneProcInst = ServiceFactory.getInstancePool()
						.findProcessInstanceByID(processInstID.longValue());
				// Only children found in the pool and in state 2 are suspended; the others are
				// left alone.
				if (oneProcInst != null
						&& oneProcInst.getCurrentState() == 2) {

					WFEvent theEvent = WFEventFactory.createSuspendProcessEvent(processInstID,
							event.getPrivateInfo(), -1, oneProcInst);
					// Each child suspend event is processed right away through the event runner.
					ServiceFactory.getEventRunner().process(theEvent);
				}
			} // end of for
		}

		// 获取Activity定义对象
		WFProcess procDef = (WFProcess) ServiceFactory.getDefCatcheService().getProcessDefine(
				procInst.getProcessDefID());
		Activity actDef = (Activity) procDef.findActivity(ai.getActivityDefID());
		if (actDef == null) {
			// A missing definition here raises WFEventException with code 21040004, after the
			// suspension has already been applied.
			throw new WFEventException(21040004, new Object[] {
					ai.getActivityDefID(), new Long(procInst.getProcessDefID()) });
		}

		// The after-suspend-act trigger fires last, once the activity and its children are
		// suspended.
		if (actDef.hasTriggerEvent("after-suspend-act")) {
			IToolAgentManager.INSTANCE.executeTriggerEvent(ai, actDef,
					"after-suspend-act");
		}
	}

	/**
	 * 设置所有挂起状态的工作项为running
	 * 
	 * @param actInst
	 * @throws WFServiceException
	 */
	private void setAllSuspendWorkItemRunning(WFActivityInstInternal actInst)
			throws WFServiceException {
		// The work items come from the activity's own context. A null or empty list returns at
		// once with nothing done.
		List wilist = actInst.getActivityInstContext().findAllWorkItems();
		if (wilist == null || wilist.size() == 0) {
			return;
		}
		Iterator it = wilist.iterator();
		while (it.hasNext()) {
			WFWorkItemInternal wi = (WFWorkItemInternal) it.next();
			// Only work items in state 8 are resumed, and the task scheduler is addressed by work
			// item ID. Items in other states are left as they are.
			if (wi.getCurrentState() == 8) {
				IWFTaskScheduler.INSTANCE.resumeWorkItem(wi.getWorkItemID());
			}
		}
	}

	/**
	 * 设置所有运行或自动释放的工作项为suspend
	 * 
	 * @param actInst
	 * @throws WFServiceException
	 */
	private void setAllRunningWorkItemSuspend(WFActivityInstInternal actInst)
			throws WFServiceException {
		// A null or empty work-item list means there is nothing to suspend.
		List wilist = (List) actInst.getActivityInstContext().findAllWorkItems();
		if (wilist == null || wilist.size() == 0) {
			return;
		}
		Iterator it = wilist.iterator();
		while (it.hasNext()) {
			WFWorkItemInternal wi = (WFWorkItemInternal) it.next();

			// Work items in state 10 or 4 are suspended; items in any other state, such as
			// finished ones, are skipped.
			if (wi.getCurrentState() == 10
					|| wi.getCurrentState() == 4) {

				IWFTaskScheduler.INSTANCE.suspendWorkItem(wi.getWorkItemID());
			}
		}
	}

	/**
	 * 重新启动活动实例
	 * 
	 * @param event
	 */
	private void reStartActivity(WFEvent event) throws WFException {
		// Every restart event is logged at level 10000 with the event text.
		logger.log(10000, "In startActivitystart activity event,event="
				+ event);

		WFProcessInstInternal wfProcInst = event.getProcessInstance();
		if (wfProcInst == null) {
			throw new WFEventException(21040000,
					new Object[] { event.getProcInstID() });
		}
		// A restart needs the process in state 2; otherwise it fails with 21040010.
		if (wfProcInst.getCurrentState() != 2) {
			throw new WFEventException(
					21040010, new Object[] {
							wfProcInst.getProcessInstID(),
							ProcessState.getStateName(wfProcInst.getCurrentState()),
							new Integer(wfProcInst.getCurrentState()) });
		}

		// The activity ID from the event is only a starting point. It may be swapped for a newer
		// instance of the same definition below.
		WFActivityInstInternal wfActInst = wfProcInst.getProcessInstContext().findActInstByID(
				event.getActInstID());
		if (wfActInst == null) {
			throw new WFEventException(21040002,
					new Object[] { event.getActInstID() });
		}

		// 如果该活动存在更新的实例，更新event ID
		WFActivityInstInternal lastActInst = wfProcInst.getProcessInstContext()
				.findLastActInstByDefID(wfActInst.getActivityDefID());
		// If a newer instance of the same activity definition exists, that one is restarted. For
		// example, if instance 5 is asked for but 9 is the latest, the event's ID becomes 9, so
		// the start event queued below also targets 9.
		if (lastActInst.getActivityInstID() != wfActInst.getActivityInstID()) {
			logger.log(20000,
					"该活动存在更新的实例，重新启动更新的活动实例，id=" + lastActInst.getActivityInstID());
			event.setActInstID(lastActInst.getActivityInstID());
			wfActInst = lastActInst;
		}

		// 检查当前状态是否允许重新启动，否则抛出异常

		int currentState = wfActInst.getCurrentState();

		// The restart check applies to the chosen, possibly newer, instance. A state not allowed
		// by ActivityState raises 21040503.
		if (!ActivityState.isRestartEnable(currentState)) {
			throw new WFEventException(21040503,
					new Object[] { ActivityState.getStateName(currentState),
							new Integer(currentState), wfActInst.getActivityInstID() });
		}

		// 获得活动定义
		WFProcess procDef = (WFProcess) ServiceFactory.getDefCatcheService().getProcessDefine(
				event.getProcessDefID());

		// The definition comes from the event's definition IDs, which the redirect above leaves
		// unchanged.
		Activity actDef = (Activity) procDef.findActivity(event.getActDefID());
		if (actDef == null) {
			throw new WFEventException(21040003, new Object[] {
					event.getActDefID(), new Long(event.getProcessDefID()) });
		}

		// 如果是FINISH活动，抛出异常
		if (actDef.getType().equals("finish")) {
			// A finish activity cannot be restarted; any attempt fails with 21040504 and the type
			// name.
			throw new WFEventException(21040504, new Object[] { ActivityType
					.getTypeName(actDef.getType()) });
		}

		// 标记老的Transition无效
		tagOldTransition(wfActInst);

		// 调度或调用具体的activity执行者 ,manual活动例外：manual活动开始时为running，而其它活动开始时为ready
		if (!actDef.getType().equals("manual")) {
			// Non-manual activities go back to 10 and are started through a queued start event.
			// startActivity accepts 10, so it repeats the normal start path, including setting the
			// start time.
			wfActInst.setCurrentState(10);
			WFEvent newE = WFEventFactory.createStartActivityEvent(event.getProcessDefID(), event
					.getProcInstID(), event.getActDefID(), event.getActInstID(), event
					.getPrivateInfo(), event.getID(),wfProcInst);

			// addEvent queues the start in the owning context; nothing runs inline here.
			event.getOwnerEventCtx().addEvent(newE);

			return;
		} else {

			// 触发before-start-act事件
			if (actDef.hasTriggerEvent("before-start-act")) {
				// Manual activities skip startActivity, so the before-start-act trigger has to be
				// fired here.
				IToolAgentManager.INSTANCE.executeTriggerEvent(wfActInst, actDef,
						"before-start-act");
			}

			logger.log("now to restart all the complete workitems,for act:"
					+ wfActInst.getActivityInstName());

			// A restarted manual activity goes straight to running, as in startActivity's manual
			// branch.
			wfActInst.setCurrentState(2);
			// The start time is reset to the current second, and the end time left from the
			// previous run is cleared on the next line.
			setupTime(wfActInst, actDef);
			wfActInst.setEndTime(""); // 重新启动ACT,需要重置endtime

			// 除非context为false，重新启动所有已完成的工作项
			if (! "false".equals(String.valueOf(event.getContext()))) {
				// Only a context whose string form is "false" skips reopening completed work
				// items. A null context becomes "null" through String.valueOf, so completed items
				// are still restarted.
				ActivityExecuterHelp.restartAllCompleteWorkItems(wfActInst, actDef);
			}

			// 触发after-start-act事件
			if (actDef.hasTriggerEvent("after-start-act")) {
				// after-start-act fires after the work items are reopened, so a trigger sees the
				// restarted items.
				IToolAgentManager.INSTANCE.executeTriggerEvent(wfActInst, actDef,
						"after-start-act");
			}
			return;
		}
	}

	/**
	 * Every transition of the owning process with type "V" is set to "I", not only the transitions
	 * that touch this activity.
	 */
	private static void tagOldTransition(WFActivityInstInternal actInst)
			throws DataAccessException {

		WFProcessInstInternal procInst = (WFProcessInstInternal) actInst.getActivityInstContext()
				.getOwnerProcessInstance();
		// A null or empty transition list leaves nothing to mark.
		List trans = procInst.getProcessInstContext().findAllTransition();
		if (trans == null || trans.size() == 0) {
			return;
		}

		Iterator it = trans.iterator();
		while (it.hasNext()) {
			WFTransition ct = (WFTransition) it.next();
			if ("V".equals(ct.getTransitionType())) {
				ct.setTransitionType("I");
			}
		}
	}

	/**
	 * 终止活动实例<br>
	 * 
	 * 1 检查活动实例状态是否允许终止<br>
	 * 2 如果是子过程活动实例，则终止其子流程实例<br>
	 * 3 终止其内所有未完成的工作项，并置活动实例为终止状态
	 * @throws WFException
	 * 
	 * @param event
	 */
	private void termivateActivity(WFEvent event) throws WFException {
		// The process instance is read from the event and used straight away for the activity
		// lookup.
		WFProcessInstInternal procInst = event.getProcessInstance();
		WFActivityInstInternal actInst = procInst.getProcessInstContext().findActInstByID(
				event.getActInstID());
		if (actInst == null) {
			throw new WFEventException(21040002,
					new Object[] { event.getActInstID() });
		}

		// 检查当前状态是否允许终止，否则抛出异常
		int currentState = actInst.getCurrentState();

		// ActivityState decides whether the current state may be terminated; if not, the event
		// fails with 21040505.
		if (!ActivityState.isTerminatEnable(currentState)) {
			throw new WFEventException(21040505,
					new Object[] { ActivityState.getStateName(currentState),
							new Integer(currentState), actInst.getActivityInstID() });
		}

		if (actInst.getActivityType().equals("toolapp")
				&& actInst.getCurrentState() == 2) {
		}

		// 如果是子过程活动实例，则终止其子流程实例
		if (actInst.getActivityType().equals("subflow")) {
			// Concurrent sub-processes (-1) are listed through the same "subProcessInstanceIDs"
			// attribute; a null value raises 21040501.
			List<Long> procIDs = new ArrayList<Long>();
			if (actInst.getSubProcessID() == -1) {
				// 支持子流程并发，从流程相关属性中查询出子流程实例个数及其ID
				WFProcessInstAttrEntity entity = procInst.getProcessInstContext()
						.getProcessInstAttrEntity();
				String value = entity.getEntityValue(2,
						actInst.getActivityInstID() + "",
						"subProcessInstanceIDs");

				if (value == null) {
					throw new WFEventException(21040501,
							new Object[] { actInst.getActivityInstID() });
				}

				String[] ids = value.split(",");
				for (int i = 0; i < ids.length; i++) {
					procIDs.add(Long.valueOf(ids[i]));
				}
			} else {
				procIDs.add(actInst.getSubProcessID());
			}

			for (Long processInstID : procIDs) {
				// 查找子流程实例对象，如果存在且允许终止则终止
				WFProcessInstInternal oneProcInst = ServiceFactory.getInstancePool()
						.findProcessInstanceByID(processInstID.longValue());
				// Only children that are in the pool and whose state ProcessState says can be
				// terminated get a terminate event. The others are skipped.
				if (oneProcInst != null
						&& ProcessState.isTerminatEnable(oneProcInst.getCurrentState())) {
					// Each child's terminate event is processed right away through the event
					// runner, before the parent's work items are closed.
					WFEvent theEvent = WFEventFactory.createTerminateProcessEvent(oneProcInst
							.getProcessInstID(), event.getPrivateInfo(), -1, oneProcInst);
					ServiceFactory.getEventRunner().process(theEvent);
				}
			} // end of for
		}

		// 终止所有未完成的工作项
		ActivityExecuterHelp.terminateUnFinishedWorkItem(actInst);

		// 更新活动实例
		actInst.setEndTime(CalenderUtil.getCurrentTimeString());
		// The state is set to 8 only after the children and all unfinished work items have been
		// terminated.
		actInst.setCurrentState(8);
		actInst.setEndTime(CalenderUtil.getCurrentTimeString());

	}

	/**
	 * 完成活动实例
	 * <pre>
	 * 1 检查流程实例和活动实例状态
	 * 2 按context终止所有存活的工作项
	 * 3 触发before-finish-act事件
	 * 4 如果是subflow类型, 则终止其子流程实例
	 * 5 置活动实例为完成状态, 并设置结束时间
	 * 6 触发after-finish-act事件
	 * 7 触发scheduleNextActivity事件
	 * </pre>
	 * 
	 * @param event
	 * @throws WFServiceException
	 */
	private void finishActivity(WFEvent event) throws WFException {

		// A missing process instance fails with 21040000.
		WFProcessInstInternal procInst = event.getProcessInstance();
		if (procInst == null) {
			throw new WFEventException(21040000,
					new Object[] { event.getProcInstID() });
		}

		// The activity is looked up through the event's process instance, the same object checked
		// just above.
		WFActivityInstInternal actInst = event.getProcessInstance().getProcessInstContext()
				.findActInstByID(event.getActInstID());
		if (actInst == null) {
			throw new WFEventException(21040002,
					new Object[] { event.getActInstID() });
		}
		// 流程实例不在运行状态时，不进行操作，直接返回
		if (procInst.getCurrentState() != 2) {
			// If the process is not in state 2, finishing quietly does nothing. The activity keeps
			// its state, the method returns without an exception, and no next activity is
			// scheduled.
			logger.log(40000,
					"In finish activityInst : the process instance is not running , this activity instance have to terminat . ActInstID : "
							+ actInst.getActivityInstID());
			return;
		}

		// 检查当前的状态。如果不是运行，抛出异常
		int state = actInst.getCurrentState();
		// Only an activity in state 2 can be finished; any other state raises 21040011.
		if (state != 2) {
			throw new WFEventException(21040011,
					new Object[] { actInst.getActivityInstID(), ActivityState.getStateName(state),
							new Integer(state) });
		}

		String actType = actInst.getActivityType();
		// Only subflow, manual and toolapp activities are finished through this path. Route, start
		// and finish activities complete inside startActivity.
		if (!actType.equals("subflow") && !actType.equals("manual")
				&& !actType.equals("toolapp")) {
			// Any other activity type fails with WFConditionException 60007, naming the type.
			throw new WFConditionException(60007, "type="
					+ actInst.getActivityType());
		}
		// 取消该Activity下的所有的任务
		// 如果 context 中是 false，那么就不用取消任务
		boolean isTerminateWI = ((Boolean) event.getContext()).booleanValue();
		// The event context must be a Boolean. True terminates every work item that
		// TaskSchedulerHelper reports as alive; false leaves the work items untouched.
		if (isTerminateWI) {
			List<WFWorkItemInternal> wiList = actInst.getActivityInstContext().findAllWorkItems();
			if (wiList != null && wiList.size() > 0) {
				for (WFWorkItemInternal internal : wiList) {
					// Items that are no longer alive are skipped, so a work item that already
					// finished is not terminated again.
					if (TaskSchedulerHelper.isAlive(internal)) {
						IWFTaskScheduler.INSTANCE.terminateWorkItem(internal.getWorkItemID());
					}
				}
			}
		}

		// 获取Activity定义对象
		WFProcess procDef = (WFProcess) ServiceFactory.getDefCatcheService().getProcessDefine(
				procInst.getProcessDefID());

		Activity actDef = (Activity) procDef.findActivity(actInst.getActivityDefID());
		if (actDef == null) {
			// The definition must exist before any trigger can be evaluated.
			throw new WFDefinitionException(21040003, new Object[] {
					actInst.getActivityDefID(), new Long(procInst.getProcessDefID()) });
		}

		// 触发before-finish-act事件
		if (actDef.hasTriggerEvent("before-finish-act")) {
			// before-finish-act runs before any sub-process is terminated and before the state
			// changes.
			IToolAgentManager.INSTANCE.executeTriggerEvent(actInst, actDef,
					"before-finish-act");
		}

		// 如果是子流程活动，终止其子流程实例
		if (actType.equals("subflow")) {
			List<Long> procIDs = new ArrayList<Long>();
			if (actInst.getSubProcessID() == -1) {
				// 支持子流程并发，从流程相关属性中查询出子流程实例个数及其ID
				WFProcessInstAttrEntity entity = procInst.getProcessInstContext()
						.getProcessInstAttrEntity();
				String value = entity.getEntityValue(2,
						actInst.getActivityInstID() + "",
						"subProcessInstanceIDs");

				// Unlike the other handlers, this one rejects a blank ID list as well as a null
				// one.
				if (StringUtil.isNullOrBlank(value)) {
					throw new WFEventException(21040501,
							new Object[] { actInst.getActivityInstID() });
				}

				String[] ids = value.split(",");
				for (int i = 0; i < ids.length; i++) {
					procIDs.add(Long.valueOf(ids[i]));
				}
			} else {
				procIDs.add(actInst.getSubProcessID());
			}

			for (Long processInstID : procIDs) {
				// 查找子流程实例对象，如果存在且允许终止则终止
				WFProcessInstInternal oneProcInst = ServiceFactory.getInstancePool()
						.findProcessInstanceByID(processInstID.longValue());
				// While finishing the parent, children that are still in a terminable state are
				// ended, and each one is logged.
				if (oneProcInst != null
						&& ProcessState.isTerminatEnable(oneProcInst.getCurrentState())) {
					logger.log(20000, " In finish subflow activity : "
							+ actInst.getActivityInstID() + " , then terminat the processInst : "
							+ processInstID);
					WFEvent theEvent = WFEventFactory.createTerminateProcessEvent(processInstID,
							event.getPrivateInfo(), -1, oneProcInst);
					// Each child is terminated right away, before the parent is marked finished.
					ServiceFactory.getEventRunner().process(theEvent);
				}
			} // end of for
		}

		// 更新活动实例为完成状态
		actInst.setCurrentState(7);
		// The state becomes 7 and the end time is stamped; after-finish-act then sees the activity
		// as finished.
		actInst.setEndTime(CalenderUtil.getCurrentTimeString());

		//触发after-finish-act事件
		if (actDef.hasTriggerEvent("after-finish-act")) {
			IToolAgentManager.INSTANCE.executeTriggerEvent(actInst, actDef,
					"after-finish-act");
		}

		// 更新参与者相关属性
		ParticipantTransportManager.INSTANCE.actInstFinished(actInst);

		//触发scheduleNextActivity事件，视actType而定
		PerformanceMonitor.doaction("schduler next act event");

		// The schedule-next event carries the process and activity IDs plus this event's ID as the
		// hint.
		WFEvent e = WFEventFactory.createScheduleNextActivityEvent(procInst.getProcessDefID(),
				procInst.getProcessInstID(), actInst.getActivityDefID(), actInst
						.getActivityInstID(), event.getPrivateInfo(), event.getID(),procInst);

		// Subflow definitions hand scheduling to the parent event context; every other type queues
		// the event in its own context.
		if (!"subflow".equals(actDef.getType())) {
			event.getOwnerEventCtx().addEvent(e);
		} else {
			event.getOwnerEventCtx().addEventToPanrent(e);
		}
		PerformanceMonitor.doaction("end of schdu next act event");
	}

	/**
	 * The event context carries the target state as text, for example "7". It is parsed with
	 * Integer.parseInt, so a non-numeric context throws NumberFormatException.
	 */
	private void changeActivityState(WFEvent event) throws WFException {
		long actInstID = event.getActInstID();
		long procInstID = event.getProcInstID();
		WFPrivateInfo pi = event.getPrivateInfo();
		// A hint event ID of -1 is passed to every event created below.
		int hintEventID = -1;
		WFProcessInstInternal procInst = event.getProcessInstance();

		String actDefID = event.getActDefID();
		long procDefID = event.getProcessDefID();

		WFEvent newEvent = null;

		WFActivityInstInternal actInst = event.getProcessInstance().getProcessInstContext()
				.findActInstByID(event.getActInstID());
		if (actInst == null) {
			throw new WFEventException(21040002,
					new Object[] { event.getActInstID() });
		}
		int currentState = actInst.getCurrentState();
		// Together with the current state, the target state decides which handler runs.
		int destState = Integer.parseInt(event.getContext().toString());

		//创建新事件并直接处理
		WFEventContext aCtx = LocalEventCtxManager.getCurrentEventContext();
		switch (destState) {
		case 2:
			// Target 2 from state 10 or 1 is a plain start.
			if (currentState == 10
					|| currentState == 1) {

				newEvent = WFEventFactory.createStartActivityEvent(procDefID, procInstID, actDefID,
						actInstID, pi, hintEventID, procInst);
				newEvent.setOwnerEventCtx(aCtx);
				startActivity(newEvent);

			} else if (currentState == 7
					|| currentState == 8) {

				// 已完成或已终止的活动实例，重新启动之
				newEvent = WFEventFactory.createRestartActEvent(procDefID, procInstID, actDefID,
						actInstID, pi, hintEventID, procInst);
				// Target 2 from state 7 or 8 means a restart, which may redirect to a newer
				// instance of the same definition.
				newEvent.setOwnerEventCtx(aCtx);
				reStartActivity(newEvent);

			} else if (currentState == 3) {
				newEvent = WFEventFactory.createResumeActivityEvent(procInstID, actInstID, pi,
						hintEventID, procInst);
				newEvent.setOwnerEventCtx(aCtx);
				resumeActivity(newEvent);

			} else {
				// Target 2 from any other current state, for example 2 itself, is rejected.
				throw new WFEventException(" Unknow error : can't come here ");
			}

			break;
		// Target 7 runs finishActivity, which still requires the activity to be in state 2.
		case 7:
			newEvent = WFEventFactory.createFinishActivityEvent(procInstID, actInstID, pi,
					hintEventID, true, procInst);
			newEvent.setOwnerEventCtx(aCtx);
			finishActivity(newEvent);
			break;
		// Target 10 also starts the activity; startActivity itself rejects any state other than 10
		// or 1.
		case 10:

			newEvent = WFEventFactory.createStartActivityEvent(procDefID, procInstID, actDefID,
					actInstID, pi, hintEventID, procInst);
			newEvent.setOwnerEventCtx(aCtx);
			startActivity(newEvent);

			break;
		// Target 3 goes through the full suspend path, including the work items or sub-processes.
		case 3:
			newEvent = WFEventFactory.createSuspendActivityEvent(procInstID, actInstID, pi,
					hintEventID, procInst);
			newEvent.setOwnerEventCtx(aCtx);
			suspendActivity(newEvent);
			break;
		// Target 8 terminates the activity along with its sub-processes and unfinished work items.
		case 8:
			newEvent = WFEventFactory.createTerminateActivityEvent(procDefID, procInstID, actDefID,
					actInstID, pi, hintEventID, procInst);
			newEvent.setOwnerEventCtx(aCtx);
			termivateActivity(newEvent);
			break;
		// Only targets 2, 3, 7, 8 and 10 are supported; any other value throws.
		default:
			throw new WFEventException(" Unknow error : can't come here ");
		}
	}

	/**
	 * 启动活动实例
	 * 1.如果所属流程已挂起，则挂起活动实例；如果流程未运行或已结束，则终止活动实例
	 * 2.如果活动实例状态不允许启动，则抛出异常
	 * 3.根据活动类型（manual、subflow、toolapp、route、start、finish）执行相应处理
	 * 4.其它类型，抛出异常
	 * 
	 * @param event
	 */
	private void startActivity(WFEvent event) throws WFException {
		logger.log(10000, "In startActivitystart activity event,event="
				+ event);

		// load 必要数据;合法性校验;
		WFProcessInstInternal wfProcInst = event.getProcessInstance();
		if (wfProcInst == null) {
			throw new WFEventException(21040000,
					new Object[] { event.getProcInstID() });
		}

		WFActivityInstInternal wfActInst = wfProcInst.getProcessInstContext().findActInstByID(
				event.getActInstID());
		if (wfActInst == null) {
			throw new WFEventException(21040002, new Object[] { event
					.getActInstID() });
		}

		// When the process is in state 3, the activity is set to 3 as well and the start ends
		// without error.
		if (wfProcInst.getCurrentState() == 3) {
			wfActInst.setCurrentState(3);
			logger.log(40000,
					"In startactivity:process is suspended , this activity instance have to suspend . ActInstID : "
							+ wfActInst.getActivityInstID());
			return;
		}

		// When the process is in state 9, 7 or 8, the activity is set to 8 and the start returns
		// without error.
		if (wfProcInst.getCurrentState() == 9
				|| wfProcInst.getCurrentState() == 7
				|| wfProcInst.getCurrentState() == 8) {
			logger.log(40000,
					"In startactivity:process is not running , this activity instance have to terminat . ActInstID : "
							+ wfActInst.getActivityInstID());
			wfActInst.setCurrentState(8);

			return;
		}

		// 检查当前状态。如果不是适当状态则抛出异常
		int state = wfActInst.getCurrentState();
		// Any activity state other than 10 or 1 fails with 21040506.
		if (state != 10 && state != 1) {
			throw new WFEventException(21040506,
					new Object[] { ActivityState.getStateName(state), new Integer(state),
							wfActInst.getActivityInstID() });
		}
		logger.log(10000, "In startactivity:process state is normal");

		// 获得活动定义
		WFProcess procDef = (WFProcess) ServiceFactory.getDefCatcheService().getProcessDefine(
				event.getProcessDefID());
		Activity actDef = (Activity) procDef.findActivity(event.getActDefID());
		if (actDef == null) {
			throw new WFDefinitionException(21040003, new Object[] {
					event.getActDefID(), Long.valueOf(event.getProcessDefID()) });
		}
		// 触发before-start-act事件
		if (actDef.hasTriggerEvent("before-start-act")) {
			// before-start-act fires before the start time is set and before any branch changes
			// the state.
			IToolAgentManager.INSTANCE.executeTriggerEvent(wfActInst, actDef,
					"before-start-act");
		}

		// 调度或调用具体的activity执行者
		setupTime(wfActInst, actDef);
		// Each branch sets the state itself: manual, subflow and toolapp move to 2; route, start
		// and finish move straight to 7.
		if (actDef.getType().equals("manual")) { // 人工活动

			logger.log(10000, "exec manual activity");
			wfActInst.setCurrentState(2);
			// 触发after-start-act事件
			if (actDef.hasTriggerEvent("after-start-act")) {
				IToolAgentManager.INSTANCE.executeTriggerEvent(wfActInst, actDef,
						"after-start-act");
			}

			try {
				// The manual activity's follow-up work runs through the engine-log executor. Any
				// Throwable is wrapped in WFRuntimeException 21040507.
				EngineLogExecutor.INSTANCE.executeAction(
						new ActivityExecuterAction(procDef, wfProcInst, actDef, wfActInst));
			} catch (Throwable e) {
				throw new WFRuntimeException(21040507, e);
			}

		} else if (actDef.getType().equals("subflow")) {

			logger.log(10000, "exec subflow activity");
			wfActInst.setCurrentState(2);
			// 触发after-start-act事件
			if (actDef.hasTriggerEvent("after-start-act")) {
				IToolAgentManager.INSTANCE.executeTriggerEvent(wfActInst, actDef,
						"after-start-act");
			}

			// The sub-process is created after after-start-act has fired.
			SubProcessDealer.execSubProcessActivity(actDef, wfActInst, event.getPrivateInfo());

			logger.log(10000,
					"!!SubFlow create ok:actDef.getSubFlowInfo().getSyncType()="
							+ actDef.getSubFlowInfo().getSyncType() + "  DefineConst.SUBFLOW_SYNC_NO="
							+ "asynchronous");
			// An asynchronous subflow completes right away: the before and after finish triggers
			// fire, the state becomes 7 and the next activity is scheduled. A synchronous one
			// stays in state 2.
			if (actDef.getSubFlowInfo().getSyncType().equals("asynchronous")) {
				// 触发before-finish-act事件
				if (actDef.hasTriggerEvent("before-finish-act")) {
					IToolAgentManager.INSTANCE.executeTriggerEvent(wfActInst, actDef,
							"before-finish-act");
				}

				wfActInst.setCurrentState(7);
				//触发after-finish-act事件
				if (actDef.hasTriggerEvent("after-finish-act")) {
					IToolAgentManager.INSTANCE.executeTriggerEvent(wfActInst, actDef,
							"after-finish-act");
				}

				// 交由新事件调度后续活动
				WFEvent e = WFEventFactory.createScheduleNextActivityEvent(wfProcInst
						.getProcessDefID(), wfProcInst.getProcessInstID(), wfActInst
						.getActivityDefID(), wfActInst.getActivityInstID(), event.getPrivateInfo(),
						event.getID(),wfProcInst);
				event.getOwnerEventCtx().addEvent(e);
			} else if (actDef.getSubFlowInfo().getSyncType().equals("synchronous")) {
				// 同步子流程：等待子流程结束
			} else {
				// A sync type that is neither asynchronous nor synchronous is a definition error,
				// raised after the sub-process has already been created.
				throw new WFDefinitionException("SUBFLOW_SYNCTYPE not right:"
						+ actDef.getSubFlowInfo().getSyncType());
			}

		} else if (actDef.getType().equals("toolapp")) {
			logger.log(10000, "exec tool app");

			wfActInst.setCurrentState(2);

			// 触发after-start-act事件
			if (actDef.hasTriggerEvent("after-start-act")) {
				IToolAgentManager.INSTANCE.executeTriggerEvent(wfActInst, actDef,
						"after-start-act");
			}

			//  SYNBYASY, SYNCHRONOUS, ASYNCHRONOUS
			String syncType = null;
			// The sync type is read from different getters depending on whether the tool app
			// definition is flagged as old version.
			if (actDef.getToolAppInfo().isOldVersion()) {
				syncType = actDef.getToolAppInfo().getApplication5x().getSyncType();
			} else {
				syncType = actDef.getToolAppInfo().getApplication().getSynType();
			}

			//  获取Actcallback对象
			ToolActivityAppCallback callback = null;
			// Only synchronous and synbyasy runs get a callback carrying the process and activity
			// instance IDs. The asynchronous branch leaves it null.
			if (syncType.equals("synchronous")
					|| syncType.equals("synbyasy")) {
				callback = new ToolActivityAppCallback(wfActInst.getProcessInstID(),
						wfActInst.getActivityInstID());
			} else if (syncType.equals("asynchronous")) {

			} else {
				throw new WFDefinitionException("TOOLAPP_SYNC not right:" + syncType);
			}

			IToolAgentManager.INSTANCE.executeAutoActivity(wfActInst, actDef, callback);

			//如果执行失败或已终止，则不进行如下处理
			state = wfActInst.getCurrentState();
			// The state is read again after the tool app runs. If it is 8 or -1, nothing more is
			// done here.
			if (state == 8 || state == -1) {
				return;
			}

			//  异步的要看完成方式：自动的话，直接完成并调度后续活动；手动的话，等待手工完成
			if (syncType.equals("asynchronous")) {
				// For asynchronous tool apps, an auto finish mode completes the activity and
				// schedules the next one; manual finish mode waits for an explicit finish.
				if (actDef.getFinishMode().equals("auto")) {
					wfActInst.setCurrentState(7);
					wfActInst.setEndTime(CalenderUtil.getCurrentTimeString());
					// Participant data is updated as in finishActivity, before the next activity
					// is scheduled.
					ParticipantTransportManager.INSTANCE.actInstFinished(wfActInst);
					WFEvent e = WFEventFactory.createScheduleNextActivityEvent(wfProcInst
							.getProcessDefID(), wfProcInst.getProcessInstID(), wfActInst
							.getActivityDefID(), wfActInst.getActivityInstID(),
							event.getPrivateInfo(), event.getID(),wfProcInst);
 
					event.getOwnerEventCtx().addEvent(e);
				} else if (actDef.getFinishMode().equals("manual")) {
					// 需要手工完成
				} else {
					// Any other finish mode fails with WFDefinitionException 30001.
					throw new WFDefinitionException(30001, "Error finish mode:"
							+ actDef.getFinishMode());
				}
			}
		} else if (actDef.getType().equals("route")) {
			logger.log(10000, "exec root");
			// Route activities finish at once, stamp their end time and queue a schedule-next
			// event.
			wfActInst.setCurrentState(7);
			wfActInst.setEndTime(CalenderUtil.getCurrentTimeString());

			WFEvent e = WFEventFactory.createScheduleNextActivityEvent(wfProcInst
					.getProcessDefID(), wfProcInst.getProcessInstID(), wfActInst
					.getActivityDefID(), wfActInst.getActivityInstID(), event.getPrivateInfo(),
					event.getID(),wfProcInst);

			event.getOwnerEventCtx().addEvent(e);

		} else if (actDef.getType().equals("start")) {
			logger.log(10000, "exec start");
			// The start activity finishes the same way as a route and schedules its successors.
			wfActInst.setCurrentState(7);
			wfActInst.setEndTime(CalenderUtil.getCurrentTimeString());

			WFEvent e = WFEventFactory.createScheduleNextActivityEvent(wfProcInst
					.getProcessDefID(), wfProcInst.getProcessInstID(), wfActInst
					.getActivityDefID(), wfActInst.getActivityInstID(), event.getPrivateInfo(),
					event.getID(),wfProcInst);

			event.getOwnerEventCtx().addEvent(e);
		} else if (actDef.getType().equals("finish")) {
			logger.log(10000, "exec finish");

			// A finish activity completes itself and then calls for the whole process to finish,
			// rather than scheduling a next activity.
			wfActInst.setCurrentState(7);
			wfActInst.setEndTime(CalenderUtil.getCurrentTimeString());

			logger.log(10000, "process will complemete");
			WFEvent e = WFEventFactory.createFinishProcessEvent(event.getProcessDefID(), event
					.getProcInstID(), event.getPrivateInfo(), event.getID(),wfProcInst);

			// The finish-process event is placed with insertEvent, as in preStartActivity's start
			// event, not added with addEvent.
			event.getOwnerEventCtx().insertEvent(e);
		} else {
			// Any type outside the six handled ones fails with WFDefinitionException 30002.
			throw new WFDefinitionException(30002, "Unknown activity type. type="
					+ actDef.getType());
		}
	}

	/**
	 * The start time is set from the current clock; the definition argument does not affect the
	 * result.
	 */
	private void setupTime(WFActivityInstInternal wfActInst, Activity actDef)
			throws WFServiceException {
		long startTime = System.currentTimeMillis();
		// Integer division drops the milliseconds, so 12345 becomes 12000 and the stored start
		// time falls on a whole second.
		startTime = (startTime / 1000) * 1000; // 取整至秒 设置开始时间
		wfActInst.setStartTime(CalenderUtil.getTimeString(startTime));
	}
}
