/*
 * Builds TaskMessage objects that announce a work item is about to finish or has already finished.
 * Both public factories start from buildCommonMsg, which copies the split-transaction flag and the
 * private info from the TaskContext, and then each sets its own message type.
 */
package com.peldelia.workflow.task.api;

import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.task.message.TaskMessage;

public class TaskMessageFactory {
	
	/**
	 * 创建工作项将执行完成的消息
	 */
	public static TaskMessage createBeforeFinishMsg(TaskContext context,WFWorkItemInternal wi){
		TaskMessage msg = buildCommonMsg(context, wi);
		msg.setMessageType(TaskMessage.MessageType.BEFORE_FINISH);
		return msg;
	}
	
	/**
	 * 创建工作项已经执行完成的消息
	 */
	public static TaskMessage createAfterFinishMsg(TaskContext context,WFWorkItemInternal wi){
		TaskMessage msg = buildCommonMsg(context, wi);
		msg.setMessageType(TaskMessage.MessageType.AFTER_FINISH);
		return msg;
	}
	
	/**
	 * 创建公共信息
	 */
	private static TaskMessage buildCommonMsg(TaskContext context,WFWorkItemInternal wi){
		TaskMessage msg = new TaskMessage();
		msg.setSplitTrans(context.isSplitTrans());
		msg.setWorkitem(wi);
		// Stored as a generic attribute under the literal key "privateInfo", so anything reading
		// it back must use that same key.
		msg.setAttribute("privateInfo", context.getPrivateInfo());
		return msg;
	}

}
