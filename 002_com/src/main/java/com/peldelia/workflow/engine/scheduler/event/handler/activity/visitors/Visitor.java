/*
 * Supplies the default handling that activity-type visitors inherit for each activity event. Every
 * public method takes the triggering WFEvent and a VisitorContext that holds the process instance,
 * the activity instance and the activity definition. It checks their numeric states, moves the
 * activity instance to a new state and fires any trigger events the definition declares. Resume,
 * suspend and terminate each call an empty ...ExecuteImpl hook after the shared checks, so
 * subclasses can add type-specific work. changeActivityState sends a requested target state to one
 * of these handlers by building a matching event tied to the current local event context.
 */
package com.peldelia.workflow.engine.scheduler.event.handler.activity.visitors;

import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.engine.scheduler.app.IToolAgentManager;
import com.peldelia.workflow.engine.scheduler.event.handle.task.IWFTaskScheduler;
import com.peldelia.workflow.engine.scheduler.event.handler.activity.ActivityExecuterHelp;
import com.peldelia.workflow.engine.scheduler.event.handler.activity.ActivityExecuterHelpActivate;
import com.peldelia.workflow.event.framework.LocalEventCtxManager;
import com.peldelia.workflow.event.framework.WFEvent;
import com.peldelia.workflow.event.framework.WFEventContext;
import com.peldelia.workflow.event.framework.event.WFEventException;
import com.peldelia.workflow.event.framework.event.WFEventFactory;
import com.peldelia.workflow.model.WFDefinitionException;
import com.peldelia.workflow.model.consts.ActivityState;
import com.peldelia.workflow.model.consts.ProcessState;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.StartActivityStrategy;
import com.peldelia.workflow.model.engine.WFPrivateInfo;
import com.peldelia.workflow.model.exception.WFException;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFTransition;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

import java.util.Iterator;
import java.util.List;

public abstract class Visitor implements IVisitor {

	protected static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(Visitor.class);

	public void preStartActivity(WFEvent event, VisitorContext context)
			throws WFException {
		// Activities may only be started while the process instance is in state 2. Any other state
		// raises error 21040010 with the instance ID, the state name and the state number.
		int state = context.getProcessInstance().getCurrentState();
		if (state != 2){
		//非运行状态不能启动此活动
		throw new WFEventException(
				21040010,
				new Object[] {
						Long
								.valueOf(context.getProcessInstance()
										.getProcessInstID()),
						ProcessState.getStateName(state),
						Integer
								.valueOf(state) });}
		

		int actState = context.getActivityInstance().getCurrentState();
		// The activity instance must be in state 1. It is moved to state 10 before the start rule
		// is read, so a rule error thrown below comes after that state change.
		if (actState != 1){
		throw new WFEventException(
				21040011,
				new Object[] {
						Long.valueOf(context
								.getActivityInstance()
								.getActivityInstID()),
						ActivityState.getStateName(actState),
						Integer
								.valueOf(actState) });}
		//前处理，预备启动，置为ready
		context.getActivityInstance().setCurrentState(
				10);
		
		StartActivityStrategy startStrategy = context
				.getActivity().getStartActivityStrategy();

		boolean isStart = false;
		// The activate rule string decides whether to start now. "waitingActivition" leaves the
		// activity waiting, "directRunning" starts it, "startStrategybyApp" leaves the choice to
		// ActivityExecuterHelpActivate, and any other value is a definition error.
		if (startStrategy.getActivateRule().equals(
				"waitingActivition"))
			isStart = false;
		else if (startStrategy.getActivateRule().equals(
				"directRunning"))
			isStart = true;
		else if (startStrategy.getActivateRule().equals(
				"startStrategybyApp"))
			isStart = ActivityExecuterHelpActivate.getIsStartByApp(
					startStrategy, context
							.getActivityInstance());
		else
			throw new WFDefinitionException("Error start rule:"
					+ startStrategy.getActivateRule());

		if (isStart){
			// Starting is not done inline. A start event carrying the same IDs and private info,
			// with this event's ID as its hint, is inserted into the owner event context to be
			// processed there.
			event	.getOwnerEventCtx()
					.insertEvent(
							WFEventFactory
									.createStartActivityEvent(
											event
													.getProcessDefID(),
											event
													.getProcInstID(),
											event
													.getActDefID(),
											event
													.getActInstID(),
											event
													.getPrivateInfo(),
											event.getID(),
											context
													.getProcessInstance()));
}
}
	public void startActivity(WFEvent event, VisitorContext context)
			throws WFException {
		// This changes no state. It runs the before-start-act trigger when the definition declares
		// one and then stamps the start time.
		logger.log(10000, "In startActivitystart activity event,event=" + event );
		WFActivityInstInternal wfActInst = context.getActivityInstance();
		if (context.getActivity().hasTriggerEvent("before-start-act")) {
			IToolAgentManager.INSTANCE.executeTriggerEvent(
					wfActInst, context.getActivity(),
					"before-start-act");
		}		
		//安装启动时间
		setupTime(wfActInst, context.getActivity());
	
	}
	
