/*
 * Callback contract that a message center invokes with each task message it delivers.
 */
package com.peldelia.workflow.task.message;

import com.peldelia.workflow.task.service.scheduler.exception.TaskSchedulerException;

public interface ITaskMassageListener {
    public void OnMessage(TaskMessage msg) throws TaskSchedulerException ;
}
