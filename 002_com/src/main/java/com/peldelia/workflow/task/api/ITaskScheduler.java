/*
 * Declares the scheduler contract for a work item's lifecycle: creating, finishing, suspending,
 * resuming, terminating, restarting and removing it, and managing its participants. Every method
 * takes a TaskContext first, and every method after createWorkItem and before restartWorkItem
 * names the work item by a long ID. A shared TaskScheduler is exposed as INSTANCE.
 */
package com.peldelia.workflow.task.api;

import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.model.task.TaskOption;
import com.peldelia.workflow.task.service.scheduler.TaskScheduler;
import com.peldelia.workflow.task.service.scheduler.exception.TaskSchedulerException;

import java.util.List;

public interface ITaskScheduler {

    /**
     * Implicitly static and final as an interface field, so one TaskScheduler is created when the
     * interface is initialized.
     */
    public static final ITaskScheduler INSTANCE = new TaskScheduler();

    /**
     * Returns a long, the same type the other methods take as workItemID.
     */
    public long createWorkItem(TaskContext ctx, long processInstanceID, String activityID,
                               String workItemName, String workItemType, List<WFParticipant> participantList,
                               long parentID, String shortcutKey, TaskOption taskOption) throws TaskSchedulerException;

    public void removeWorkitem(TaskContext ctx, long workItemID) throws TaskSchedulerException;

    public void finishWorkItem(TaskContext ctx, long workItemID) throws TaskSchedulerException;

    public void suspendWorkItem(TaskContext ctx, long workItemID) throws TaskSchedulerException;

    public void resumeWorkItem(TaskContext ctx, long workItemID) throws TaskSchedulerException;

    public void terminateWorkItem(TaskContext ctx, long workItemID) throws TaskSchedulerException;

    /**
     * These participant methods return an int and declare no TaskSchedulerException, unlike the
     * lifecycle methods.
     */
    public int clearWorkItemParticipant(TaskContext ctx, long workItemID);

    public int removeWorkItemParticipant(TaskContext ctx, long workItemID,
                                         WFParticipant participant);

    /**
     * Same name as the int-returning overload above, but it returns nothing and takes a second
     * work-item ID instead of a participant.
     */
    public void removeWorkItemParticipant(TaskContext ctx, long workItemID,
                                          long newWorkItemID);

    public long addParticipant2WorkItem(TaskContext ctx, long workItemID,
                                        WFParticipant participant) throws TaskSchedulerException;


    @Deprecated
    public void abortWorkItem(TaskContext ctx, long workItemID) throws TaskSchedulerException;

    public void restartWorkItem(TaskContext ctx, long oldWorkItemID, String activityID,
                                String workItemName, long type, List<WFParticipant> participants, String reason,
                                TaskOption option) throws TaskSchedulerException;

    /**
     * Varargs, so callers may pass any number of participants, including none.
     */
    public void resetWorkItemParticipant(TaskContext ctx, long workItemID,
                                         WFParticipant... participants);


    public void getWorkItem(TaskContext ctx, long workItemID)
            throws TaskSchedulerException;


    public void finishWorkItemSimple(TaskContext ctx, long workItemID)
            throws TaskSchedulerException;

}
