/*
 * Runs manual activities, whose progress depends on work items. Starting sets the activity
 * instance to state 2, fires the "after-start-act" trigger, and hands an ActivityExecuterAction to
 * the engine log executor. It may also queue task-finish events for existing work items.
 * Restarting reruns the start triggers and clears the end time, and it can reopen completed work
 * items. Finishing sets state 7, records the end time, fires "after-finish-act", notifies the
 * participant transport manager and queues a schedule-next-activity event. Suspend and resume act
 * on the work items chosen by their states.
 */
package com.peldelia.workflow.engine.scheduler.event.handler.activity.visitors;

import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.engine.common.util.PerformanceMonitor;
import com.peldelia.workflow.engine.scheduler.app.IToolAgentManager;
import com.peldelia.workflow.engine.scheduler.enginelog.EngineLogExecutor;
import com.peldelia.workflow.engine.scheduler.event.handle.task.IWFTaskScheduler;
import com.peldelia.workflow.engine.scheduler.event.handler.activity.ActivityExecuterAction;
import com.peldelia.workflow.engine.scheduler.event.handler.activity.ActivityExecuterHelp;
import com.peldelia.workflow.engine.transhistory.impl.ParticipantTransportManager;
import com.peldelia.workflow.event.framework.WFEvent;
import com.peldelia.workflow.event.framework.event.WFEventFactory;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.exception.WFException;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

import java.util.Iterator;
import java.util.List;

/**
 * 人工活动处理访问者
 * 
 * 
 */
public class ManualActivityVisitor extends Visitor {

	public void startActivity(WFEvent event, VisitorContext context)
			throws WFException {
		WFActivityInstInternal wfActInst = context.getActivityInstance();;
		super.startActivity(event, context);
		logger.log(10000, "exec manual activity");
		wfActInst.setCurrentState(2);

		//触发活动启动后的事件
		if(context.getActivity().hasTriggerEvent("after-start-act")){
			IToolAgentManager.INSTANCE.executeTriggerEvent(context.getActivityInstance(), context.getActivity(), "after-start-act");
		}
		
		try {
			EngineLogExecutor.INSTANCE
					.executeAction(new ActivityExecuterAction(context
							.getActivity().getProcess(), context
							.getProcessInstance(), context.getActivity(),
							context.getActivityInstance()));
		} catch (Throwable e) {
			// Any failure from the log action, checked or not, surfaces as a runtime exception
			// with code 21040507.
			throw new WFRuntimeException(21040507, e);
		}
		
		Object firstStartFlag = event.getContext();
		// The event context acts as a flag. Boolean.TRUE or any string equal to "true" ignoring
		// case enables it, so "TRUE" gives true while "yes" or a null context gives false.
		if(firstStartFlag!=null && Boolean.parseBoolean(String.valueOf(firstStartFlag))){
			List<WFWorkItemInternal> wiList = wfActInst.getActivityInstContext().findAllWorkItems();
			// One task-finish event is queued for each work item of this activity instance, with
			// the original event's private info and transaction-segment setting.
			for(WFWorkItemInternal wi:wiList){
				WFEvent endTaskEvent = WFEventFactory.createTaskFinishEvent(wi.getWorkItemID(), event.getPrivateInfo(), event.isUseTxSegment());
				event.getOwnerEventCtx().addEvent(endTaskEvent);
			}
		}
		
	}

