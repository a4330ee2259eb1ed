/*
 * Runs activities whose definition is a sub process. startActivity creates the child process
 * instances through SubProcessDealer. With the "asynchronous" sync type it completes the activity
 * at once and queues a schedule-next event. With "synchronous" it leaves the activity at state 2
 * until finishActivity. The finish, terminate, suspend and resume paths share one way of
 * collecting child IDs: either the single subProcessID or the comma-separated list under
 * "subProcessInstanceIDs" in the process instance's attribute entity. They look each ID up in the
 * IWFInstancePool and run a terminate, suspend or resume process event in the same call through
 * IEventRunner.
 */
package com.peldelia.workflow.engine.scheduler.event.handler.activity.visitors;

import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.lock.LockService;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.commons.utility.StringUtil;
import com.peldelia.workflow.engine.common.util.PerformanceMonitor;
import com.peldelia.workflow.engine.scheduler.app.IToolAgentManager;
import com.peldelia.workflow.engine.scheduler.event.SubProcessDealer;
import com.peldelia.workflow.engine.transhistory.impl.ParticipantTransportManager;
import com.peldelia.workflow.event.framework.IEventRunner;
import com.peldelia.workflow.event.framework.WFEvent;
import com.peldelia.workflow.event.framework.event.WFEventException;
import com.peldelia.workflow.event.framework.event.WFEventFactory;
import com.peldelia.workflow.model.WFDefinitionException;
import com.peldelia.workflow.model.consts.ProcessState;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.SubProcessActivity;
import com.peldelia.workflow.model.exception.WFException;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.relatedata.WFProcessInstAttrEntity;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Sub flow activity visitor
 */
public class SubProcessActivityVisitor extends AutoActivityVisitor {

	/**
	 * Calls the superclass start first. The sync type is checked only after SubProcessDealer has
	 * created the children, so an unknown sync type throws WFDefinitionException after the sub
	 * processes already exist.
	 */
	@Override
	public void startActivity(WFEvent event, VisitorContext context) throws WFException {
		WFProcessInstInternal wfProcInst = context.getProcessInstance();
		WFActivityInstInternal wfActInst = context.getActivityInstance();
		
		super.startActivity(event,context);
		
		logger.log(10000,"exec subflow activity");
		SubProcessActivity subprocessAct = (SubProcessActivity)context.getActivity();
		
		// State 2 is set before the after-start trigger and the sub process creation run.
		wfActInst.setCurrentState(2);
		
		if(subprocessAct.hasTriggerEvent("after-start-act")) {
			IToolAgentManager.INSTANCE.executeTriggerEvent(wfActInst,subprocessAct,"after-start-act");
		}
		
		// The private info of the triggering event is passed on to the sub process creation.
		SubProcessDealer.execSubProcessActivity(subprocessAct,
									wfActInst,
									event.getPrivateInfo());
		
		logger.log(10000,
				"!!SubFlow create ok:actDef.getSubFlowInfo().getSyncType()="
						+subprocessAct.getSyncType()
						+"  DefineConst.SUBFLOW_SYNC_NO="
						+"asynchronous");
		
		// an asynchronous sub flow completes this activity right away
		if(subprocessAct.getSyncType().equals("asynchronous")){			
			// The before-finish trigger runs while the activity is still at state 2, and the
			// after-finish trigger runs only after it is set to state 7.
			if(subprocessAct.hasTriggerEvent(
	   				 "before-finish-act")){
	   		 	 IToolAgentManager.INSTANCE.executeTriggerEvent(wfActInst,subprocessAct,
	   		 			"before-finish-act");
	   	 	}
			
			wfActInst.setCurrentState(7);
			if(subprocessAct.hasTriggerEvent(
			   				 "after-finish-act")){
				 IToolAgentManager.INSTANCE.executeTriggerEvent(wfActInst,subprocessAct,
				 "after-finish-act");
			}
			
			// The schedule-next event carries the triggering event's ID and private info. It is
			// queued on the owner event context, not run here.
			WFEvent e = WFEventFactory.createScheduleNextActivityEvent(
					wfProcInst.getProcessDefID(),
	   		        wfProcInst.getProcessInstID(),
	   		        wfActInst.getActivityDefID(),
	   		        wfActInst.getActivityInstID(),
					event.getPrivateInfo(),
					event.getID(),
					wfProcInst);
			
			event.getOwnerEventCtx().addEvent(e);
		}
		else if(!subprocessAct.getSyncType().equals(
				   "synchronous")){
			throw new WFDefinitionException("SUBFLOW_SYNCTYPE not right:"
					+ subprocessAct.getSyncType());
		}
	}
	
