/*
 * Runs tool application activities. On start the activity is set to state 2, the after-start
 * trigger fires, and IToolAgentManager executes the tool app. The "synchronous" and "synbyasy"
 * invoke patterns get a ToolActivityAppCallback keyed by process and activity instance IDs, while
 * "asynchronous" passes null. An asynchronous activity with "auto" finish mode is completed inside
 * startActivity. Every other valid case waits for finishActivity, which sets state 7, stamps the
 * end time, fires after-finish, reports to ParticipantTransportManager and queues a schedule-next
 * event.
 */
package com.peldelia.workflow.engine.scheduler.event.handler.activity.visitors;

import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.engine.common.util.PerformanceMonitor;
import com.peldelia.workflow.engine.scheduler.app.IToolAgentManager;
import com.peldelia.workflow.engine.scheduler.event.handler.activity.ToolActivityAppCallback;
import com.peldelia.workflow.engine.transhistory.impl.ParticipantTransportManager;
import com.peldelia.workflow.event.framework.WFEvent;
import com.peldelia.workflow.event.framework.event.WFEventFactory;
import com.peldelia.workflow.model.WFDefinitionException;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.AutoActivity;
import com.peldelia.workflow.model.exception.WFException;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;

/**
 * Tool application activity visitor
 */
public class ToolActivityVisitor extends AutoActivityVisitor {

	
	@Override
	public void startActivity(WFEvent event, VisitorContext context) throws WFException {
		
		WFProcessInstInternal wfProcInst = context.getProcessInstance();
		WFActivityInstInternal wfActInst = context.getActivityInstance();
		
		super.startActivity(event,context);
		logger.log(10000,"exec tool app");
		
		Activity actDef = context.getActivity();
		
		wfActInst.setCurrentState(2);
		
		if(actDef.hasTriggerEvent("after-start-act")) {
			IToolAgentManager.INSTANCE.executeTriggerEvent(wfActInst,actDef,"after-start-act");
		}
		
		// The cast assumes the definition is an AutoActivity; any other Activity type throws
		// ClassCastException here.
		String syncType = ((AutoActivity)actDef).getToolAppInfo().getInvokePattern();
		
		ToolActivityAppCallback callback = null;
		if(syncType.equals("synchronous")||
			syncType.equals("synbyasy")){
			callback = new ToolActivityAppCallback(wfActInst.getProcessInstID(),
					wfActInst.getActivityInstID());
		}else if(!syncType.equals("asynchronous")){
			throw new WFDefinitionException("TOOLAPP_SYNC not right:"
					+ syncType);
		}
		
		IToolAgentManager.INSTANCE.executeAutoActivity(wfActInst,actDef,callback);
		
		// The state is read back after the tool call. At 8 or -1, start returns with no finish
		// triggers and no next event.
		int state = wfActInst.getCurrentState();
		if(state == 8 || state == -1) {
			return;
		}
		
		// an asynchronous tool app has no callback, so the activity is finished here
		if(syncType.equals("asynchronous")){
			// "auto" runs before-finish at state 2, then sets state 7 and the end time before
			// after-finish. "manual" leaves the activity at state 2 for finishActivity, and any
			// other mode throws WFDefinitionException 30001.
			if(actDef.getFinishMode().equals("auto")){
				if(actDef.hasTriggerEvent("before-finish-act")){
	   		 		 IToolAgentManager.INSTANCE.executeTriggerEvent(wfActInst,actDef,
	   		 				"before-finish-act");
	   	 		}
				
				wfActInst.setCurrentState(7);
				wfActInst.setEndTime(CalenderUtil.getCurrentTimeString());
				if(actDef.hasTriggerEvent("after-finish-act")){
					 IToolAgentManager.INSTANCE.executeTriggerEvent(wfActInst,actDef,
						"after-finish-act");
				}
				
				//transfer Finished Activity 
				ParticipantTransportManager.INSTANCE.actInstFinished(wfActInst);
				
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
			else if(!actDef.getFinishMode().equals("manual")){
				throw new WFDefinitionException(30001,
						"Error finish mode:"+actDef.getFinishMode());
			}
		}
	}
	
	/**
	 * Fires only the after-finish trigger, not before-finish. The schedule-next event is added to
	 * the owner event context itself, not to its parent.
	 */
	@Override
	public void finishActivity(WFEvent event, VisitorContext context) throws WFException
	{
		super.finishActivity(event, context);
		Activity actDef = context.getActivity();
		WFProcessInstInternal procInst = context.getProcessInstance();
		WFActivityInstInternal actInst = context.getActivityInstance();
		
		actInst.setCurrentState(7);
		
		actInst.setEndTime(CalenderUtil.getCurrentTimeString());
		
		if(actDef.hasTriggerEvent("after-finish-act")) {
			IToolAgentManager.INSTANCE.executeTriggerEvent(actInst,actDef,"after-finish-act");
		}
		
		//transfer Finished Activity 
		ParticipantTransportManager.INSTANCE.actInstFinished(actInst);
		
		PerformanceMonitor.doaction("schduler next act event");
		WFEvent e = WFEventFactory.createScheduleNextActivityEvent(
				procInst.getProcessDefID(),
				procInst.getProcessInstID(),
				actInst.getActivityDefID(),
				actInst.getActivityInstID(),
				event.getPrivateInfo(),
				event.getID(),
				procInst);
		event.getOwnerEventCtx().addEvent(e);
		PerformanceMonitor.doaction("end of schdu next act event");
	}

}
