/*
 * Dispatches process-level workflow events by their numeric type to handlers that start, schedule,
 * backword, suspend, resume, change the state of, finish or terminate a process instance. The
 * start, suspend, resume, finish and terminate handlers read the instance carried by the event,
 * check its state code, update it in memory and run any matching triggers from the cached process
 * definition. Starting creates an already completed start activity and adds a
 * schedule-next-activity event to the owner event context. Scheduling then resolves the next
 * activities, records one transition per target, writes transition control weights and inserts
 * start or pre-start events. Finishing and terminating send terminate events to unfinished
 * activities, end open work items, stamp the end time and unregister timers when a limit is set.
 */
package com.peldelia.workflow.event.handler.process;

import com.peldelia.workflow.api.DataAccessException;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.TimeLimitContext;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.app.IToolAgentManager;
import com.peldelia.workflow.api.consts.HistoryTransStrategy;
import com.peldelia.workflow.api.consts.ProcessState;
import com.peldelia.workflow.api.engine.WFPrivateInfo;
import com.peldelia.workflow.api.event.LocalEventCtxManager;
import com.peldelia.workflow.api.event.WFEvent;
import com.peldelia.workflow.api.event.WFEventContext;
import com.peldelia.workflow.api.event.WFEventHandler;
import com.peldelia.workflow.api.exception.WFException;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.commons.timer.TimerRegisteManager;
import com.peldelia.workflow.event.SubProcessDealer;
import com.peldelia.workflow.event.Util;
import com.peldelia.workflow.event.WFConditionException;
import com.peldelia.workflow.event.WFEventException;
import com.peldelia.workflow.event.WFEventFactory;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.StartActivityStrategy;
import com.peldelia.workflow.model.definition.Transition;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFTransCtrl;
import com.peldelia.workflow.service.das.model.entities.WFTransition;
import com.peldelia.workflow.service.das.model.context.WFProcessInstContext;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFRelativeDataContextEntity;
import com.peldelia.workflow.util.CalenderUtil;
import com.peldelia.workflow.util.StringUtil;
import com.peldelia.workflow.util.ext.WFCalenderUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 流程事件调度器
 * <p>
 * Title: 执行不同类型的事件,包括流程的启动,结束,挂起,恢复,终止。
 * </p>
 * <p>
 * Description:主要作为WF执行的关键路径，控制WF各类事件的产生及调度
 * </p>
 */
public class ProcessScheduler implements WFEventHandler {
    /**
     * One logger per scheduler object; the start, scheduling and activity-resume paths write trace
     * messages through it.
     */
    private WFTraceLogger logger = WFTraceLogger
            .getWFTraceLogger(ProcessScheduler.class);

    /**
     * @see com.peldelia.workflow.api.event.WFEventHandler#invoke(com.peldelia.workflow.api.event.WFEvent)
     */
    public void invoke(WFEvent event) throws WFException {
        // dispatcher event
        if (event.getType() == 10002) {// schedule next activity event
            // Scheduling continues the graph walk from the activity instance named in the event;
            // startProcess emits this event after creating the start activity, so a new process
            // reaches its first real activity through this branch.
            this.scheduleNextActivity(event);
        } else if (event.getType() == 10003) {// backword activity event
            // Backwording is handed entirely to ProcessSchedulerRollBackHelp; no null or state
            // check is done in this class before it.
            this.backwordActivity(event);
        } else if (event.getType() == 10001) { // start process event
            this.startProcess(event);
        }
        else if (event.getType() == 10004) { // suspend process
            this.suspendProcess(event);
        }
        else if (event.getType() == 10005) { // resume process
            this.resumeProcess(event);
        } else if (event.getType() == 10006) { // change process state
            // Type 10006 carries the target state in the event context and reuses the other
            // handlers below, so their own state checks still apply.
            this.changeProcessState(event);
        }
        else if (event.getType() == 10007) { // terminate process event
            this.terminateProcess(event);
        }
        else if (event.getType() == 10008) {
        // 此事件类型未实现
            throw new WFEventException(
                    "Unimplemented exception: eventtype=10008");
        } else if (event.getType() == 10009) { // finish process event
            this.finishProcess(event);
        } else {
            // Any type outside 10001–10009 ends here with the event in the message; 10008 is
            // rejected separately above even though it is in range.
            throw new WFEventException(" Unknown event type. event = " + event);
        }
        
    }

    /**
     * 如果流程实例有未完成的活动实例，终止它
     * @param procInst
     * @param pi
     * @throws WFException
     */
    private void termiateUnFinishActivitiesInProcessInst(
            WFProcessInstInternal procInst, WFPrivateInfo pi)
            throws WFException {
        // terminate all activity instances which are not completed

        List stateList = new ArrayList();
        // These state codes are the ones this method treats as not yet completed; passing them as
        // one list lets the context return every matching activity in a single call.
        stateList.add(new Integer(2));
        stateList.add(new Integer(3));
        stateList.add(new Integer(1));
        stateList.add(new Integer(10));
        stateList.add(new Integer(-1));

        List unFinishedList = procInst.getProcessInstContext()
                .findActInstsInStateList(stateList);
        // A null result is tolerated and simply means there is nothing to terminate.
        if (unFinishedList != null) {
            Iterator it = unFinishedList.iterator();
            while (it.hasNext()) {
                WFActivityInstInternal ai = (WFActivityInstInternal) it.next();
                // Each open activity gets its own terminate-activity event, built with hint event
                // ID -1 and the owning instance, and passed to the event runner inside the loop
                // rather than added to an owner event context.
                ServiceFactory.getEventRunner()
                        .process(
                                WFEventFactory.createTerminateActivityEvent(
                                        procInst.getProcessDefID(), procInst.getProcessInstID(), ai
                                                .getActivityDefID(), ai
                                                .getActivityInstID(), pi, -1,
                                        procInst));
            }
        }
    }

