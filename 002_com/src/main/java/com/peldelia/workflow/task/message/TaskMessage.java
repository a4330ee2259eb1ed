package com.peldelia.workflow.task.message;

import java.util.HashMap;
import java.util.Map;

import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;

/**
 * Message sent to the task listeners about a work item: its type, the work item, whether the
 * transaction is split, and named attributes (such as "privateInfo").
 */
public class TaskMessage {

	public static enum MessageType {
		BEFORE_FINISH, AFTER_FINISH, AFTER_CREATE
	}

	private MessageType messageType;

	private WFWorkItemInternal workitem;

	private boolean splitTrans;

	/**
	 * Final and never null. getAttribute returns null both for a missing name and for a name
	 * stored with null. It is a plain HashMap, not synchronized.
	 */
	private final Map<String, Object> attributes = new HashMap<String, Object>();

	public MessageType getMessageType() {
		return messageType;
	}

	public void setMessageType(MessageType messageType) {
		this.messageType = messageType;
	}

	public WFWorkItemInternal getWorkitem() {
		return workitem;
	}

	public void setWorkitem(WFWorkItemInternal workitem) {
		this.workitem = workitem;
	}

	public boolean isSplitTrans() {
		return splitTrans;
	}

	public void setSplitTrans(boolean splitTrans) {
		this.splitTrans = splitTrans;
	}

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	public void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}
}
