/*
 * Holds the completion steps shared by agent tasks and delegate callbacks, all as stateless static
 * methods. finish4Agent records the current user as assistant, with a display name from the OM
 * service, and may move the work item's biz state to 1. finish4Delegate picks a delegate context
 * type from the biz state and runs the shared delegate handler. needBreak then reads the first
 * participant in the context's work item structure to tell the caller whether to interrupt.
 */
package com.peldelia.workflow.task.service.scheduler;

import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.engine.WFPrivateInfo;
import com.peldelia.workflow.model.rt.das.WFWIParticipant;
import com.peldelia.workflow.model.rt.das.WFWorkItemInternal;
import com.peldelia.workflow.task.api.ITaskDelegateHandler;
import com.peldelia.workflow.task.api.TaskContextFactory;
import com.peldelia.workflow.task.api.TaskDelegateContext;
import com.peldelia.workflow.task.service.delegate.WorkItemStructure;
import com.peldelia.workflow.task.service.scheduler.exception.TaskSchedulerException;
import com.peldelia.workflow.task.util.WFParticipantUtil;

import java.util.Iterator;
import java.util.List;

/**
 * 任务的完成，包括代理节点的完成和Delegate回调的完成，两者都共同的逻辑可以放在这
 */
public class TaskFinishHelper {

    public static void finish4Agent(String currentUserID,
            WFWorkItemInternal wi) {
        //代理：将当前用户设置成代理人
        if (wi.getBizState() != 4) {
            // Reached only when biz state is not 4; in that case the work item keeps its assistant
            // and state.
            wi.setAssistant(currentUserID);
            WFParticipant ass = ServiceFactory.getOMService()
                    .findParticipantByID(
                            WFParticipantUtil.getLeafParticipantType(),
                            currentUserID);
            // An empty name is stored when no participant is found, so this path never sets a null
            // name.
            wi.setAssistantName(ass != null ? ass.getName() : "");
            
            List list = wi.getWorkItemContext().findAllWIParticipant();
            Iterator iter = list.iterator();
            while (iter.hasNext()) {
                WFWIParticipant wiparti = (WFWIParticipant)iter.next();
                String partiInType = wiparti.getPartiInType();
                // Any "EXE" participant other than the current user sets state 1. With only the
                // current user as "EXE", or none at all, the state is left unchanged. Repeated
                // matches write the same value.
                if ("EXE".equals(partiInType)
                    && !currentUserID.equals(wiparti.getParticipantID())) {
                    wi.setBizState(1);
                }
            }
        }
    }

    /**
     * 此方法只是主要针对各种转发委派，算法：<br>
     * 先组织context，调用各种handler进行处理。
     * 
     * @param info
     * @param wi 当前完成委派功能的任务节点
     * @return 是否需要中断
     * @throws TaskSchedulerException
     */
    public static boolean finish4Delegate(WFPrivateInfo info,
            WFWorkItemInternal wi) throws TaskSchedulerException {
        // States 2, 3 and 6 all build a context of type 7; for example, state 3 gives type 7, then
        // the handler runs, then needBreak decides.
        if (2 == wi.getBizState()
                || 3 == wi.getBizState()
                || 6 == wi.getBizState()) {
            TaskDelegateContext context = TaskContextFactory
                    .getTaskDelegateContext(info,
                            7, wi);
            ITaskDelegateHandler.INSTANCE.invoke(context);

            return needBreak(context);
        }
        else if (4 == wi.getBizState()) {
            TaskDelegateContext context = TaskContextFactory
                    .getTaskDelegateContext(info,
                            4, wi);
            ITaskDelegateHandler.INSTANCE.invoke(context);

            return needBreak(context);
        }

        // Any other state, such as 1 or 5, skips the handler and does not interrupt.
        return false;
    }

    // 第一个参与者的类型不以"P"开头时需要中断
    private static boolean needBreak(TaskDelegateContext context) {
        WorkItemStructure wia = context.getWorkItemStructure();
        WFWIParticipant wip = wia.get1stWIParticipant();
        // The check is true both when "P" is absent (indexOf gives -1, as for "EXE") and when "P"
        // appears later. A first participant is required.
        if (wip.getPartiInType().indexOf("P") != 0) {
            return true;
        }
        return false;
    }
}
