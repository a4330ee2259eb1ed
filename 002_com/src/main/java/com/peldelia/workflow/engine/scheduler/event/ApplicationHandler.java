/*
 * Handles the event raised when an external application returns control to an activity. invoke
 * accepts only event type 50001. applicationReturn then checks that the process instance and the
 * activity instance exist and are both in state 2, and it finds the activity definition. A manual
 * finish mode ends the handling there, while an auto finish mode queues a finish-activity event
 * into the current event context. Each rejected case logs and throws a WFEventException with its
 * own error code.
 */
package com.peldelia.workflow.engine.scheduler.event;

import com.peldelia.workflow.api.DefinationCatcheService;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.event.framework.WFEvent;
import com.peldelia.workflow.event.framework.WFEventHandler;
import com.peldelia.workflow.event.framework.event.WFEventException;
import com.peldelia.workflow.event.framework.event.WFEventFactory;
import com.peldelia.workflow.model.WFDefinitionException;
import com.peldelia.workflow.model.consts.ActivityState;
import com.peldelia.workflow.model.consts.ProcessState;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.model.exception.WFException;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.framework.WFServiceFactory;

/** 
 * 类功能描述：处理外部应用返回的事件
 */
public class ApplicationHandler implements WFEventHandler {
	
	private WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(ApplicationHandler.class);
	
	/**
	 * Any other event type is a routing error and is thrown back with the type number in the
	 * message.
	 */
	public void invoke(WFEvent event) throws WFException {
		if(event.getType() == 50001){
			applicationReturn( event);
		}else{
			throw new WFEventException("unknown event, eventType="+event.getType());
		}
	}

	/**
	 *  如果是manual就结束这个函数
	 * 	如果是auto, 就fire finishActivity
	 * @param event
	 * @throws WFServiceException
	 */
	private  void applicationReturn(WFEvent event)
					throws WFServiceException {
		
		WFProcessInstInternal procInst = event.getProcessInstance();
		if (procInst == null){
			WFEventException ex =  new WFEventException(
							21040000,
							new Object[]{Long.valueOf(event.getProcInstID())} );
			logger.log(40000, ex.getMessage(), ex);
			throw ex;
		}
			
		WFActivityInstInternal wfActInst = event.getActivityInstance();
		if (wfActInst == null){
			WFEventException ex =  new WFEventException(
							21040002,
							new Object[]{Long.valueOf(event.getActInstID())});
			logger.log(40000, ex.getMessage(), ex);
			throw ex;			
					
		}

		// The process instance must be in state 2; otherwise error 21040010 reports its ID, state
		// name and numeric state.
		int state = procInst.getCurrentState();
		if (state != 2){
			WFEventException ex = new WFEventException(
							21040010,
							new Object[]{Long.valueOf(procInst.getProcessInstID()),
										ProcessState.getStateName(state),
										Integer.valueOf(state)} );
			logger.log(40000, ex.getMessage(), ex);
			throw ex;
		}
		
		// Activity states 8 and -1 are checked before the state-2 rule, so such activities return
		// silently instead of raising 21040011.
		state = wfActInst.getCurrentState();
		//活动实例处于状态8或-1时不做处理
		if ((state == 8) || (state == -1)){
			return;
		}
		if (state != 2){
			WFEventException ex = new WFEventException(
							21040011,
							new Object[]{Long.valueOf(wfActInst.getActivityInstID()),
										ActivityState.getStateName(state),
										Integer.valueOf(state)});
			logger.log(40000, ex.getMessage(), ex);
			throw ex;
		}
		
		WFProcess procDef = WFServiceFactory.getService(DefinationCatcheService.class).getProcessDefine(procInst.getProcessDefID());
		Activity activity = procDef.findActivity(wfActInst.getActivityDefID());
		// An activity ID that is absent from the cached process definition raises 21040003 with
		// the activity ID and the process definition ID.
		if (activity == null){
			WFEventException ex =  new WFEventException(
							21040003,
							new Object[]{wfActInst.getActivityDefID(), Long.valueOf(procInst.getProcessDefID())});
			logger.log(40000, "", ex);
			throw ex;
		}
		
		if(activity.getFinishMode().equals("manual")){
			logger.log("Activity finish mode is manual.!!");
		}else if(activity.getFinishMode().equals("auto")){
			logger.log("Activity finish mode is auto, now to finish it");
			// The finish event reuses the incoming event's private info and ID and is created with
			// isSync false. It is inserted into the incoming event's owning context instead of
			// being published through the event service.
			WFEvent newE = WFEventFactory.createFinishActivityEvent(procInst.getProcessInstID(),
							event.getActInstID(),
							event.getPrivateInfo(),
							event.getID(), 
							false /*isSync*/,
							event.getProcessInstance());
			//执行系统事件
			event.getOwnerEventCtx().insertEvent(newE);
		}else{
			// Any finish mode other than the two exact literals, including a different letter
			// case, is treated as a definition error.
			throw new WFDefinitionException("Error activity finishMode:"+activity.getFinishMode());
		}
	}
}
