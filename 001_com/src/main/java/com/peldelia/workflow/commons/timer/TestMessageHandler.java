/*
 * Message-queue handler that prints each received message and its WF_SUB_TYPE property. A static
 * helper sends a message whose "key" property holds an increasing counter to the queue named TEST.
 */
package com.peldelia.workflow.commons.timer;

import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.jms.MessageQueneHandler;
import com.peldelia.workflow.api.jms.MessageSession;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.naming.NamingException;

public class TestMessageHandler implements MessageQueneHandler{

	private static int index = 0;
	public void handle(Message message) throws Exception {
		System.out.println("Message comes:"+message);
		System.out.println(message.getStringProperty("WF_SUB_TYPE"));
	}
	
	/**
	 * index starts at 0 and goes up by one per call. The session is closed in finally, so it is
	 * released even when creating or sending the message fails.
	 */
	public static void sendMessage() throws JMSException, NamingException{
		MessageSession sess = ServiceFactory.getMessageService().createMessageSession();
		try{
			Message  message = sess.createMessage();
			message.setStringProperty("key", String.valueOf(index++));
			sess.sendMessage("TEST", message);
		}finally{
			if (sess !=null) ServiceFactory.getMessageService().closeMessageSession(sess);		
		}
		
		
	}

}
