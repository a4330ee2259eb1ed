/*
 * Wraps a work item as a notification of type TASK. It copies the work item's process, activity
 * and work-item details, along with this notification's type, title and message, into a
 * notification instance record.
 */
package com.allavan.workflow.notification;

import com.allavan.workflow.data.WFNotificationInst;
import com.allavan.workflow.data.WFWorkItem;

public class WFTaskNotification extends WFNotification<WFWorkItem> {

	private static final long serialVersionUID = 1L;

	public WFTaskNotification(String title, String message, WFWorkItem obj)
	{
		super(title,message,obj);
	}
	
	public final static String TYPE_TASK_NOTIFICATION="TASK";

	@Override
	public String getType() {
		return TYPE_TASK_NOTIFICATION;
	}

	@Override
	public void fillInst(WFNotificationInst inst) {
		
		// Only the fields listed here are set, and they are read from the work item passed to the
		// constructor; any other field on inst keeps the value it had before the call.
		inst.setWorkItemID(entity.getWorkItemID());
		inst.setProcDefID(entity.getProcessDefID());
		inst.setProcDefName(entity.getProcessChName());
		inst.setProcInstID(entity.getProcessInstID());
		inst.setProcInstName(entity.getProcessInstName());
		inst.setWorkItemName(entity.getWorkItemName());
		inst.setActionURL(entity.getActionURL());
		inst.setActInstName(entity.getActivityInstName());
		inst.setActInstID(entity.getActivityInstID());
		inst.setType(getType());
		inst.setTitle(getTitle());
		inst.setMessage(getMessage());
	}
	
}