	/**
	 * Runs the superclass finish, then terminates every found child whose state passes
	 * ProcessState.isTerminatEnable before marking this activity as state 7. Children still
	 * running when the activity is finished are therefore ended first.
	 */
	@Override
	public void finishActivity(WFEvent event, VisitorContext context) throws WFException
	{
		super.finishActivity(event, context);
		Activity actDef = context.getActivity();
		WFProcessInstInternal procInst = context.getProcessInstance();
		WFActivityInstInternal actInst = context.getActivityInstance();
		
		List<Long> procIDs = new ArrayList<Long>();
		
		// -1 means several sub processes, their IDs are kept in the activity scoped attribute
		if(actInst.getSubProcessID() == -1L) {
			WFProcessInstAttrEntity entity = procInst.getProcessInstContext().getProcessInstAttrEntity();
			String value = entity.getEntityValue(2,
									actInst.getActivityInstID()+"", 
									"subProcessInstanceIDs");
			// A null or blank attribute value fails with code 21040501 and the activity instance
			// ID.
			if(StringUtil.isNullOrBlank(value)) {
				throw new WFEventException(21040501, new Object[]{actInst.getActivityInstID()});
			}
			else {
				// For example, "101,102" yields IDs 101 and 102. Any element that Long.valueOf
				// cannot parse, including one with spaces, throws NumberFormatException before any
				// child is touched.
				String[] ids = value.split(",");
				for(int i = 0 ; i < ids.length; i++) {
					procIDs.add(Long.valueOf(ids[i]));
				}
			}
		}
		else {
			procIDs.add(actInst.getSubProcessID());
		}
		
		for(Long processInstID : procIDs) {
			// An ID the pool cannot find returns null and is skipped without error.
			WFProcessInstInternal oneProcInst = WFServiceFactory.getService(IWFInstancePool.class).findProcessInstanceByID(processInstID);
			if(oneProcInst != null && ProcessState.isTerminatEnable(oneProcInst.getCurrentState())) {
				logger.log(20000, " In finish subflow activity : " + actInst.getActivityInstID()	+ " , then terminat the processInst : " + processInstID);
				WFEvent theEvent = WFEventFactory.createTerminateProcessEvent(processInstID, event.getPrivateInfo(), -1L, oneProcInst);
				// The terminate event is processed in this call, so each child ends before the
				// loop moves on.
				IEventRunner.INSTANCE.process(theEvent);
			}
		}
		// The end time is stamped and the after-finish trigger fires only after state 7 is set.
		// This method has no before-finish trigger.
		actInst.setCurrentState(7);
		actInst.setEndTime(CalenderUtil.getCurrentTimeString());
		if(actDef.hasTriggerEvent("after-finish-act")) {
			IToolAgentManager.INSTANCE.executeTriggerEvent(actInst,actDef,"after-finish-act");
		}
		//transfer Finished Activity 
		ParticipantTransportManager.INSTANCE.actInstFinished(actInst);
		PerformanceMonitor.doaction("schduler next act event");
		WFEvent e = WFEventFactory.createScheduleNextActivityEvent(
				procInst.getProcessDefID(), procInst.getProcessInstID(),
				actInst.getActivityDefID(), actInst.getActivityInstID(), event
						.getPrivateInfo(), event.getID(), procInst);
		// Unlike startActivity, the schedule-next event goes to the parent of the owner event
		// context.
		event.getOwnerEventCtx().addEventToPanrent(e);
		PerformanceMonitor.doaction("end of schdu next act event");
	}
	
	@Override
	public void terminateActivity(WFEvent event, VisitorContext context) throws WFException
	{
		super.terminateActivity(event, context);
	}
	
