/*
 * A queue handler that prints each received message and its WF_SUB_TYPE property, plus a static
 * helper that sends one test message.
 */
package com.peldelia.workflow.service.timer.bps;

import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.timer.jms.MessageQueneHandler;
import com.peldelia.workflow.service.timer.jms.MessageQueueService;
import com.peldelia.workflow.service.timer.jms.MessageSession;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.naming.NamingException;

public class TestMessageHandler implements MessageQueneHandler {

	public void handle(Message message) throws Exception {
		System.out.println("Message comes:"+message);
		
		System.out.println(message.getStringProperty("WF_SUB_TYPE"));
		
	}

	/**
	 * Opens a session from the registered MessageQueueService and sends a message to destination
	 * TEST with its key property set from a counter. The session is closed in the finally block
	 * even if sending fails.
	 */
	public static void sendMessage() throws JMSException, NamingException{
		MessageQueueService msgSvc = (MessageQueueService) WFServiceFactory.getService(MessageQueueService.class);

        MessageSession sess = msgSvc.createMessageSession();

        try {
            Message message = sess.createMessage();
            message.setStringProperty("key", String.valueOf(index++));
            
            sess.sendMessage("TEST", message);
            
        } finally {
            if (sess != null) {
                msgSvc.closeMessageSession(sess);
            }
        }
		
	}

	/**
	 * Static counter for the key property. The first message gets 0.
	 */
	private static int index=0;
}