    /**
     * 结束流程<br>
     * 终止流程中未完成的活动实例和工作项，并将流程设置为完成状态
     * @param event
     * @throws WFException
     */
    private void finishProcess(WFEvent event) throws WFException {
        WFProcessInstInternal proc = event.getProcessInstance();
        // A missing instance is reported with code 21040000 and the event's own instance ID, since
        // there is no instance to read an ID from; the other lifecycle handlers use the same
        // guard.
        if (proc==null)
        {
            throw new WFEventException (21040000,new Object[]{new Long(event.getProcInstID())});
        }
        // 异常捕获
        int state = proc.getCurrentState();
        // Only state 2, the state startProcess sets, may be finished; an already finished,
        // suspended or new instance throws with its state name, code and instance ID.
        if (state != 2)
            throw new WFEventException(
                    21040113,
                    new Object[] { ProcessState.getStateName(state),
                            new Integer(state),
                            new Long(proc.getProcessInstID()) });
        
        // 获取流程定义；
        WFProcess procDef = ServiceFactory.getDefCatcheService().getProcessDefine(
                event.getProcessDefID());
        
        // 执行before-finish-process;
        if(procDef.hasTriggerEvent("before-finish-proc")) {
            // The before-finish trigger runs while the instance is still in state 2 and before any
            // activity or work item is closed, so trigger code still sees the open work.
            IToolAgentManager.INSTANCE.executeTriggerEvent(proc, procDef,
                    "before-finish-proc");
        }
        
        // 对没有结束的活动，活动实例、工作项进行完成处理，并设置流程状态等；
        this.termiateUnFinishActivitiesInProcessInst(proc, event.getPrivateInfo()); // 终止流程实例中的活动实例

        // Here activities are terminated first and work items second; terminateProcess uses the
        // opposite order.
        Util.terminateUnFinishedWorkItemInProcInst(proc, event
                .getPrivateInfo());
        
        // State 7 and the end time are written only after every unfinished activity and work item
        // has been ended above, so the after-finish trigger and the parent see a fully closed
        // instance.
        proc.setCurrentState(7);
        String dbtime = CalenderUtil.getCurrentTimeString();
        proc.setEndTime(dbtime);
        // 去掉维护超时的计时器；
        ProcessSchedulerTimeOutHelp.maintainTimeOutOnFinish(proc);
        // setupTime registers deadline timers only when the limit number is positive, so the same
        // test guards unregistering them here.
        if (proc.getLimitNum() > 0) {
            // 注销该流程的所有计时器
            TimerRegisteManager.unRegisteProcessTimer(proc);
        }

        // 执行after-finish-process;
        if(procDef.hasTriggerEvent("after-finish-proc")) {
            IToolAgentManager.INSTANCE.executeTriggerEvent(proc, procDef,
                    "after-finish-proc");
        }

        // 如果是子流程，通知其父流程。
        if (proc.getParentProcID() > 0) {
            // A positive parent ID marks a subprocess; the parent is told only after the child is
            // in state 7 and its after-finish trigger has run.
            SubProcessDealer.subProcessEnded(proc, event.getPrivateInfo());
        }
        // 将流程转入历史
        this.tryTransToHistory(proc.getProcessInstID());
        
    }

