/*
 * Declares one entry point for handling a delegation on a task, with a shared TaskDelegateHandler
 * exposed as INSTANCE.
 */
package com.peldelia.workflow.task.api;

import com.peldelia.workflow.task.service.delegate.TaskDelegateHandler;
import com.peldelia.workflow.task.service.scheduler.exception.TaskSchedulerException;

public interface ITaskDelegateHandler {

    public static final TaskDelegateHandler INSTANCE = new TaskDelegateHandler();


    public void invoke(TaskDelegateContext ctx) throws TaskSchedulerException;


}
