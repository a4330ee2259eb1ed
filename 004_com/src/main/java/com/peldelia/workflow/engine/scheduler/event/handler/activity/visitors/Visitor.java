/*
 * Handles the lifecycle of workflow activity instances in response to engine events, as an
 * abstract visitor that subclasses extend. Each handler gets a WFEvent and a VisitorContext
 * carrying the process instance, the activity instance and the activity definition. It checks the
 * current process and activity states, changes the activity instance state, and fires the
 * definition's triggers. Resume, suspend and terminate call overridable empty hooks partway
 * through their sequence. Two static helpers change the process instance's cached transition
 * records in place. changeActivityState maps a requested target state onto the other handlers.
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
import com.peldelia.workflow.service.das.model.entities.WFTransCtrl;
import com.peldelia.workflow.service.das.model.entities.WFTransition;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

import java.util.Iterator;
import java.util.List;

/**
 * Concrete visitors inherit all lifecycle steps and override only the *ExecuteImpl hooks they
 * need; no abstract methods are declared here.
 */
public abstract class Visitor implements IVisitor {
	/**
	 * Shared by every subclass instance; the numeric first argument of log is the level, with
	 * 10000 used for tracing, 20000 for state changes and 40000 for failures.
	 */
	protected static WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(Visitor.class);
	
	/**
	 * Requires the process in state 2 (running) and the activity in state 1 (waiting to start),
	 * otherwise throws with the instance ID, state name and state code; the activity is then
	 * marked 10 (starting) before the start rule decides what happens next.
	 */
	public void preStartActivity(WFEvent event, VisitorContext context) throws WFException {
        // 流程必须处于运行状态
        int state = context.getProcessInstance().getCurrentState();
        if (state != 2) {
            throw new WFEventException(21040010, new Object[]{
                    context.getProcessInstance().getProcessInstID(), ProcessState.getStateName(state),
                    Integer.valueOf(state)});
        }
        // 活动必须处于等待启动状态
        int actState = context.getActivityInstance().getCurrentState();
        if (actState != 1) {
            throw new WFEventException(21040011, new Object[]{
                    context.getActivityInstance().getActivityInstID(), ActivityState.getStateName(actState),
                    Integer.valueOf(actState)});
        }
        // 修改当前活动实例状态，设置为活动正在启动
        context.getActivityInstance().setCurrentState(10);

        // 立即启动活动
        boolean isStart = false;

        // 判断节点是不是手工启动活动
        StartActivityStrategy startStrategy = context.getActivity().getStartActivityStrategy();
        // 如果启动模式是等待手工处理
        if (startStrategy.getActivateRule().equals("waitingActivition")) {
        	// Manual activation leaves the activity in state 10 with no start event, so it waits
        	// for a later start request.
        	isStart = false;
        } else if (startStrategy.getActivateRule().equals("directRunning")) {
        	isStart = true;
        } else if (startStrategy.getActivateRule().equals("startStrategybyApp")) {
        	// The application-driven rule delegates the decision to a helper that inspects both
        	// the strategy and the activity instance.
        	isStart = ActivityExecuterHelpActivate.getIsStartByApp(startStrategy, context.getActivityInstance());
        } else {
            // Any rule string other than the three recognised ones is treated as a bad definition
            // and aborts the start.
            throw new WFDefinitionException("Error start rule:" + startStrategy.getActivateRule());
        }

        if (isStart) {

            // The start is queued into the owning event context rather than run inline, and this
            // event's ID goes where changeActivityState passes -1.
            event.getOwnerEventCtx().insertEvent(
                    WFEventFactory.createStartActivityEvent(event.getProcessDefID(), event.getProcInstID(),
                            event.getActDefID(), event.getActInstID(), event.getPrivateInfo(), event.getID(),
                            context.getProcessInstance()));
        } else {

            // When the activity is not started now, the weights of transition controls leaving it
            // are still cleared, the same as in startActivity.
            List<WFTransCtrl> list = context.getProcessInstance().getProcessInstContext().findAllTransCtrl();

            subtractTransitionCtrl(event.getActDefID(), list);
        }
	}
	