    /**
     * 启动流程实例，设置状态
     * @param event
     * @throws WFException
     */
    private void startProcess(WFEvent event) throws WFException {
        WFProcessInstInternal proc = event.getProcessInstance();
        // Same null guard as finishProcess; changeProcessState also reaches this method with a
        // rebuilt event, so the guard covers both paths.
        if (proc==null)
        {
            throw new WFEventException (21040000,new Object[]{new Long(event.getProcInstID())});
        }

        // 异常捕获
        int state = proc.getCurrentState();
        // Only state 1, the new state, may be started; starting an already running instance throws
        // instead of creating a second start activity.
        if (state != 1)
            throw new WFEventException(
                    21040101,
                    new Object[] { new Long(proc.getProcessInstID()),
                            ProcessState.getStateName(state),
                            new Integer(state) });
        
        // 获取流程定义；
        WFProcess procDef = ServiceFactory.getDefCatcheService().getProcessDefine(
                event.getProcessDefID());
        
        // 执行before-start-process;
        if(procDef.hasTriggerEvent("before-start-proc")) {
            IToolAgentManager.INSTANCE.executeTriggerEvent(proc, procDef,
                    "before-start-proc");
        }
        
        // 设置处理实例的开始时间及状态；
        proc.setCurrentState(2);
        
        // 设置流程的超时信息；
        this.setupTime(proc, procDef);
                
        // 执行after-start-process;
        if(procDef.hasTriggerEvent("after-start-proc")) {
            // The after-start trigger runs once state 2, the start time and any deadline timers
            // are in place, but before the start activity instance exists.
            IToolAgentManager.INSTANCE.executeTriggerEvent(proc, procDef,
                    "after-start-proc");
        }
        
        // 获取开始活动定义；并创建开始活动实例；
        Activity startAct = procDef.getStartActivity();
        // The start activity is never executed as work: its instance is created already in state 7
        // with equal start and end times, only to act as the source of the first transitions.
        WFActivityInstInternal actInst = Util.createActInstObjectByDefine(startAct);
        actInst.setProcessInstID(proc.getProcessInstID());
        // The ID must be set before the instance is added to the context, because the schedule
        // event below and the later lookup by ID in scheduleNextActivity both rely on it.
        actInst.setActivityInstID(ServiceFactory.getUniqueService()
                .getNextActivityInstID());
        String currentTime = CalenderUtil.getCurrentTimeString();
        actInst
                .setCurrentState(7);
        actInst.setStartTime(currentTime);
        actInst.setEndTime(currentTime);
        
        // 将活动实例加入流程实例上下文；
        proc.getProcessInstContext().addActInstance(actInst);
        // 发布schedule_next_activty 事件
        WFEvent newEvent = WFEventFactory.createScheduleNextActivityEvent(
                proc.getProcessDefID(),
                proc.getProcessInstID(), actInst.getActivityDefID(), actInst
                        .getActivityInstID(), event.getPrivateInfo(), event
                        .getID(), proc);

        logger.log(10000,
                "process started success,now to start the first activity.");
        // The schedule event is appended to the context that owns the triggering event instead of
        // being handled here, so picking the first real activity is left to that context.
        event.getOwnerEventCtx().addEvent(newEvent);
    }

    /**
     * 终止流程并设置其状态为终止状态<br>
     * 包括终止未完成的工作项和活动，并注销流程的计时器<br>
     * 
     * @param event
     * @throws WFException
     */
    private void terminateProcess(WFEvent event) throws WFException {
        WFProcessInstInternal proc = event.getProcessInstance();
        if (proc==null)
        {
            throw new WFEventException (21040000,new Object[]{new Long(event.getProcInstID())});
        }

        // 异常捕获
        int state = proc.getCurrentState();
        // Which states may be terminated is decided by ProcessState.isTerminatEnable, unlike the
        // fixed single-state checks in the other handlers.
        if (!ProcessState.isTerminatEnable(state)) {
            throw new WFEventException(
                    21040112,
                    new Object[] { ProcessState.getStateName(state),
                            new Integer(state),
                            new Long(proc.getProcessInstID()) });
        }

        // Work items are closed before activities here, the reverse of finishProcess; no trigger
        // runs and no parent process is notified on termination.
        Util.terminateUnFinishedWorkItemInProcInst(proc, event
                .getPrivateInfo());
        this.termiateUnFinishActivitiesInProcessInst(proc, event.getPrivateInfo()); // 终止流程实例中的活动实例
        
        // 设置流程的状态、结束时间；
        proc.setCurrentState(8);
        String dbtime = CalenderUtil.getCurrentTimeString();
        proc.setEndTime(dbtime);
        // 去掉维护超时的计时器；
        ProcessSchedulerTimeOutHelp.maintainTimeOutOnFinish(proc);
        // Same rule as in finishProcess: timers exist only when a positive limit number was
        // stored, so only then are they unregistered.
        if (proc.getLimitNum() > 0) {
            // 注销该流程的所有计时器
            TimerRegisteManager.unRegisteProcessTimer(proc);
        }
        // 将流程转入历史
        this.tryTransToHistory(proc.getProcessInstID());
        
    }

