/*
 * Sends a triggered WFTimer as a JMS message: the timer is marshalled to an XML element, turned
 * into a string, and set as the "timer" string property of a message sent to "TIMER". The session
 * is closed in the finally block whenever it was created, including when sending fails.
 */
package com.peldelia.workflow.commons.timer;

import com.allavan.data.serialize.XMLSerializer;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.jms.MessageQueueService;
import com.peldelia.workflow.api.jms.MessageSession;
import com.peldelia.workflow.service.das.model.entities.WFTimer;
import com.peldelia.workflow.util.XML;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.naming.NamingException;

import org.w3c.dom.Element;

public class TimerServiceImplJMSHelp {

	public static void sendJms(WFTimer timer) throws JMSException, NamingException{
		MessageQueueService msgSvc = ServiceFactory.getMessageService();
		MessageSession sess = null;
		try{
			sess = msgSvc.createMessageSession();
			
			Message message = sess.createMessage();
			
			Element timerElem = (Element) new XMLSerializer().marshall(timer);
			
			String timerString = XML.node2String(timerElem);
			
			message.setStringProperty("timer",timerString);
			
			sess.sendMessage("TIMER",message);
		}finally{
			if(sess != null){
				msgSvc.closeMessageSession(sess);
			}
		}
	}
}
