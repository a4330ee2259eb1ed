/*
 * Handles the start node of a process. Starting it runs the automatic start logic, sets the
 * activity instance to state 7 with the current time as end time, and queues a
 * schedule-next-activity event, so the process goes straight on to the next activity. An explicit
 * finish request always fails with error 60007 because no separate finish step exists.
 */
package com.peldelia.workflow.engine.scheduler.event.handler.activity.visitors;

import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.engine.scheduler.event.WFConditionException;
import com.peldelia.workflow.event.framework.WFEvent;
import com.peldelia.workflow.event.framework.event.WFEventFactory;
import com.peldelia.workflow.model.exception.WFException;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;

/**
 * 启动活动处理访问者
 * 
 * 
 */
public class StartActivityVisitor extends AutoActivityVisitor{

	public void startActivity(WFEvent event, VisitorContext context) throws WFException {
		WFProcessInstInternal wfProcInst = context.getProcessInstance();
		WFActivityInstInternal wfActInst = context.getActivityInstance();
		
		// The base start runs before the state is set to 7, so it still sees the state the
		// instance arrived with.
		super.startActivity(event, context);
		logger.log(10000, "exec start");

		wfActInst.setCurrentState(7);
		wfActInst.setEndTime(CalenderUtil.getCurrentTimeString());
		
		// The IDs come from the process and activity instances, while the private info and causing
		// event ID come from the triggering event.
		WFEvent e = WFEventFactory.createScheduleNextActivityEvent(wfProcInst.getProcessDefID(), wfProcInst
				.getProcessInstID(), wfActInst.getActivityDefID(), wfActInst.getActivityInstID(), event
				.getPrivateInfo(), event.getID(), wfProcInst);
		event.getOwnerEventCtx().addEvent(e);
	}
	
	
	public void finishActivity(WFEvent event, VisitorContext context)
			throws WFException {
		// The message names the activity type so the rejected node kind can be seen.
		throw new WFConditionException(
				60007, "type="
						+ context.getActivity().getType());
	}

}