    /**
     * 直接改变流程的状态
     * @param event
     * @throws WFException
     */
    private void changeProcessState(WFEvent event) throws WFException {        
        WFProcessInstInternal procInst = event.getProcessInstance();
        if (procInst==null)
        {
            throw new WFEventException (21040000,new Object[]{new Long(event.getProcInstID())});
        }
        
        int currentState = procInst.getCurrentState();
        // The target state is read from the context's string form; for example a context of "7"
        // routes to finishProcess, and a non-numeric value makes parseInt throw before anything
        // changes.
        int destState = Integer.parseInt(event.getContext().toString());        
        
        long procInstID = event.getProcInstID();
        WFPrivateInfo pi = event.getPrivateInfo();
        // Every rebuilt event below gets -1 as hint event ID, the same value the activity cascades
        // in this class use.
        int hintEventID = -1;
        long processDefID = event.getProcessDefID();
        
        WFEvent newEvent = null;

        // Each rebuilt event is given this context as owner because startProcess adds its schedule
        // event through getOwnerEventCtx on the event it receives.
        WFEventContext aCtx = LocalEventCtxManager.getCurrentEventContext();
        
        switch (destState) {
        // Target 2 means start when the instance is in state 1 or resume when it is in state 3;
        // any other current state, including 2 itself, throws.
        case 2:
            // 如果旧状态为新建状态，则将流程的状态改为运行状态
            if (currentState == 1) {
                newEvent = WFEventFactory.createSTART_PROCESSEvent(procInstID, pi, hintEventID, procInst);
                newEvent.setOwnerEventCtx(aCtx);
                this.startProcess(newEvent);
            }
            // 如果旧状态为管理挂起状态，则将流程的状态改为运行状态
            else if (currentState == 3) {
                newEvent = WFEventFactory.createResumeProcessEvent(procInstID, pi, hintEventID, procInst);
                newEvent.setOwnerEventCtx(aCtx);
                this.resumeProcess(newEvent);
            }
            // 如果是其它状态，则抛出异常
            else {
                throw new WFEventException(" Unknow error : can't come here ");
            }
            break;

        // Suspend, finish and terminate do not test currentState here; the called handler does, so
        // suspending an instance already in state 3 fails inside suspendProcess.
        case 3:
            newEvent = WFEventFactory.createSuspendProcessEvent(procInstID, pi, hintEventID, procInst);
            newEvent.setOwnerEventCtx(aCtx);
            this.suspendProcess(newEvent);
            break;

        case 7:
            // Only the finish event gets the definition ID, because finishProcess looks up the
            // definition through event.getProcessDefID(); the other handlers read it from the
            // instance or do not need it.
            newEvent = WFEventFactory.createFinishProcessEvent(processDefID, procInstID, pi, hintEventID, procInst);
            newEvent.setOwnerEventCtx(aCtx);
            this.finishProcess(newEvent);
            break;

        case 8:
            newEvent = WFEventFactory.createTerminateProcessEvent(procInstID, pi, hintEventID, procInst);
            newEvent.setOwnerEventCtx(aCtx);
            this.terminateProcess(newEvent);
            break;

        default:
            // Any other target, such as 1, is rejected without touching the instance.
            throw new WFEventException(" Unknow error : can't come here ");
        }  // switch
        
    }

    /**
     * 恢复一个流程实例的执行<br>
     * 恢复之前挂起的所有活动<br>
     * @param event
     * @throws WFServiceException
     * @throws WFEventException
     * @throws WFConditionException
     */
    private void resumeProcess(WFEvent event) throws  WFServiceException,WFEventException,WFConditionException {
        WFProcessInstInternal proc = event.getProcessInstance();
        if (proc==null)
        {
            throw new WFEventException (21040000,new Object[]{new Long(event.getProcInstID())});
        }
        
        // 异常捕获
        int state = proc.getCurrentState();
        // Only state 3 can be resumed; any other state throws with the instance ID, state name and
        // code.
        if (state != 3) {
            throw new WFEventException(
                    21040010,
                    new Object[] { new Long(proc.getProcessInstID()),
                            ProcessState.getStateName(state),
                            new Integer(state) });
        }

        // The definition is looked up by the instance's own definition ID, unlike start and
        // finish, which use the event's; here it serves only the after-resume trigger.
        WFProcess procDef = ServiceFactory.getDefCatcheService()
                .getProcessDefine(proc.getProcessDefID());
        // 设置流程状态；
        proc.setCurrentState(2);
        
        // 将该流程下所有的挂起的活动恢复运行
        this.setAllSuspendActivityRunning(event, proc);

        // 执行after-resume-process;
        if(procDef.hasTriggerEvent("after-resume-proc")) {
            IToolAgentManager.INSTANCE.executeTriggerEvent(proc, procDef,
                    "after-resume-proc");
        }
    }

    /**
     * 挂起一个流程
     * @param event 事件
     * @throws WFConditionException
     * @throws WFServiceException
     */
    private void suspendProcess(WFEvent event) throws
             WFConditionException, WFServiceException {
        WFProcessInstInternal proc = event.getProcessInstance();
        if (proc==null)
        {
            throw new WFEventException (21040000,new Object[]{new Long(event.getProcInstID())});
        }
        // 异常捕获
        int state = proc.getCurrentState();
        if (state != 2) {
            throw new WFEventException(
                    21040010,
                    new Object[] { new Long(proc.getProcessInstID()),
                            ProcessState.getStateName(state),
                            new Integer(state) });
        }

        // Activities are suspended while the instance is still in state 2 and the state becomes 3
        // only afterwards, whereas resumeProcess sets state 2 before resuming activities; neither
        // handler has a before trigger.
        WFProcess procDef = ServiceFactory.getDefCatcheService()
                .getProcessDefine(proc.getProcessDefID());

        // 将该流程下所有正在运行的活动挂起
        this.setAllRunningActivitySuspend(event, proc);
        // 设置流程的状态
        proc.setCurrentState(3);

        // 执行after-suspend-process trigger;
        if(procDef.hasTriggerEvent("after-suspend-proc")) {
            IToolAgentManager.INSTANCE.executeTriggerEvent(proc, procDef,
                    "after-suspend-proc");
        }
    }