	/**
	 * 该方法主要有以下工作：
	 * 1、判断流程当前状态是否能够被再次启动
	 * 2、判断活动当前状态是否能够被再次启动 
	 * 3、将流程实例中原有的有效迁移标记为无效
	 */
	public void reStartActivity(WFEvent event, VisitorContext context)
			throws WFException {
		logger.log(10000, "In startActivitystart activity event,event=" + event );
		WFProcessInstInternal wfProcInst = context.getProcessInstance();

		// 检测流程运行状态是不是可以运行
		if (wfProcInst.getCurrentState() != 2) {
			throw new WFEventException(
					21040010,
					new Object[] {
							new Long(wfProcInst.getProcessInstID()),
							ProcessState.getStateName(wfProcInst
									.getCurrentState()),
							new Integer(wfProcInst.getCurrentState()) });
		}

		// 这里要检测，如果可以被启动才可以
		WFActivityInstInternal wfActInst = context.getActivityInstance();

		//如果重启动指定活动实例，就不查询了。　因为当前条件已经基本唯一确定了一个活动实例。
		if (!event.isRestartAppointed()) {
			WFActivityInstInternal lastActInst = wfProcInst
					.getProcessInstContext().findLastActInstByDefID(
							wfActInst.getActivityDefID());

			if (lastActInst.getActivityInstID() != wfActInst
					.getActivityInstID()) {
				logger
						.log(
								20000,
								"This activity exist updated instance, restarted updated activity instance, id="
										+ lastActInst
												.getActivityInstID());
				event
						.setActInstID(lastActInst
								.getActivityInstID());
				wfActInst = lastActInst;
			}
		}

		// 检测处理活动的运行状态是不是可以重启动
		int currentState = wfActInst.getCurrentState();
		// The chosen instance must pass isRestartEnable, otherwise error 21040503 is raised. This
		// check comes before any transition is touched.
		if (!ActivityState.isRestartEnable(currentState)) {
			throw new WFEventException(
					21040503,
					new Object[] {
							ActivityState.getStateName(currentState),
							Integer.valueOf(currentState),
							new Long(wfActInst.getActivityInstID()) });
		}

		// This is only reached once both state checks pass, so a refused restart leaves all
		// transitions as they were.
		tagOldTransition(wfActInst);
	}
	
	
	public void finishActivity(WFEvent event, VisitorContext context)
			throws WFException {

		WFProcessInstInternal procInst = context.getProcessInstance();

		WFActivityInstInternal actInst = context.getActivityInstance();
		// Here the event context must hold a Boolean. When it is true, every work item still alive
		// under this activity instance is terminated through the task scheduler before the finish
		// triggers run.
		boolean isTerminateWI = ((Boolean) event.getContext()).booleanValue();
		if (isTerminateWI) {// 需要结束所有的活动运行的Workitem节点
			List wiList = actInst.getActivityInstContext().findAllWorkItems();
			if (wiList != null && wiList.size() > 0) {
				for (Iterator itor = wiList.iterator(); itor.hasNext();) {
					WFWorkItemInternal onewi = (WFWorkItemInternal) itor.next();
					if (ActivityExecuterHelp.isAlive(onewi)) {
						IWFTaskScheduler.INSTANCE
								.terminateWorkItem(onewi.getWorkItemID());
					}
				}
			}
		}
		Activity actDef = context.getActivity();
		// The work items are terminated before this definition check, so they stay terminated even
		// when the definition is missing.
		if (actDef == null) {
			throw new WFDefinitionException(
					21040003, new Object[] {
							actInst.getActivityDefID(), new Long(procInst.getProcessDefID()) });
		}
		
		
		// finishActivity sets neither the state nor the end time. It only runs the
		// before-finish-act trigger.
		if (actDef.hasTriggerEvent("before-finish-act")) {
			//根据事件触发执行触发列表中相应的事件
			IToolAgentManager.INSTANCE.executeTriggerEvent(actInst,
					actDef, "before-finish-act");
		}
	
		
	}