	/**
	 * Collects child IDs the same way as finishActivity, but rejects only a null value. Eligible
	 * children are terminated. The activity's own state is left to the superclass terminate path.
	 */
	@Override
	public void terminateActivityExecuteImpl(WFEvent event, VisitorContext context) throws WFException
	{
		WFProcessInstInternal procInst = context.getProcessInstance();
		WFActivityInstInternal actInst = context.getActivityInstance();
		
		List<Long> procIDs = new ArrayList<Long>();
		
		if(actInst.getSubProcessID() == -1L) {
			WFProcessInstAttrEntity entity = procInst.getProcessInstContext().getProcessInstAttrEntity();
			String value = entity.getEntityValue(2,
									actInst.getActivityInstID()+"", 
									"subProcessInstanceIDs");
			if(value == null) {
				throw new WFEventException(21040501, new Object[]{actInst.getActivityInstID()});
			}
			else {
				String[] ids = value.split(",");
				for(int i = 0 ; i < ids.length; i++) {
					procIDs.add(Long.valueOf(ids[i]));
				}
			}
		}
		else {
			procIDs.add(actInst.getSubProcessID());
		}
		
		for(Long processInstID : procIDs) {
			WFProcessInstInternal oneProcInst = WFServiceFactory.getService(IWFInstancePool.class).findProcessInstanceByID(processInstID);
			
			if(oneProcInst != null && ProcessState.isTerminatEnable(oneProcInst.getCurrentState())) {
				WFEvent theEvent = WFEventFactory.createTerminateProcessEvent(
						oneProcInst.getProcessInstID(),
						event.getPrivateInfo(),
						-1L,
						oneProcInst);
				IEventRunner.INSTANCE.process(theEvent);
			}
		}
	}
	
	/**
	 * Suspends only those found children whose current state is 2. Children in any other state are
	 * left alone.
	 */
	@Override
	public void suspendActiviyExecuteImpl(WFEvent event, VisitorContext context) throws WFException
	{
		WFProcessInstInternal procInst = context.getProcessInstance();
		WFActivityInstInternal actInst = context.getActivityInstance();
		
		List<Long> procIDs = new ArrayList<Long>();
		
		if(actInst.getSubProcessID() == -1L) {
			WFProcessInstAttrEntity entity = procInst.getProcessInstContext().getProcessInstAttrEntity();
			String value = entity.getEntityValue(2,
									actInst.getActivityInstID()+"", 
									"subProcessInstanceIDs");
			// Only null is rejected here, so a blank value still reaches split and Long.valueOf.
			if(value == null) {
				throw new WFEventException(21040501, new Object[]{actInst.getActivityInstID()});
			}
			else {
				String[] ids = value.split(",");
				for(int i = 0 ; i < ids.length; i++) {
					procIDs.add(Long.valueOf(ids[i]));
				}
			}
		}
		else {
			procIDs.add(actInst.getSubProcessID());
		}
		
		for(Long processInstID : procIDs) {
			WFProcessInstInternal oneProcInst = WFServiceFactory.getService(IWFInstancePool.class).findProcessInstanceByID(processInstID);
			
			if(oneProcInst != null && oneProcInst.getCurrentState() == 2) {
				WFEvent theEvent = WFEventFactory.createSuspendProcessEvent(
						processInstID,
						event.getPrivateInfo(),
						-1L,
						oneProcInst);
				IEventRunner.INSTANCE.process(theEvent);
			}
		}
	}
	
	/**
	 * Each child ID is locked through LockService before its state is checked. The lock is taken
	 * even for IDs that the pool does not find. Only children at state 3 receive a resume event.
	 */
	@Override
	public void resumeActivityExecuteImpl(WFEvent event, VisitorContext context) throws WFException
	{
		WFProcessInstInternal procInst = context.getProcessInstance();
		WFActivityInstInternal actInst = context.getActivityInstance();
		
		List<Long> procIDs = new ArrayList<Long>();
		
		if(actInst.getSubProcessID() == -1L) {
			WFProcessInstAttrEntity entity = procInst.getProcessInstContext().getProcessInstAttrEntity();
			String value = entity.getEntityValue(2,
									actInst.getActivityInstID()+"", 
									"subProcessInstanceIDs");
			if(value == null) {
				throw new WFEventException(21040501, new Object[]{actInst.getActivityInstID()});
			}
			else {
				String[] ids = value.split(",");
				for(int i = 0 ; i < ids.length; i++) {
					procIDs.add(Long.valueOf(ids[i]));
				}
			}
		}
		else {
			procIDs.add(actInst.getSubProcessID());
		}
		
		for(Long processInstID : procIDs) {
			WFProcessInstInternal oneProcInst = WFServiceFactory.getService(IWFInstancePool.class).findProcessInstanceByID(processInstID);
			
			try {
				// An interrupted wait for the lock is rethrown as WFEventException, which stops
				// the loop for the remaining IDs.
				WFServiceFactory.getService(LockService.class).lockProcInstance(processInstID,"");
			} catch (InterruptedException e) {
				throw new WFEventException(e);
			}
			
			if(oneProcInst != null && oneProcInst.getCurrentState() == 3) {
				WFEvent theEvent = WFEventFactory.createResumeProcessEvent(
						processInstID,
						event.getPrivateInfo(),
						-1L,
						oneProcInst);
				IEventRunner.INSTANCE.process(theEvent);
			}
		}
	}
	
}