    /**
     * 挂起该流程相关的全部运行中活动
     * @param theEvent 要挂起的事件
     * @param procInst 要挂起的流程实例
     * @throws WFServiceException 处理异常时抛出
     */
    private void setAllRunningActivitySuspend(WFEvent theEvent,
                                              WFProcessInstInternal procInst) throws WFServiceException {
        
        // All activity instances are scanned and only those in state 2 get a suspend event; a null
        // or empty list returns with nothing done.
        List actInsts = procInst.getProcessInstContext()
                .findAllActInstances();
        
        if (actInsts == null || actInsts.size() == 0) {
            return;
        }
        
        Iterator itInsts = actInsts.iterator();
        while (itInsts.hasNext()) {
            WFActivityInstInternal ai = (WFActivityInstInternal) itInsts.next();
            if (ai.getCurrentState() == 2) {
                // 发布SUSPEND_ACTIVITY_EVENT事件，如果挂起失败，则抛出异常。
                WFEvent event = WFEventFactory.createSuspendActivityEvent(
                        procInst.getProcessInstID(),
                        ai.getActivityInstID(), theEvent.getPrivateInfo(), -1,
                        procInst);
                // Each event is run through the event runner inside the loop; an exception from
                // one propagates out, so later activities are not reached and suspendProcess never
                // sets state 3.
                ServiceFactory.getEventRunner().process(event);
            }
        }
    }

    /**
     * 恢复该流程相关的全部挂起活动
     * @param theEvent 要恢复的事件
     * @param pi 要恢复的流程实例
     * @throws WFServiceException 处理异常时抛出
     */
    private void setAllSuspendActivityRunning(WFEvent theEvent,
                                              WFProcessInstInternal pi) throws WFServiceException {
        List actInsts = pi.getProcessInstContext().findAllActInstances();
        if (actInsts == null || actInsts.size() == 0) {
            return;
        }
        
        Iterator itInsts = actInsts.iterator();
        while (itInsts.hasNext()) {
            WFActivityInstInternal ai = (WFActivityInstInternal) itInsts.next();
            // Every activity in state 3 is resumed, whether the process suspension or an earlier
            // separate suspension put it there, since nothing marks which ones this process
            // suspended.
            if (ai.getCurrentState() == 3) {
                WFEvent event = WFEventFactory.createResumeActivityEvent(
                        pi.getProcessInstID(),
                        ai.getActivityInstID(), theEvent.getPrivateInfo(), -1,
                        pi);
                ServiceFactory.getEventRunner().process(event);
                logger.log(20000,
                        "activity resumed  by process resume. actinstid="
                                + ai.getActivityInstID());
            }
        }
    }

    /**
     * 将活动退回
     * @param event
     * @throws WFException
     */
    private void backwordActivity(WFEvent event) throws WFException {
        // Delegated as is; the helper receives the whole event and must do its own checks.
        ProcessSchedulerRollBackHelp.backwordActivity(event);
    }