	/**
	 * 恢复某一个流程当中的某一个活动实例。 此种恢复默认的实现是，将活动当前状态从Suspend恢复到运行状态。
	 */
	public void resumeActivity(WFEvent event, VisitorContext context)
			throws WFException {

		WFProcessInstInternal procInst = context.getProcessInstance();
		WFActivityInstInternal actInst = context.getActivityInstance();

		int state = procInst.getCurrentState();
		if (state != 2){
		throw new WFEventException(
				21040010,
				new Object[] {
						Long.valueOf(procInst.getProcessInstID()),
						ProcessState.getStateName(state),
						Integer
								.valueOf(state) });}
		

		int actState = actInst.getCurrentState();
		// The process must be in state 2 and the activity must pass isResumeEnable. The instance
		// is then set to state 2 before the subclass hook and the after-resume-act trigger run.
		if (!ActivityState.isResumeEnable(actState))
			throw new WFEventException(
					21040500,
					new Object[] {
							Long.valueOf(actInst.getActivityInstID()),
							ActivityState.getStateName(actState),
							Integer.valueOf(actState) });

		// 将运行状态进行保存
		actInst.setCurrentState(2);
		logger.log(20000,
				"activity resumed  by process resume. actinstid="
						+ actInst.getActivityInstID());

		// 根据类型内容将会做出自己特定的动作
		resumeActivityExecuteImpl(event, context);

		
		Activity actDef = context.getActivity();

		// 处理触发事件
		if (actDef.hasTriggerEvent("after-resume-act")) {
			//根据事件触发执行触发列表中相应的事件
			IToolAgentManager.INSTANCE.executeTriggerEvent(actInst,
					actDef, "after-resume-act");
		}
	}

	/**
	 * 针对每一种不同的活动类型在此方法当中定制。
	 * 
	 * @param event
	 */
	public void resumeActivityExecuteImpl(WFEvent event, VisitorContext context)
			throws WFException {
	}

	public void suspendActivity(WFEvent event, VisitorContext context)
			throws WFException {

		WFProcessInstInternal procInst = context.getProcessInstance();
		WFActivityInstInternal actInst = context.getActivityInstance();

		// 检测是不是在正常的可运行状态
		int state = procInst.getCurrentState();
		if (state != 2){
		throw new WFEventException(
				21040010,
				new Object[] {
						Long.valueOf(procInst.getProcessInstID()),
						ProcessState.getStateName(state),
						Integer
								.valueOf(state) });}
		
		
		// Suspension needs process state 2 and an activity state accepted by isSuspendEnable. The
		// activity is set to state 3 before the hook and the after-suspend-act trigger.
		if (!ActivityState.isSuspendEnable(actInst.getCurrentState())){
		throw new WFEventException(
				21040502,
				new Object[] {
						ActivityState.getStateName(actInst.getCurrentState()),
						Integer.valueOf(actInst.getCurrentState()),
						Long
								.valueOf(actInst.getActivityInstID()) });}
		
		// 将运行状态进行保存
		actInst.setCurrentState(3);
		logger.log(20000,
				"activity suspended by process suspend. actinstid="
						+ actInst.getActivityInstID());

		// 根据类型内容将会做出自己特定的动作
		suspendActiviyExecuteImpl(event, context);

		Activity actDef = context.getActivity();

		// 处理触发事件
		if (actDef.hasTriggerEvent("after-suspend-act")) {
			//根据事件触发执行触发列表中相应的事件
			IToolAgentManager.INSTANCE.executeTriggerEvent(actInst,
					actDef, "after-suspend-act");
		}
	}

