/*
 * Builds JMS messages and sends them under a type string, with an optional timeout; sending can
 * fail with JMS or naming errors.
 */
package com.peldelia.workflow.service.timer.jms;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.naming.NamingException;

public interface MessageSession {
	public Message createMessage() throws JMSException;

	public void sendMessage(String type, Message message) throws JMSException,
			NamingException;

	public void sendMessage(String type, Message message, long timeout)
			throws JMSException, NamingException;
}
