package com.peldelia.workflow.message.basic;

import com.peldelia.workflow.message.basic.config.MessageConfig;
import com.peldelia.workflow.message.service.IBPSMessageService;
import com.peldelia.workflow.service.framework.WFServiceFactory;

/**
 * One row of a message table: an engine call queued for execution. The serialized call itself
 * (the message context) is read from the current message table when first asked for.
 */
public class BPSMessageInfo implements IBPSMessage {

	private static final long serialVersionUID = 1L;

	private long messageID;

	private String messageType;

	private String requestID;

	private String userID;

	/** Messages of one group (one process instance) run in order. */
	private long groupID;

	/** Creation time, as yyyyMMddHHmmss. */
	private String createTime;

	private int currentState;

	private int priority;

	/**
	 * Transient, so it is not serialized with the message. A deserialized copy reads it from the
	 * table again on first use.
	 */
	private transient byte[] messageContext;

	public long getMessageID() {
		return messageID;
	}

	public void setMessageID(long messageID) {
		this.messageID = messageID;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getRequestID() {
		return requestID;
	}

	public void setRequestID(String requestID) {
		this.requestID = requestID;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public long getGroupID() {
		return groupID;
	}

	public void setGroupID(long groupID) {
		this.groupID = groupID;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getCurrentState() {
		return currentState;
	}

	public void setCurrentState(int currentState) {
		this.currentState = currentState;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	/** The serialized call, read from the current message table when not yet held. */
	public byte[] getMessageContext() {
		// Loaded on the first call, from whichever table is current at that moment. A null load is
		// not kept, so the next call loads again.
		if (messageContext == null) {
			messageContext = WFServiceFactory.getService(IBPSMessageService.class).getMessagePersistent()
					.loadMessageContextByID(this, MessageConfig.getCurrentMSGTableName());
		}
		return messageContext;
	}

	/**
	 * Once bytes are set here, getMessageContext does not read the table.
	 */
	public void setMessageContext(byte[] messageContext) {
		this.messageContext = messageContext;
	}

	/**
	 * Leaves out the context, so printing a message never loads it from the table.
	 */
	public String toString() {
		return "BPSMessageInfo[messageID=" + messageID + ", type=" + messageType + ", groupID=" + groupID
				+ ", state=" + currentState + "]";
	}
}