    /**
     * 调度活动的核心方法,执行流程图的运行<br>
     * 1、根据事件得到流程定义和当前活动，通过预定的下一步活动列表或流程定义的转换关系得到下一步可能的活动;<br>
     * 2、对每个可能的活动，查找未启动或运行/挂起的活动实例，必要时创建新的活动实例，并记录转换信息;<br>
     * 3、判断活动是否可以启动，分别放入启动集合或未启动集合;<br>
     * 4、设置路由控制的权重；对将要启动的活动实例产生start_activity事件或者 pre_start_activity事件
     * @param event 如果流程实例的某一个路由通过了，发布此事件去调度后续的活动和路由，也就是调度流程实例
     * @throws WFException 处理异常时抛出
     */
    private void scheduleNextActivity(WFEvent event) throws WFException {
        logger.log(10000, "begin scheduler next activity" + event.getType() + event.getProcessDefID() + "PROCESSINST");
        
        // 获取流程定义和当前活动定义；
        WFProcess procDef = ServiceFactory.getDefCatcheService()
                .getProcessDefine(
                        event.getProcessDefID());
        // The current activity definition comes from the event's activity definition ID and is the
        // source of every transition and transition control written below.
        Activity actDef = procDef.findActivity(event.getActDefID());

        // 检查流程处于非结束状态，如果转换到了结束状态，则退出路径
        WFProcessInstInternal procInst = event.getProcessInstance();
        int currentState = procInst.getCurrentState();

        // A final state ends this path quietly, so a schedule event that arrives after finish or
        // terminate does nothing instead of failing.
        if (ProcessState.isFinalState(currentState)) {
            logger
                    .log(
                            10000,
                            "In scheduleNextActivity event : The processInst is end ,then this path is end . procInstID = "
                                    + procInst.getProcessInstID()
                                    + " , state = " + currentState);
            return;
        }

        // 根据ID得到流程当前的活动实例
        WFActivityInstInternal actInst = procInst.getProcessInstContext()
                .findActInstByID(event.getActInstID());
        // The causing activity instance must still be in the context, because its ID and name are
        // copied into every transition recorded below.
        if (actInst == null) {
            throw new WFEventException(
                    21040002,
                    new Object[] { new Long(event.getActInstID()) });
        }
        
        // 获取流程实例的执行上下文，并获取流程实例上当前执行活动实例所预定的下一步参与活动实例的链表；
        WFProcessInstContext context = procInst.getProcessInstContext();
        //返回的实际是Strings链表
        List destinateNextActIDList = ProcessSchedulerUtil.findDestinateNextActIDArray(context, actInst.getActivityInstID());

        // === / 找下一条路由执行可能的执行路径、如果定义中连下一步都没有，那么就结束路由； / ========================
        Transition[] transarr = procDef.getNextTransitions(actDef.getId());
        // 如果流程没有指定下一步活动，并且下一步转换定义为空，结束该路径；
        if ((destinateNextActIDList == null || destinateNextActIDList.size() == 0) && transarr.length == 0) {
            // The path ends only when there is neither a reserved next step nor an outgoing
            // transition, for example at an activity with no outgoing transitions and no
            // reservation.
            logger.log(10000, "In scheduleNextActivity event : can't find next transition , this path is end. procInstID = " + procInst.getProcessInstID() + " , state = " + currentState);
            return;
        }

        // 取得所有流程实例包含的转换控制列表（带权重）
        List<WFTransCtrl> dynamicTransCtrls = ProcessSchedulerUtil.getAllTranCtrls(procInst);

        /*
         * 求出通过该路由可能激活的下一步活动列表：
         *   （1)用户预定的下一步；
         *   （2)没有预定时，根据转换定义正常计算的结果；
         */        
        List possibleList; // 是存放下一步参与活动实例的变量，里面存放String类型的元素
        // Null and empty reservations differ: null falls back to evaluating the definition's
        // transitions, while any non-null list, even an empty one, is used as is and then yields
        // no target.
        if (destinateNextActIDList == null) { // destinateNextActIDList is null that means routing get next activity by transition
            possibleList = ProcessSchedulerUtil.getPossilbeListNormal(procInst, actDef, transarr, dynamicTransCtrls);
        } else {
            possibleList = destinateNextActIDList;
        }
        
        //以下的循环体内为每个可能的下一步活动确定活动实例并记录转换
        List startInstList = new ArrayList(); // 准备启动的活动集合
        // Each possible target goes into at most one of these two lists, and into neither when an
        // instance for it is already running or suspended.
        List notstartInstList = new ArrayList(); // 准备不启动的活动集合
        
        for (int i = 0; i < possibleList.size(); i++) {
            // possible activity definition id;
            String possibleActID = (String) possibleList.get(i); 
            
            WFActivityInstInternal unStartedActInst = null; // 查找到的没有启动的活动实例
            WFActivityInstInternal runningOrSuspendedActInst = null; // 找到的正在运行或挂起的活动实例
            WFActivityInstInternal newActInst = null; // 新产生的活动实例

            // 根据活动定义ID找活动的定义；
            Activity newActDef = procDef.findActivity(possibleActID);
            // An unknown target ID aborts the whole pass, after instances and transitions for
            // earlier targets have already been added to the context.
            if (newActDef == null) { // 活动的定义没有找到就报异常；
                throw new WFEventException(
                        21040003,
                        new Object[] { possibleActID, procDef.getId() });
            }
            
            // Reuse order is fixed: an unstarted instance for the definition first, then a running
            // or suspended one, and only when neither exists is a new instance created.
            List oldactList = procInst.getProcessInstContext()
                    .findActInstsByDefID(possibleActID); // 根据活动定义ID找已有的活动实例；
            // find unstarted activity instance 寻找到没有启动的活动实例
            unStartedActInst = ProcessSchedulerUtil.findUnStartActInst(oldactList,
                    possibleActID);
            
            if (unStartedActInst == null) {
                // find running activity instance 寻找正在运行的活动实例；
                runningOrSuspendedActInst = ProcessSchedulerUtil.findRunningOrSuspendedActInst(oldactList, possibleActID);
                
                // gen a new activity instance and adding to activityInstaceContext 生成一个新的活动实例对象并添加到上下文对象中
                if (runningOrSuspendedActInst == null) {
                    // A new instance gets only its activity and process instance IDs here;
                    // everything else comes from createActInstObjectByDefine.
                    newActInst = Util.createActInstObjectByDefine(newActDef);
                    // 设置活动实例的属性；
                    newActInst.setActivityInstID(ServiceFactory.getUniqueService().getNextActivityInstID());
                    newActInst.setProcessInstID(event.getProcInstID());
                    // 将该活动实例加入到流程实例上下文中
                    procInst.getProcessInstContext().addActInstance(
                            newActInst);
                }
            }
            
            // 设置 转换线登陆信息
            long resultActInstID = 0;
            String resultActInstName = "";

            // resultActInstID and resultActInstName for transition
            if (unStartedActInst != null) {
                resultActInstID = unStartedActInst.getActivityInstID();
                resultActInstName = unStartedActInst.getActivityInstName();
            } else if (runningOrSuspendedActInst != null) {
                // -1 and "None" record that the flow reached an instance that is already running
                // or suspended, so no instance is the result of this transition.
                resultActInstID = -1;
                resultActInstName = "None";
            } else if (newActInst != null) {
                resultActInstID = newActInst.getActivityInstID();
                resultActInstName = newActInst.getActivityInstName();
            } else {
                // Reaching this would need both lookups to fail without a new instance, but the
                // branch above always creates one in that case.
                throw new WFRuntimeException("Here can't reached");
            }
            
            // set transition infomation
            WFTransition wftrans = new WFTransition();
            // One transition record of type "V" is written per possible target, including targets
            // that are not started or that merge into a running instance.
            wftrans.setTransitionID(ServiceFactory.getUniqueService().getNextTransitionID());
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
            
            // 把新的转换加入到流程上下文对象中；
            procInst.getProcessInstContext().addTransition(wftrans);
            
            // 已有运行或挂起的活动实例时，不再启动新的活动实例
            if (runningOrSuspendedActInst == null) {
                // 判断活动是否可以启动
                if (ProcessSchedulerUtil.canStart(actDef.getId(),
                        possibleActID, dynamicTransCtrls, procDef, context,
                        destinateNextActIDList != null)) {
                    // 如果能启动，则放到启动链表中，此处startInstList+1；
                    if (unStartedActInst != null) {
                        // canStart receives the source and target definition IDs, the shared
                        // control list, the context and a flag that is true when the targets came
                        // from a reservation; only a passing target is added to the start list.
                        startInstList.add(unStartedActInst);
                    } else if (newActInst != null) {
                        startInstList.add(newActInst);
                    } else {
                        throw new WFRuntimeException("Here can't reached");
                    }
                }
                // 不能活动启动，则放置到没有启动的链表中去； 此处notstartInstList+1；
                else {
                    if (unStartedActInst != null) {
                        // Targets that fail canStart keep the instance and transition created
                        // above; they are only withheld from starting and weighted 1 below.
                        notstartInstList.add(unStartedActInst);
                    } else if (newActInst != null) {
                        notstartInstList.add(newActInst);
                    } else {
                        throw new WFRuntimeException("Here can't reached");
                    }
                }
            }
            
        }

        // set trans control
        // 设置路由控制(未启动的权重设为1，启动的设为0)
        this.setTransCtrlWeight(procInst, actDef, notstartInstList, dynamicTransCtrls, 1);
        // Weights are written for not-started targets first (1) and started ones second (0), each
        // either updating the control for this source and target or creating a new one.
        this.setTransCtrlWeight(procInst, actDef, startInstList, dynamicTransCtrls, 0);

        // publish events: now for each activity instance to start ,publish an event
        // 循环对将要启动的活动实例发产生start_activity事件或者 pre_start_activity事件
        for (int i = 0; i < startInstList.size(); i++) {
            WFActivityInstInternal actInstToStart = (WFActivityInstInternal) startInstList.get(i);
            // The definition is fetched again by the instance's own definition ID, so a reused
            // unstarted instance starts under its own definition; a missing one throws before any
            // event for it is built.
            Activity newActDef = procDef.findActivity(actInstToStart.getActivityDefID());
            if (newActDef == null) {
                throw new WFEventException(
                        21040003,
                        new Object[] { actInstToStart.getActivityDefID(),
                                procDef.getId() });
            }
            // 扣减路由控制
            ProcessSchedulerUtil.subtractTransitionCtrl(actInstToStart
                    .getActivityDefID(), dynamicTransCtrls);

            // 判断是立刻启动或者预启动
            StartActivityStrategy sastrategy = newActDef
                    .getStartActivityStrategy();

            WFEvent newEvent;

            // Only the activate rule "directRunning" builds a start-activity event; any other rule
            // value, including null, builds a pre-start event instead.
            if ("directRunning".equals(sastrategy
                    .getActivateRule())) { // 如果是直接运行
                newEvent = WFEventFactory.createStartActivityEvent(event
                        .getProcessDefID(), event.getProcInstID(),
                        actInstToStart.getActivityDefID(), actInstToStart
                                .getActivityInstID(), event.getPrivateInfo(),
                        event.getID(), procInst);
                logger.log(10000, "In scheduleNextActivity: now to publish start activity event:" + newEvent);
                // 发布START_ACTIVITY事件。
            } else { // 如果是预启动
                newEvent = WFEventFactory.createPreStartActivityEvent(event
                        .getProcessDefID(), event.getProcInstID(),
                        actInstToStart.getActivityDefID(), actInstToStart
                                .getActivityInstID(), event.getPrivateInfo(),
                        event.getID(), procInst);
                logger.log(10000, "In scheduleNextActivity: now to publish pre start activity event:"+ newEvent);
                // 发布PRE_START_ACTIVITY事件。
            }
            
            // Events are inserted into the triggering event's owner context, one per started
            // instance in list order; none is processed inside this method.
            event.getOwnerEventCtx().insertEvent(newEvent);
        }
    }

