/*
 * Handles routing activities, which finish as soon as they start. After the automatic start logic
 * runs, the activity instance is set to state 7 with the current time as end time, and a
 * schedule-next-activity event is queued on the triggering event's context so the engine moves
 * past the route. An explicit finish request is always rejected with error 60007.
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
 * 路由活动处理访问者
 * 
 * 
 */
public class RouteActivityVisitor extends AutoActivityVisitor {

	public void startActivity(WFEvent event, VisitorContext context)
			throws WFException {
		// The instances are captured before the base start, and the scheduling event is built from
		// them.
		WFProcessInstInternal wfProcInst = context.getProcessInstance();
		WFActivityInstInternal wfActInst = context.getActivityInstance();
		
		super.startActivity(event, context);
		logger.log(10000, "exec root");

		wfActInst.setCurrentState(7);
		wfActInst.setEndTime(CalenderUtil.getCurrentTimeString());

		// 发布调度下一活动事件并放置到事件队列中。
		WFEvent e = WFEventFactory.createScheduleNextActivityEvent(wfProcInst
				.getProcessDefID(), wfProcInst.getProcessInstID(), wfActInst
				.getActivityDefID(), wfActInst.getActivityInstID(), event
				.getPrivateInfo(), event.getID(), wfProcInst);
		// addEvent queues onto the context that owns the triggering event, so the next step runs
		// in that same event context.
		event.getOwnerEventCtx().addEvent(e);
	}

	public void finishActivity(WFEvent event, VisitorContext context)
			throws WFException {
		// A route is already complete after start, so a finish request is an error; the message
		// carries the type.
		throw new WFConditionException(
				60007, "type="
						+ context.getActivity().getType());

	}
}
