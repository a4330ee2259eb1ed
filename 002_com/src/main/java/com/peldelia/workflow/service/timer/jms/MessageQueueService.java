/*
 * Defines message and event type names plus a sub-type key, and the calls to open and close a
 * message session and to register a handler per message type.
 */
package com.peldelia.workflow.service.timer.jms;

import javax.jms.JMSException;

public interface MessageQueueService {
	public static final String MESSAGE_TYPE_TIMER="TIMER";
	public static final String MESSAGE_TYPE_TEST="TEST";
	public static final String EVENT_TYPE_WORKFLOW="WORKFLOW";
	public static final String WF_SUB_TYPE_KEY="WF_SUB_TYPE";
	public MessageSession createMessageSession();
	public void closeMessageSession(MessageSession session) throws JMSException;
	public void registeHandler(String msgType, MessageQueneHandler handler);
}
