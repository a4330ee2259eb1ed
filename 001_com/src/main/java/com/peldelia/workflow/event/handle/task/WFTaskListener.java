/*
 * Reacts to task-service messages, and only to AFTER_FINISH ones: it takes the workitem, the
 * split-transaction flag and the "privateInfo" attribute from the message and passes them to the
 * shared IWFTaskScheduler.INSTANCE via taskHasFinished. Messages of any other type are ignored.
 */
package com.peldelia.workflow.event.handle.task;

import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.engine.WFPrivateInfo;
import com.peldelia.workflow.api.exception.WFException;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.task.message.ITaskMassageListener;
import com.peldelia.workflow.task.message.TaskMessage;
import com.peldelia.workflow.task.service.scheduler.exception.TaskSchedulerException;

/**
 * An observer of task messages; notifies the engine when a workitem
 * has finished.
 */
public class WFTaskListener implements ITaskMassageListener {
	
	WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(WFTaskListener.class);

    /**
     * {@inheritDoc}
     */
    public void OnMessage(TaskMessage e) throws TaskSchedulerException {
        if (TaskMessage.MessageType.AFTER_FINISH.equals(e.getMessageType())) {
            
            WFWorkItemInternal wi = e.getWorkitem();
            boolean splitTrans = e.isSplitTrans();
            // The attribute is cast directly, so a value of another type fails here with a
            // ClassCastException, and a missing attribute reaches the engine as null.
            WFPrivateInfo privateInfo = (WFPrivateInfo)(e.getAttribute("privateInfo"));
            try {
                IWFTaskScheduler.INSTANCE.taskHasFinished(wi.getWorkItemID(), wi.getProcessInstID(), 
                									   wi.getActivityInstID(), privateInfo, splitTrans);
            } catch (WFException e1) {
            	logger.log(40000,e1.getMessage(),e1);
                // The engine failure is logged, then rethrown unchecked because OnMessage declares
                // only TaskSchedulerException.
                throw new WFRuntimeException(e1);
            }         
            
        }
    }
}