	public void startActivity(WFEvent event, VisitorContext context) throws WFException {
        // Start does no state validation of its own; callers such as changeActivityState invoke it
        // directly, bypassing preStartActivity's checks.
        logger.log(10000, "In startActivitystart activity event,event=" + event);

        WFActivityInstInternal wfActInst = context.getActivityInstance();
		// The before-start trigger runs before the start time is stamped, so trigger code sees the
		// instance without its new start time.
		if (context.getActivity().hasTriggerEvent("before-start-act")) {
			// 触发活动触发器
			IToolAgentManager.INSTANCE.executeTriggerEvent(wfActInst, context.getActivity(), "before-start-act");
		}
		
		// 设置活动开始时间
		setupTime(wfActInst, context.getActivity());

        // After starting, every positive weight on controls whose source is this activity
        // definition is reset to zero.
        List<WFTransCtrl> list = context.getProcessInstance().getProcessInstContext().findAllTransCtrl();

        subtractTransitionCtrl(wfActInst.getActivityDefID(), list);
	}
	
	/**
	 * Restart requires a running process (state 2) and an activity state accepted by
	 * ActivityState.isRestartEnable; it may switch to a newer instance of the same definition
	 * before checking.
	 */
	public void reStartActivity(WFEvent event, VisitorContext context) throws WFException {
		logger.log(10000, "In startActivitystart activity event,event=" + event);

        // 重启活动前，检查流程是否处于运行状态
        WFProcessInstInternal wfProcInst = context.getProcessInstance();
        if (wfProcInst.getCurrentState() != 2) {
            throw new WFEventException(21040010, new Object[]{
                    wfProcInst.getProcessInstID(), ProcessState.getStateName(wfProcInst.getCurrentState()),
                    Integer.valueOf(wfProcInst.getCurrentState())});
        }
        
        WFActivityInstInternal wfActInst = context.getActivityInstance();
        
        // 事件中指定的活动实例可能是历史活动实例
        // 如果未指定重启实例，则取得最后更新的活动实例
		if (!event.isRestartAppointed()) {
			// Without an explicit restart target, the most recently updated instance of the same
			// activity definition wins; the event's instance ID is rewritten so later handling of
			// this event refers to that instance.
			WFActivityInstInternal lastActInst = wfProcInst.getProcessInstContext().findLastActInstByDefID(
					wfActInst.getActivityDefID());
			if (lastActInst.getActivityInstID() != wfActInst.getActivityInstID()) {
				logger.log(20000,
						"This activity exist updated instance, restarted updated activity instance, id="
								+ lastActInst.getActivityInstID());
				event.setActInstID(lastActInst.getActivityInstID());
				wfActInst = lastActInst;
			}
		}
		
		// 检查活动当前状态是否允许重启
		int currentState = wfActInst.getCurrentState();
		// The state check runs against the possibly replaced instance, so a stale historical
		// instance cannot block a restart of the current one.
		if (!ActivityState.isRestartEnable(currentState)) {
			throw new WFEventException(21040503, new Object[] { ActivityState.getStateName(currentState),
					Integer.valueOf(currentState), Long.valueOf(wfActInst.getActivityInstID()) });
		}

		// 将以前Transition标记为Invalid
		tagOldTransition(wfActInst);
		
        // Old transitions are tagged invalid first, then the controls leaving the restarted
        // activity have their weights cleared.
        List<WFTransCtrl> list = wfProcInst.getProcessInstContext().findAllTransCtrl();
        subtractTransitionCtrl(wfActInst.getActivityDefID(), list);
	}
	
	/**
	 * Walks the list in place and sets the weight to 0 only where the source definition ID equals
	 * aid and the weight is positive; nothing is removed. Example: controls from aid with weights
	 * 3, 0 and -1 end as 0, 0 and -1. A null list is a no-op.
	 */
	public static void subtractTransitionCtrl(String aid, List<WFTransCtrl> list) {
        if (list == null) {
            return;
        }
        Iterator<WFTransCtrl> it = list.iterator();
        while (it.hasNext()) {
            WFTransCtrl tc = (WFTransCtrl) it.next();
            if (tc.getSrcActDefID().equals(aid)) {

                if (tc.getTransWeight() > 0) {

                    tc.setTransWeight(0);

                }

            }

        }

    }
	
