/*
 * Reacts to task messages by telling the task scheduler when a work item has finished; messages of
 * any other type are ignored.
 */
package com.peldelia.workflow.api.listener;

import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.engine.scheduler.event.handle.task.IWFTaskScheduler;
import com.peldelia.workflow.model.engine.WFPrivateInfo;
import com.peldelia.workflow.model.exception.WFException;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.task.message.ITaskMassageListener;
import com.peldelia.workflow.task.message.TaskMessage;
import com.peldelia.workflow.task.service.scheduler.exception.TaskSchedulerException;

/**
 * 任务事件监听处理类
 *
 */
public class WFTaskListener implements ITaskMassageListener {

	WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(WFTaskListener.class);

	public void OnMessage(TaskMessage e) throws TaskSchedulerException {
		// Only AFTER_FINISH is handled, even though the base link also registers this listener for
		// BEFORE_FINISH and AFTER_CREATE.
		if (TaskMessage.MessageType.AFTER_FINISH.equals(e.getMessageType())) {
			WFWorkItemInternal wi = e.getWorkitem();
			boolean splitTrans = e.isSplitTrans();
			// The cast assumes the sender stored a WFPrivateInfo under the privateInfo attribute.
			WFPrivateInfo privateInfo = (WFPrivateInfo)e.getAttribute("privateInfo");
			try {
				IWFTaskScheduler.INSTANCE.taskHasFinished(wi.getWorkItemID(),
						wi.getProcessInstID(), wi.getActivityInstID(),
						privateInfo, splitTrans);
			} catch (WFException e1) {
				// Scheduler errors are logged and rethrown unchecked, so they reach the caller of
				// OnMessage instead of being lost.
				this.logger.log(40000, e1.getMessage(), e1);
				throw new WFRuntimeException(e1);
			}
		}

	}
}