    /**
     * 向 transCtrl 添加 or 更新
     */
    private void setTransCtrlWeight(WFProcessInstInternal procInst,
                                    Activity currentActDef,
                                    List<WFActivityInstInternal> instList,
                                    List<WFTransCtrl> dynamicTransCtrls, int transWeight) {
        // findDestMap is given the controls and this source ID and looked up by destination
        // definition ID; when it returns null every destination gets a new control.
        HashMap hm = ProcessSchedulerUtil.findDestMap(dynamicTransCtrls, currentActDef.getId());

        for (int i = 0; i < instList.size(); i++) {
            String destID = instList.get(i).getActivityDefID();
            WFTransCtrl tc = null;
            if (hm != null) {
                tc = (WFTransCtrl) hm.get(destID);
            }

            if (tc == null) {
                // A new control is added both to the instance context and to dynamicTransCtrls, so
                // later work in the same scheduling pass, such as subtractTransitionCtrl, sees it.
                tc = new WFTransCtrl();
                tc.setTransCtrlID(ServiceFactory.getUniqueService().getNextTransCtrlID());
                tc.setProcessInstID(procInst.getProcessInstID());
                tc.setSrcActDefID(currentActDef.getId());
                tc.setDestActDefID(destID);
                tc.setTransWeight(transWeight);
                tc.setLastTransTime(CalenderUtil.getCurrentTimeString());
                procInst.getProcessInstContext().addTransCtrl(tc);
                dynamicTransCtrls.add(tc);
            } else {
                // An existing control keeps its ID and source and destination; only its weight and
                // last transition time change.
                tc.setTransWeight(transWeight);
                tc.setLastTransTime(CalenderUtil.getCurrentTimeString());
            }
        }
    }