	/**
	 * Optionally terminates live work items, then requires a definition and fires the
	 * before-finish trigger; no activity state is changed here.
	 */
	public void finishActivity(WFEvent event, VisitorContext context) throws WFException {
        // 如果需要终止工作项，则终止与当前活动相关的所有活动工作项
		WFProcessInstInternal procInst = context.getProcessInstance();
        WFActivityInstInternal actInst = context.getActivityInstance();

        // The event context is cast to Boolean, so a finish event must carry one.
        boolean isTerminateWI = ((Boolean) event.getContext()).booleanValue();

        if (isTerminateWI) {
            List<WFWorkItemInternal> wiList = (List) actInst.getActivityInstContext().findAllWorkItems();

            if ((wiList != null) && (wiList.size() > 0)) {

                for (WFWorkItemInternal wi : wiList) {
                    // Only work items that ActivityExecuterHelp reports alive are terminated;
                    // finished ones are left as they are.
                    if (ActivityExecuterHelp.isAlive(wi)) {
                        IWFTaskScheduler.INSTANCE.terminateWorkItem(wi.getWorkItemID());
                    }
                }
            }
        }

        Activity actDef = (Activity) context.getActivity();

        // This check runs after work items may already have been terminated, so a missing
        // definition throws after that side effect.
        if (actDef == null) {
            throw new WFDefinitionException(21040003, new Object[]{actInst.getActivityDefID(),
                    Long.valueOf(procInst.getProcessDefID())});
        }
        if (actDef.hasTriggerEvent("before-finish-act")) {
            IToolAgentManager.INSTANCE.executeTriggerEvent(actInst, actDef, "before-finish-act");
        }
	}
	
	/**
	 * Resume requires a running process and an activity state accepted by isResumeEnable, then
	 * sets the activity to state 2 before the subclass hook and the after-resume trigger.
	 */
	public void resumeActivity(WFEvent event, VisitorContext context) throws WFException {
        // 进入回复活动,回复活动前，检查流程是否处于运行状态
        WFProcessInstInternal procInst = context.getProcessInstance();
        WFActivityInstInternal actInst = context.getActivityInstance();

        int state = procInst.getCurrentState();

        if (state != 2) {
            throw new WFEventException(21040010, new Object[]{Long.valueOf(procInst.getProcessInstID()),
                    ProcessState.getStateName(state), Integer.valueOf(state)});
        }
        // 检查活动当前状态是否允许恢复
        int actState = actInst.getCurrentState();
        if (!ActivityState.isResumeEnable(actState)) {
            throw new WFEventException(21040500, new Object[]{Long.valueOf(actInst.getActivityInstID()),
                    ActivityState.getStateName(actState), Integer.valueOf(actState)});
        }

        // 作活动恢复运行处理
        actInst.setCurrentState(2);

        // The state is already 2 here, so resumeActivityExecuteImpl overrides see the activity as
        // running; if the hook throws, the state set above is not reverted here.
        logger.log(20000, "activity resumed  by process resume. actinstid=" + actInst.getActivityInstID());
        // 特定活动恢复运行实现细节,这里根据模板方法
        resumeActivityExecuteImpl(event, context);
        
        Activity actDef = (Activity) context.getActivity();
        if (actDef.hasTriggerEvent("after-resume-act")) {
            IToolAgentManager.INSTANCE.executeTriggerEvent(actInst, actDef, "after-resume-act");
        }
	}
	
	/**
	 * Default hook does nothing; subclasses add type-specific resume work.
	 */
	public void resumeActivityExecuteImpl(WFEvent event, VisitorContext context) throws WFException {
	}
	
	/**
	 * Mirrors resumeActivity: checks a running process and isSuspendEnable, sets state 3
	 * (suspended), runs the hook, then the after-suspend trigger; the error arguments put state
	 * name and code before the instance ID.
	 */
	public void suspendActivity(WFEvent event, VisitorContext context) throws WFException {
        // 进入暂停活动,暂停活动前，检查流程是否处于运行状态
        WFProcessInstInternal procInst = context.getProcessInstance();
        WFActivityInstInternal actInst = context.getActivityInstance();

        int state = procInst.getCurrentState();

        if (state != 2) {
            throw new WFEventException(21040010, new Object[]{Long.valueOf(procInst.getProcessInstID()),
                    ProcessState.getStateName(state), Integer.valueOf(state)});
        }

        // 检查活动当前状态是否允许暂停
        if (!ActivityState.isSuspendEnable(actInst.getCurrentState())) {
            throw new WFEventException(21040502, new Object[]{ActivityState.getStateName(actInst.getCurrentState()),
                    Integer.valueOf(actInst.getCurrentState()), Long.valueOf(actInst.getActivityInstID())});
        }

        // 作活动暂停处理
        actInst.setCurrentState(3);

        logger.log(20000, "activity suspended by process suspend. actinstid=" + actInst.getActivityInstID());
        // 特定活动暂停实现细节,这里根据模板方法
        suspendActiviyExecuteImpl(event, context);

        Activity actDef = (Activity) context.getActivity();
        if (actDef.hasTriggerEvent("after-suspend-act")) {
            IToolAgentManager.INSTANCE.executeTriggerEvent(actInst, actDef, "after-suspend-act");
        }
	}
	
