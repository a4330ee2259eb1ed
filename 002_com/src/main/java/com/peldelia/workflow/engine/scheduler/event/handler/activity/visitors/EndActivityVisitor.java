/*
 * Drives the finishing node of a process. Starting it runs the automatic start logic, marks the
 * activity instance state 7 with the current time as end time, and inserts a finish-process event.
 * Restarting a node of type "finish" is refused with error 21040504. An explicit finish request is
 * always rejected with error 60007, because starting the node already completes it.
 */
package com.peldelia.workflow.engine.scheduler.event.handler.activity.visitors;

import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.engine.scheduler.event.WFConditionException;
import com.peldelia.workflow.event.framework.WFEvent;
import com.peldelia.workflow.event.framework.event.WFEventException;
import com.peldelia.workflow.event.framework.event.WFEventFactory;
import com.peldelia.workflow.model.consts.ActivityType;
import com.peldelia.workflow.model.exception.WFException;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;

public class EndActivityVisitor extends AutoActivityVisitor {
	public void startActivity(WFEvent event, VisitorContext context)
			throws WFException {
		// Both instances are fetched before the base start runs; the finish-process event is built
		// from this process instance.
		WFProcessInstInternal wfProcInst = context.getProcessInstance();
		WFActivityInstInternal wfActInst = context.getActivityInstance();

		super.startActivity(event, context);
		logger.log(10000, "exec finish");
		

		// 更改活动实例状态
		wfActInst.setCurrentState(7);
		wfActInst.setEndTime(CalenderUtil.getCurrentTimeString());

		logger.log(10000, "process will complemete");

		// 发布结束流程事件并插入到事件队列中。

		WFEvent e = WFEventFactory.createFinishProcessEvent(event
				.getProcessDefID(), event.getProcInstID(), event
				.getPrivateInfo(), event.getID(), wfProcInst);
		// This uses insertEvent where the start and route visitors use addEvent.
		event.getOwnerEventCtx().insertEvent(e);
	}

	public void reStartActivity(WFEvent event, VisitorContext context)
			throws WFException {

		// Only the exact type string "finish" is rejected; for any other type the method returns
		// having changed nothing.
		if (context.getActivity().getType().equals("finish")) {
			throw new WFEventException(21040504,
					new Object[] { ActivityType.getTypeName(context
							.getActivity().getType()) });

		}

	}

	public void finishActivity(WFEvent event, VisitorContext context)
			throws WFException {

		// The message carries the activity type, for example "type=finish".
		throw new WFConditionException(
				60007, "type="
						+ context.getActivity().getType());

	}

}