    private static void tryTransToHistory(long procInstID)
            throws DataAccessException {
        String transStrategy = WFConfigurationHelper
                .retrieveWFConfiguration().getTransStrategy();
        if (transStrategy.equals(HistoryTransStrategy.ON_FINISH)) {
            System.out
                    .println("not support TRANS_ON_FINISH mode in current version ");
        }
    }

    public void setupTime(WFProcessInstInternal proc, WFProcess procDef)
            throws  WFServiceException {
        // 设置开始时间
        long lngStartTime = System.currentTimeMillis();
        
        // Milliseconds are cut to whole seconds, for example 12345678 becomes 12345000, so the
        // stored start string and the deadline computed below share the same base.
        lngStartTime = (lngStartTime/1000)*1000;
        
        proc.setStartTime(CalenderUtil.getTimeString(lngStartTime));

        // 计算流程的期限时间
        long limitNumber = 0;            

        // The limit is computed only when the definition sets one; otherwise limitNumber stays 0,
        // no limit is stored and the whole timer block below is skipped.
        if (procDef.getTimeLimitInfo().isTimeLimitSet()) {
            limitNumber = Util.getLimitNumber(procDef.getTimeLimitInfo(), proc
                    .getProcessInstID());
            proc.setLimitNum(limitNumber);
            proc.setLimitNumDesc(WFCalenderUtil.getLimitNumDesc(proc
                    .getLimitNum()));
        }
        
        // 如果定义了流程的期限时间，并且流程的期限时间大于0，则计算期限时间的最终结束时间和最终失效前的提醒时间，
        // 并注册相应的计时器。
        if (procDef.getTimeLimitInfo().isTimeLimitSet()
                && proc.getLimitNum() > 0) {
            // Deadlines are computed through WFCalenderUtil from the truncated start time, with a
            // context that tags the limit as belonging to this process instance.
            TimeLimitContext ctx = new TimeLimitContext(proc
                    .getProcessInstID(),
                    TimeLimitContext.TimeLimitType.PROCINST);
            long finalTime = WFCalenderUtil.computeFinalTime(lngStartTime,
                    proc.getLimitNum(), ctx);

            long remindPreTime = 0;
            String ls_RemindStrategy = procDef.getTimeLimitInfo()
                    .getRemindInfo().getRemindStrategy();
            // The reminder lead is either a fixed time from the definition or a relevant-data
            // value parsed from text; any other strategy leaves it at 0, meaning no reminder.
            if ("remind_strategy_designate"
                    .equals(ls_RemindStrategy)) {
                remindPreTime = procDef.getTimeLimitInfo().getRemindInfo()
                        .getRemindTime();
            } else if ("remind_strategy_reldata"
                    .equals(ls_RemindStrategy)) {
                String remindRD = null;
                remindRD = procDef.getTimeLimitInfo().getRemindInfo()
                        .getRemindRelevantData();
                WFRelativeDataContextEntity wfRelData = proc
                        .getProcessInstContext().getRelativeDataContextEntity();
                String ls_RemindPreTime = null;
                ls_RemindPreTime = String.valueOf(wfRelData.get(remindRD));
                if (StringUtil.isNotNullAndBlank(ls_RemindPreTime)) {
                    remindPreTime = Util
                            .getRemindTimeFromString(ls_RemindPreTime);
                }
            }
            // The reminder lead may not exceed the limit: a limit of 60 with a reminder of 90
            // throws, while 60 and 60 passes; the check runs before any time is stored or timer
            // registered.
            if (limitNumber < remindPreTime) {
                throw new WFServiceException(
                        " Remind time must less than limit time .");
            }
            long finalRemindTime = 0;
            // A lead of 0 leaves finalRemindTime at 0, so no remind time is stored and no remind
            // timer is registered.
            if (remindPreTime > 0) {
                finalRemindTime = WFCalenderUtil.computeRemindTime(finalTime,
                        remindPreTime, ctx);
            }
            if (finalTime > 0) {
                proc.setFinalTime(CalenderUtil.getTimeString(finalTime));
            }
            if (finalRemindTime > 0) {
                proc.setRemindTime(CalenderUtil
                        .getTimeString(finalRemindTime));
            }
            // 注册计时器
            if (finalRemindTime > 0) {
                // Each timer is registered only for a positive computed time; finishProcess and
                // terminateProcess unregister them when the limit number is positive.
                TimerRegisteManager.registeProcessFinalRemindTimer(proc.getProcessInstID(), finalRemindTime);
             }
        
            if (finalTime > 0) {
                TimerRegisteManager.registeProcessFinalTimer(proc.getProcessInstID(), finalTime);
            }
            
        }
    }
}
