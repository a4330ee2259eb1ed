/*
 * Automatic activities restart by running their start step again. After the base restart, the
 * activity instance is set to state 10 and a new start-activity event is queued on the restart
 * event's own context, carrying the same process and activity IDs and the restart event's ID and
 * private info.
 */
package com.peldelia.workflow.engine.scheduler.event.handler.activity.visitors;

import com.peldelia.workflow.event.framework.WFEvent;
import com.peldelia.workflow.event.framework.event.WFEventFactory;
import com.peldelia.workflow.model.exception.WFException;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;

public class AutoActivityVisitor extends Visitor {
	public void reStartActivity(WFEvent event, VisitorContext context)
			throws WFException {
		super.reStartActivity(event, context);

		WFActivityInstInternal wfActInst = context.getActivityInstance();
		wfActInst.setCurrentState(10);

		// 发布启动活动事件并放置到事件队列中。
		WFEvent newE = WFEventFactory.createStartActivityEvent(event
				.getProcessDefID(), event.getProcInstID(), event.getActDefID(),
				event.getActInstID(), event.getPrivateInfo(), event.getID(),context.getProcessInstance());
		event.getOwnerEventCtx().addEvent(newE);
	}
}