	/**
	 * 针对每一种不同的活动类型在此方法当中定制。
	 * 
	 * @param event
	 */
	public void suspendActiviyExecuteImpl(WFEvent event, VisitorContext context)
			throws WFException {
	}

	public void taskFinished(WFEvent event, VisitorContext context)
			throws WFException {
		WFWorkItemInternal wi = event.getWorkItem();
		// Completion is passed to the task scheduler together with the event's transaction-segment
		// flag. A WFException is logged and rethrown wrapped in WFRuntimeException, so callers
		// receive an unchecked exception.
		boolean splitTrans = event.isUseTxSegment();
		WFPrivateInfo privateInfo = event.getPrivateInfo();
		try {
			IWFTaskScheduler.INSTANCE.taskHasFinished(wi.getWorkItemID(), wi
					.getProcessInstID(), wi.getActivityInstID(), privateInfo,
					splitTrans);
		} catch (WFException e1) {
			logger.log(40000, e1.getMessage(), e1);
			throw new WFRuntimeException(e1);
		}
	}

	/**
	 * 在此方法中取消活动，删除活动该跟据不同类型进行执行扩展点
	 */
	public void terminateActivity(WFEvent event, VisitorContext context)
			throws WFException {
		WFActivityInstInternal actInst = context.getActivityInstance();
		// 首先要检测当前的状态是不是可以进行Terminate动作
		int currentState = actInst.getCurrentState();
		// No process-state check is made here. Order matters: after the state check, the subclass
		// hook runs first, then unfinished work items are terminated, and only then are the end
		// time and state 8 recorded.
		if (!ActivityState.isTerminatEnable(currentState)) {
			throw new WFEventException(
					21040505,
					new Object[] {
							ActivityState.getStateName(currentState),
							Integer.valueOf(currentState),
							new Long(actInst.getActivityInstID()) });
		}

		// 调用具体类型的扩展实现
		terminateActivityExecuteImpl(event, context);

		ActivityExecuterHelp.terminateUnFinishedWorkItem(actInst);
		// 设置结束时间
		actInst.setEndTime(CalenderUtil.getCurrentTimeString());
		actInst.setCurrentState(8);
		actInst.setEndTime(CalenderUtil.getCurrentTimeString());
	}

	public void terminateActivityExecuteImpl(WFEvent event,
			VisitorContext context) throws WFException {
	}
	
	
	
