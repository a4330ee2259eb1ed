/*
 * Declares the scheduler operations on work items, each taking a TaskContext, and exposes one
 * shared TaskScheduler as INSTANCE. The operations cover creating, finishing or removing,
 * suspending and resuming, terminating, restarting and reading a work item, plus managing its
 * participants. Most throw the checked TaskSchedulerException. clearWorkItemParticipant, both
 * removeWorkItemParticipant overloads and resetWorkItemParticipant declare no checked exception.
 */
package com.peldelia.workflow.task.api;

import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.model.task.TaskOption;
import com.peldelia.workflow.task.service.scheduler.TaskScheduler;
import com.peldelia.workflow.task.service.scheduler.exception.TaskSchedulerException;

import java.util.List;

public interface ITaskScheduler {

	/**
	 * Created once when the interface is initialised; every caller shares this one scheduler.
	 */
	ITaskScheduler INSTANCE = new TaskScheduler();

	/**
	 * 创建待办
	 */
	public long createWorkItem(TaskContext context, long procInstId,
			String procDefId, String activityName, String activityID,
			List<WFParticipant> participants, long actInstId,
			String procInstName, TaskOption option)
			throws TaskSchedulerException;

	/**
	 * Takes the same arguments as createWorkItem plus a workItemId supplied by the caller, and
	 * returns nothing, whereas createWorkItem returns a long.
	 */
	public void createWorkItemWithID(TaskContext context, long procInstId,
			String procDefId, String activityName, String activityID,
			List<WFParticipant> participants, long actInstId,
			String procInstName, TaskOption option, long workItemId)
			throws TaskSchedulerException;

	/**
	 * 完成(删除)待办
	 */
	public void removeWorkitem(TaskContext context, long workItemId)
			throws TaskSchedulerException;

	public void finishWorkItem(TaskContext context, long workItemId)
			throws TaskSchedulerException;

	/**
	 * 挂起/恢复待办
	 */
	public void suspendWorkItem(TaskContext context, long workItemId)
			throws TaskSchedulerException;

	public void resumeWorkItem(TaskContext context, long workItemId)
			throws TaskSchedulerException;

	public void terminateWorkItem(TaskContext context, long workItemId)
			throws TaskSchedulerException;

	/** 参与者管理 */
	public int clearWorkItemParticipant(TaskContext context, long workItemId);

	/**
	 * One of two overloads: this one identifies the participant by object and returns an int,
	 * while the next identifies it by participantId and returns nothing.
	 */
	public int removeWorkItemParticipant(TaskContext context, long workItemId,
			WFParticipant participant);

	public void removeWorkItemParticipant(TaskContext context, long workItemId,
			long participantId);

	public long addParticipant2WorkItem(TaskContext context, long workItemId,
			WFParticipant participant) throws TaskSchedulerException;

	/** 公共方法 */
	@Deprecated
	public void abortWorkItem(TaskContext context, long workItemId)
			throws TaskSchedulerException;

	public void restartWorkItem(TaskContext context, long workItemId,
			String activityID, String activityName, long actInstId,
			List<WFParticipant> participants, String procInstName,
			TaskOption option) throws TaskSchedulerException;

	/**
	 * Takes the participants as varargs, so it can be called with none, one or an array.
	 */
	public void resetWorkItemParticipant(TaskContext context, long workItemId,
			WFParticipant... participants);

	public void getWorkItem(TaskContext context, long workItemId)
			throws TaskSchedulerException;

	public void finishWorkItemSimple(TaskContext context, long workItemId)
			throws TaskSchedulerException;
}
