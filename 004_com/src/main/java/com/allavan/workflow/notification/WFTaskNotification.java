/*
 * Task notification that carries a WFWorkItem as its entity and reports the fixed type "TASK".
 * fillInst copies the work item's process, activity and work item identifiers and names into a
 * WFNotificationInst, then adds this notification's type, title and message.
 */
package com.allavan.workflow.notification;

import com.allavan.workflow.data.WFNotificationInst;
import com.allavan.workflow.data.WFWorkItem;

/**
 * 任务通知
 * 
 */
public class WFTaskNotification extends WFNotification<WFWorkItem>
{

    private static final long serialVersionUID = 1L;

    /**
     * 任务通知类型
     */
    public static final String TYPE_TASK_NOTIFICATION = "TASK";

    /**
     * 构造方法
     * 
     * @param title 通知标题
     * @param msg 通知内容
     * @param obj 任务实体对象
     */
    public WFTaskNotification(String title, String msg, WFWorkItem obj)
    {
        // The title, message and work item go to WFNotification, which holds the work item as the
        // entity field that fillInst reads.
        super(title, msg, obj);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.allavan.workflow.notification.WFNotification#getType()
     */
    @Override
    public java.lang.String getType()
    {
        return TYPE_TASK_NOTIFICATION;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.allavan.workflow.notification.WFNotification#fillInst(com.allavan.workflow
     * .data.WFNotificationInst)
     */
    @Override
    public void fillInst(WFNotificationInst inst)
    {
        // The entity must be non-null here, because every getter below is called on it.
        inst.setWorkItemID(this.entity.getWorkItemID());
        inst.setProcDefID(this.entity.getProcessDefID());
        inst.setProcDefName(this.entity.getProcessDefName());
        inst.setProcInstID(this.entity.getProcessInstID());
        inst.setProcInstName(this.entity.getProcessInstName());
        inst.setWorkItemName(this.entity.getWorkItemName());
        inst.setActInstName(this.entity.getActivityInstName());
        inst.setActInstID(this.entity.getActivityInstID());
        // getType() always returns "TASK", so every filled instance is marked as a task
        // notification.
        inst.setType(this.getType());
        inst.setTitle(this.getTitle());
        inst.setMessage(this.getMessage());
    }

}