	/**
	 * Default suspend hook does nothing; subclasses add type-specific suspend work.
	 */
	public void suspendActiviyExecuteImpl(WFEvent event, VisitorContext context)
			throws WFException {
		
	}
	
	/**
	 * Passes the work item's IDs, the private info stored on the event and the transaction-segment
	 * flag to the task scheduler.
	 */
	public void taskFinished(WFEvent event, VisitorContext context) throws WFException {
	        WFWorkItemInternal wi = event.getWorkItem();
	        // 是否使用事务段
	        boolean splitTrans = event.isUseTxSegment();

	        // 有些数据在工作项调用结束后就发生变化,存储在事件中
	        WFPrivateInfo privateInfo = event.getPrivateInfo();
	        try {
	            IWFTaskScheduler.INSTANCE.taskHasFinished(wi.getWorkItemID(), wi.getProcessInstID(), wi
	                    .getActivityInstID(), privateInfo, splitTrans);
	        } catch (WFException e1) {
	            // Scheduler failures are logged at level 40000 and rethrown wrapped in
	            // WFRuntimeException, so callers see that type rather than the original
	            // WFException.
	            logger.log(40000, e1.getMessage(), e1);
	            throw new WFRuntimeException(e1);

	        }

	}
	
	/**
	 * The subclass hook runs before unfinished work items are cancelled, then the end time is
	 * stamped and the state becomes 8 (terminated).
	 */
	public void terminateActivity(WFEvent event, VisitorContext context) throws WFException {
        WFActivityInstInternal actInst = context.getActivityInstance();

        // 检查活动当前状态是否允许终止
        int currentState = actInst.getCurrentState();
        if (!ActivityState.isTerminatEnable(currentState)) {
            throw new WFEventException(21040505, new Object[]{ActivityState.getStateName(currentState),
                    Integer.valueOf(currentState), Long.valueOf(actInst.getActivityInstID())});
        }

        // 特定活动终止实现细节
        terminateActivityExecuteImpl(event, context);

        // 撤销活动中未完成的工作项发送
        ActivityExecuterHelp.terminateUnFinishedWorkItem(actInst);

        // 设置活动结束时间
        actInst.setEndTime(CalenderUtil.getCurrentTimeString());
    
        actInst.setCurrentState(8);
       
        // 设置活动结束时间
        actInst.setEndTime(CalenderUtil.getCurrentTimeString());
	}
	
	public void terminateActivityExecuteImpl(WFEvent event, VisitorContext context)
			throws WFException {
		
	}
	
