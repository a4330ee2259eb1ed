/*
 * Serializable message made of a type string and a table of caller-defined attributes. The type is
 * the key under which handlers are registered in the notification service.
 */
package com.peldelia.workflow.service.notifaction;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * <pre>
 * 作用：通知消息
 * 功能描述: 通知消息
 *          消息，消息类型
 * </pre>
 */
public class NotificationMessage implements Serializable {
	// Message类型
	String messageType;

	// 用户自定义属性
	Hashtable messageAttribute = new Hashtable();

	public NotificationMessage(String aMessageType) {
		messageType = aMessageType;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	/**
	 * Returns the live table, not a copy, so callers add attributes by putting into it; Hashtable
	 * rejects null keys and values.
	 */
	public Hashtable getMessageAttribute() {
		return messageAttribute;
	}

	/**
	 * For type "X" with no attributes this gives "Message:type=X attr={}".
	 */
	public String toString() {
		StringBuffer rst = new StringBuffer();
		rst.append("Message:");
		rst.append("type=").append(messageType).append(" ");
		rst.append("attr=").append(messageAttribute);
		return rst.toString();
	}
}
