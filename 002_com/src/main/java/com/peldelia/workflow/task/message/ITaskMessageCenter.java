/*
 * Contract for routing task messages to listeners by message type, with one shared center
 * instance.
 */
package com.peldelia.workflow.task.message;

import com.peldelia.workflow.task.message.impl.TaskMessageCenter;
import com.peldelia.workflow.task.service.scheduler.exception.TaskSchedulerException;

import java.util.List;

public interface ITaskMessageCenter{
    /**
     * Created once when the interface is initialised and then shared by every caller.
     */
    public static final ITaskMessageCenter INSTANCE= new TaskMessageCenter();
    public void registerTaskListener(ITaskMassageListener l,List<TaskMessage.MessageType> taskTypeList);
    public void unregisterTaskListener(ITaskMassageListener l);
    public void fireTaskMessage(TaskMessage msg) throws TaskSchedulerException;
}