	/**
	 * 全局更改某个activity的状态
	 * @param event
	 * @param context
	 * @throws WFException
	 */
	public void changeActivityState(WFEvent event,VisitorContext context ) throws WFException {
		
		long actInstID  = event.getActInstID();
		long procInstID = event.getProcInstID();
		WFPrivateInfo pi = event.getPrivateInfo();
		int hintEventID = -1;


		WFProcessInstInternal procInst = context.getProcessInstance();
		String actDefID = event.getActDefID();
		long procDefID = event.getProcessDefID();
		WFEvent newEvent = null;
		// The state check uses the instance found by ID through the event's process instance. The
		// handlers called below receive the unchanged context and read their activity instance
		// from it.
		WFActivityInstInternal actInst = event.getProcessInstance()
				.getProcessInstContext().findActInstByID(
						event.getActInstID());
		if (actInst == null) {
			throw new WFEventException(
					21040002,
					new Object[] { new Long(event.getActInstID()) });
		}
		int currentState = actInst.getCurrentState();
		// The target state is parsed from the event context's text, so a non-numeric context
		// throws NumberFormatException.
		int destState = Integer.parseInt(event.getContext().toString());
		
		
		
		WFEventContext aCtx = LocalEventCtxManager.getCurrentEventContext();

		// 根据产生的事件类型调用相应的方法
		switch (destState) {
		case 2:// 启动或者重新启动了
			if ((currentState == 10)
					|| (currentState == 1)) {
				newEvent = WFEventFactory.createStartActivityEvent(procDefID,
						 procInstID, actDefID, actInstID, pi,
						hintEventID, procInst);
				newEvent.setOwnerEventCtx(aCtx);
				startActivity(newEvent,context);
			} else if ((currentState == 8)
					|| (currentState == 7)) {
				newEvent = WFEventFactory.createRestartActEvent(procDefID,
						procInstID, actDefID, actInstID, pi,
						hintEventID, procInst);
				newEvent.setOwnerEventCtx(aCtx);
				reStartActivity(newEvent,context);
			} else if (currentState == 3) {
				newEvent = WFEventFactory.createResumeActivityEvent(procInstID,
						actInstID, pi, hintEventID, procInst);
				newEvent.setOwnerEventCtx(aCtx);
				resumeActivity(newEvent,context);
			} else {
				throw new WFEventException(
						" Unknow error : can't come here ");
			}
			break;
		case 8:// 变成终止状态
			newEvent = WFEventFactory.createTerminateActivityEvent(procDefID,
					procInstID, actDefID, actInstID, pi,
					hintEventID, procInst);
			newEvent.setOwnerEventCtx(aCtx);
			terminateActivity(newEvent,context);
			break;
		case 7:
			// The true flag makes finishActivity terminate the live work items first.
			newEvent = WFEventFactory.createFinishActivityEvent( procInstID,
					actInstID, pi, hintEventID, true, procInst);
			newEvent.setOwnerEventCtx(aCtx);
			finishActivity(newEvent,context);
			break;
		case 3:// 暂停
			newEvent = WFEventFactory.createSuspendActivityEvent(
					 procInstID, actInstID, pi, hintEventID, procInst);
			newEvent.setOwnerEventCtx(aCtx);
			suspendActivity(newEvent,context);

			break;
		case 10:
			newEvent = WFEventFactory.createStartActivityEvent(procDefID,
					 procInstID, actDefID, actInstID, pi,
					hintEventID, procInst);
			newEvent.setOwnerEventCtx(aCtx);
			startActivity(newEvent,context);
			break;
		default:
			throw new WFEventException(
					" Unknow error : can't come here ");
		}		

	}
	
	/**
	 * 有重复启动的情况下，要把 以前的迁移更改为无效状态。
	 * 
	 * @param actInst
	 * @throws DataAccessException
	 */
	protected static void tagOldTransition(WFActivityInstInternal actInst)
			throws DataAccessException {
		// Every transition of the owning process, not only this activity's, has its type "V"
		// changed to "I". Other types are left alone, and a null or empty list does nothing.
		WFProcessInstInternal procInst = actInst.getActivityInstContext()
				.getOwnerProcessInstance();
		List trans = procInst.getProcessInstContext().findAllTransition();
		if (trans == null || trans.size() == 0) {
			return;
		}
		for (Iterator it = trans.iterator(); it.hasNext();) {
			WFTransition ct = (WFTransition) it.next();
			if ("V".equals(ct.getTransitionType())) {
				ct.setTransitionType("I");
			}
		}
	}

	/**
	 * 设置活动的起始时间
	 * 
	 * @param wfActInst
	 * @param actDef
	 * @throws WFServiceException
	 */
	protected void setupTime(WFActivityInstInternal wfActInst, Activity actDef)
			throws WFServiceException {
		long startTime = System.currentTimeMillis();
		// 截掉毫秒部分
		startTime = (startTime / 1000) * 1000;
		wfActInst.setStartTime(CalenderUtil.getTimeString(startTime));

	}
}
