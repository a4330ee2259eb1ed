/*
 * Receives workflow events and turns each into one work-item operation on the shared task
 * scheduler instance. invoke chooses the operation from the event's numeric type. Each operation
 * gets a task context from TaskContextFactory and passes the work item ID from the event. Creation
 * and restart also read their settings from the TaskOption carried as the event's context.
 */
package com.peldelia.workflow.task.engtask;

import com.peldelia.workflow.event.framework.WFEvent;
import com.peldelia.workflow.event.framework.WFEventHandler;
import com.peldelia.workflow.event.framework.event.WFEventException;
import com.peldelia.workflow.model.exception.WFException;
import com.peldelia.workflow.model.task.TaskOption;
import com.peldelia.workflow.task.api.ITaskScheduler;
import com.peldelia.workflow.task.api.TaskContext;
import com.peldelia.workflow.task.api.TaskContextFactory;
import com.peldelia.workflow.task.service.scheduler.exception.TaskSchedulerException;

import java.util.List;

public class TaskHandler implements WFEventHandler {

	public void invoke(WFEvent event) throws WFException {
		// Each recognised type code goes to exactly one handler: 70004 create, 70001 finish, 70002
		// restart, 70006 resume, 70005 suspend, 70003 terminate.
		if (event.getType() == 70004) {
			createWorkItem(event);
		} else if (event.getType() == 70001) {
			finishWorkItem(event);
		} else if (event.getType() == 70002) {
			restartWorkItem(event);
		} else if (event.getType() == 70006) {
			resumeWorkItem(event);
		} else if (event.getType() == 70005) {
			suspendWorkItem(event);
		} else if (event.getType() == 70003) {
			terminateWorkItem(event);
		} else {
			// Any other type code is an error rather than being ignored, so a new event type
			// cannot be handled until it has its own branch here.
			throw new WFEventException(" Unknown event type. event = " + event);
		}
	}

	public void createWorkItem(WFEvent event) throws TaskSchedulerException {
		TaskOption option = (TaskOption) event.getContext();
		// timeLimit goes through String.valueOf before Long.parseLong, so the option may hold
		// either a number or a numeric string; a missing key becomes the text "null" and fails
		// with NumberFormatException.
		long wid = ITaskScheduler.INSTANCE.createWorkItem(TaskContextFactory.getTaskContext(),
				event.getActInstID(), (String) option.get("ActivityInstName"),
				(String) option.get("urlType"), (String) option.get("actionUrl"),
				(List) option.get("participants"), Long.parseLong(String
						.valueOf(option.get("timeLimit"))), (String) option.get("workItemDesc"),
				option);
		// The new work item ID is handed back to the sender of the event through the event result,
		// under the key _workItemID.
		event.getEventResult().setAttribute("_workItemID", wid);
	}

	public void finishWorkItem(WFEvent event) throws TaskSchedulerException {
		// Only finishing copies the caller's private info, user ID and transaction-segment flag
		// from the event into the context; the other operations pass the context exactly as the
		// factory returns it.
		TaskContext context = TaskContextFactory.getTaskContext();
		context.setPrivateInfo(event.getPrivateInfo());
		context.setUserID(event.getPrivateInfo().getUserID());
		context.setSplitTrans(event.isUseTxSegment());
		ITaskScheduler.INSTANCE.finishWorkItem(context, event.getWorkItemID());
	}

	public void restartWorkItem(WFEvent event) throws TaskSchedulerException {
		TaskOption option = (TaskOption) event.getContext();
		// Restart reads the same option keys as creation, except name and description, and adds
		// strategy; timeLimit is parsed the same way and fails the same way when absent.
		ITaskScheduler.INSTANCE.restartWorkItem(TaskContextFactory.getTaskContext(),
				event.getWorkItemID(), (String) option.get("urlType"),
				(String) option.get("actionUrl"),
				Long.parseLong(String.valueOf(option.get("timeLimit"))),
				(List) option.get("participants"), (String) option.get("strategy"),
				option);
	}

	public void resumeWorkItem(WFEvent event) throws TaskSchedulerException {
		ITaskScheduler.INSTANCE.resumeWorkItem(TaskContextFactory.getTaskContext(),
				event.getWorkItemID());
	}

	public void suspendWorkItem(WFEvent event) throws TaskSchedulerException {
		ITaskScheduler.INSTANCE.suspendWorkItem(TaskContextFactory.getTaskContext(),
				event.getWorkItemID());
	}

	public void terminateWorkItem(WFEvent event) throws TaskSchedulerException {
		ITaskScheduler.INSTANCE.terminateWorkItem(TaskContextFactory.getTaskContext(),
				event.getWorkItemID());
	}
}