	public void reStartActivity(WFEvent event, VisitorContext context)
			throws WFException {
		super.reStartActivity(event, context);
		Activity actDef = context.getActivity();
		WFActivityInstInternal wfActInst = context.getActivityInstance();
		//触发活动启动前的事件
		if(actDef.hasTriggerEvent("before-start-act")){
			IToolAgentManager.INSTANCE.executeTriggerEvent(wfActInst, actDef, "before-start-act");
		}
		
		//1、活动状态改为运行中
		wfActInst.setCurrentState(2);
		setupTime(wfActInst, actDef);
		// An empty string replaces the end time left over from the earlier run.
		wfActInst.setEndTime("");
		
		//2、判断重启时是否要重启已完成的工作项
		if(!"false".equals(String.valueOf(event.getContext()))){
			//重启所有已完成的工作项
			ActivityExecuterHelp.restartAllCompleteWorkItems(wfActInst, actDef);
			logger.log("now to restart all the complete workitems,for act:"+wfActInst.getActivityInstName());
		}
		
		//触发活动启动后的事件
		if(actDef.hasTriggerEvent("after-start-act")){
			IToolAgentManager.INSTANCE.executeTriggerEvent(wfActInst, actDef, "after-start-act");
		}
		
		
	}
	public void finishActivity(WFEvent event, VisitorContext context) throws WFException {
		// The base finish runs before the state change, so it still sees the earlier state.
		super.finishActivity(event, context);
		Activity actDef = context.getActivity();
		WFProcessInstInternal procInst = context.getProcessInstance();
		WFActivityInstInternal actInst = context.getActivityInstance();
		

		//1、更改实例状态
		actInst.setCurrentState(7);
		actInst.setEndTime(CalenderUtil.getCurrentTimeString());
		
		//触发完成活动事件
		if(actDef.hasTriggerEvent("after-finish-act")){
			IToolAgentManager.INSTANCE.executeTriggerEvent(actInst, actDef, "after-finish-act");
		}
		//2、发送调度事件
		ParticipantTransportManager.INSTANCE.actInstFinished(actInst);
		// These two markers bracket the creation and queuing of the scheduling event.
		PerformanceMonitor.doaction("schduler next act event");
		// All IDs come from the process and activity instances rather than the event; only the
		// private info and event ID come from the event.
		WFEvent e = WFEventFactory.createScheduleNextActivityEvent(procInst
				.getProcessDefID(), procInst.getProcessInstID(), actInst
				.getActivityDefID(), actInst.getActivityInstID(), event
				.getPrivateInfo(), event.getID(), procInst);
		event.getOwnerEventCtx().addEvent(e);
		PerformanceMonitor.doaction("end of schdu next act event");
	}
	
	public void suspendActiviyExecuteImpl(WFEvent event, VisitorContext context)
			throws WFException {
		// Only work items in state 10 or 4 are suspended; all others are left as they are.
		setAllRunningWorkItemSuspend(context.getActivityInstance());
	}

	public void resumeActivityExecuteImpl(WFEvent event, VisitorContext context)
			throws WFException {
		// Only work items in state 8 are resumed.
		setAllSuspendWorkItemRunning(context.getActivityInstance());
	}
	
	private void setAllSuspendWorkItemRunning(WFActivityInstInternal actInst) throws WFServiceException{

		List wilist= actInst.getActivityInstContext().findAllWorkItems();
		// A null or empty work item list means there is nothing to change.
		if(wilist==null || wilist.size()==0)return;
		WFWorkItemInternal wi;
		Iterator it = wilist.iterator();
		while(it.hasNext()){
			wi = (WFWorkItemInternal) it.next();
			if(wi.getCurrentState() == 8){
				// Each resume goes through the task scheduler by work item ID, one call per
				// matching item.
				IWFTaskScheduler.INSTANCE.resumeWorkItem(wi.getWorkItemID());
			}
		}
	}
	
	private void setAllRunningWorkItemSuspend(WFActivityInstInternal actInst) throws WFServiceException{
		List wilist= actInst.getActivityInstContext().findAllWorkItems();
		if(wilist==null || wilist.size()==0)return;

		WFWorkItemInternal wi;
		Iterator it = wilist.iterator();
		while(it.hasNext()){
			wi = (WFWorkItemInternal) it.next();
			if(wi.getCurrentState() == 10||
					wi.getCurrentState() == 4){
				IWFTaskScheduler.INSTANCE.suspendWorkItem(wi.getWorkItemID());
			}
		}
	}
}
