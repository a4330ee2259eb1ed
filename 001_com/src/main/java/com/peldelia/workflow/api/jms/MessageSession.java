/*
 * Creates JMS messages and sends them to a destination named by a string, either immediately or
 * with a long delay.
 */
package com.peldelia.workflow.api.jms;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.naming.NamingException;

public interface MessageSession {

	public Message createMessage() throws JMSException;
	
	public void sendMessage(String destination, Message message) throws JMSException, NamingException;
	
	public void sendMessage(String destination, Message message, long delay) throws JMSException, NamingException;
	
}
