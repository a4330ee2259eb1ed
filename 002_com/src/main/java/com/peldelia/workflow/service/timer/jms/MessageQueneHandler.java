/*
 * Callback that processes one JMS message and may throw any exception.
 */
package com.peldelia.workflow.service.timer.jms;

import javax.jms.Message;

public interface MessageQueneHandler { 
	public void handle(Message message) throws Exception;
}