	/**
	 * The target state comes from the string form of the event context; each branch builds a new
	 * event and calls the matching handler directly with the same visitor context.
	 */
	public void changeActivityState(WFEvent event, VisitorContext context) throws WFException {
        // 事件基本信息
        long actInstID = event.getActInstID();
        long procInstID = event.getProcInstID();
        WFPrivateInfo pi = event.getPrivateInfo();
        // Every event built below carries -1 as its hint event ID.
        int hintEventID = -1;

        // 实际修改的信息
        WFProcessInstInternal procInst = context.getProcessInstance();
        String actDefID = event.getActDefID();
        long procDefID = event.getProcessDefID();
        WFEvent newEvent = null;

        // This lookup only checks existence and reads the current state; the handlers called below
        // act on context.getActivityInstance().
        WFActivityInstInternal actInst = event.getProcessInstance().getProcessInstContext()
                .findActInstByID(event.getActInstID());

        if (actInst == null) {
            throw new WFEventException(21040002, new Object[]{Long.valueOf(event.getActInstID())});
        }

        // 获取当前的状态
        int currentState = actInst.getCurrentState();
        // 目标状态
        int destState = Integer.parseInt(event.getContext().toString());

        // 事件处理的上下文
        WFEventContext aCtx = LocalEventCtxManager.getCurrentEventContext();

        // Example: target 2 with current state 3 builds a resume event, and resumeActivity moves
        // the activity back to 2; target 2 with current 8 restarts it instead.
        switch (destState) {
            case 8 :

                newEvent = WFEventFactory.createTerminateActivityEvent(procDefID, procInstID, actDefID, actInstID, pi,
                        hintEventID, procInst);
                // Each new event is bound to the current event context, so it has the same owner
                // as the event being handled.
                newEvent.setOwnerEventCtx(aCtx);

                terminateActivity(newEvent, context);

                break;
            case 2 :
                // 启动运行
                // 非正常关闭运行，再次启动
                if (currentState == 1 || currentState == 10) {

                    // 这里需用使用事件触发模拟
                    newEvent = WFEventFactory.createStartActivityEvent(procDefID, procInstID, actDefID, actInstID, pi,
                            hintEventID, procInst);
                    newEvent.setOwnerEventCtx(aCtx);

                    // States 1 and 10 mean the activity never finished starting, so it is started
                    // again directly.
                    startActivity(newEvent, context);
                } else if (currentState == 8 || currentState == 7) {

                    // 重新执行结束后的活动

                    newEvent = WFEventFactory.createRestartActEvent(procDefID, procInstID, actDefID, actInstID, pi,
                            hintEventID, procInst);
                    newEvent.setOwnerEventCtx(aCtx);
                    // Finished or terminated activities (7 or 8) go through reStartActivity, which
                    // can redirect to the latest instance of the same definition.
                    reStartActivity(newEvent, context);
                } else if (currentState == 3) {

                    newEvent = WFEventFactory.createResumeActivityEvent(procInstID, actInstID, pi, hintEventID,
                            procInst);
                    newEvent.setOwnerEventCtx(aCtx);
                    resumeActivity(newEvent, context);
                } else {
                    // Any other current state, such as an activity already in state 2, is
                    // rejected.
                    throw new WFEventException(" Unknow error : can't come here ");
                }
                break;
            case 3 :

                newEvent = WFEventFactory.createSuspendActivityEvent(procInstID, actInstID, pi, hintEventID, procInst);
                newEvent.setOwnerEventCtx(aCtx);
                suspendActivity(newEvent, context);
                break;
            case 10 :

                newEvent = WFEventFactory.createStartActivityEvent(procDefID, procInstID, actDefID, actInstID, pi,
                        hintEventID, procInst);
                newEvent.setOwnerEventCtx(aCtx);
                // Target 10 starts the activity whatever its current state, with no state check of
                // its own.
                startActivity(newEvent, context);
                break;

            case 7 :

                newEvent = WFEventFactory.createFinishActivityEvent(procInstID, actInstID, pi, hintEventID, true,
                        procInst);
                newEvent.setOwnerEventCtx(aCtx);
                // finishActivity only terminates work items and runs the before-finish trigger; it
                // does not set state 7 itself.
                finishActivity(newEvent, context);

                break;

            default :
                // Unlisted target states are rejected.
                throw new WFEventException(" Unknow error : can't come here ");

        }

	}
	
    /**
     * Finds the owning process through the activity's context and changes every transition of type
     * "V" to "I" across the whole process, not just those touching this activity; other types are
     * left alone, and a null or empty list is a no-op.
     */
    protected static void tagOldTransition(WFActivityInstInternal actInst) throws DataAccessException {
        WFProcessInstInternal procInst = actInst.getActivityInstContext().getOwnerProcessInstance();

        List  trans = procInst.getProcessInstContext().findAllTransition();

        if ((trans == null) || (trans.size() == 0)) {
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
	 * Drops the milliseconds by integer division before formatting: 12345678 ms becomes 12345 *
	 * 1000 = 12345000 ms.
	 */
	protected void setupTime(WFActivityInstInternal wfActInst, Activity actDef) throws WFServiceException {
        long startTime = System.currentTimeMillis();
        // 开始时间精确到秒(去掉毫秒)
        startTime = (startTime / 1000) * 1000;
        wfActInst.setStartTime(CalenderUtil.getTimeString(startTime));
	}


}
