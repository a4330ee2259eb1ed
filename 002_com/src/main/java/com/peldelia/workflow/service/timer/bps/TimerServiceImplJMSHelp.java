/*
 * Sends a workflow timer as a message. The timer is marshalled to an XML element, turned into a
 * string and carried in the message's "timer" string property to the "TIMER" destination. A
 * session is opened for each call and closed in finally.
 */
package com.peldelia.workflow.service.timer.bps;

import com.allavan.data.serialize.XMLSerializer;
import com.peldelia.workflow.commons.utility.XML;
import com.peldelia.workflow.service.das.model.entities.WFTimer;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.timer.jms.MessageQueueService;
import com.peldelia.workflow.service.timer.jms.MessageSession;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.naming.NamingException;

import org.w3c.dom.Element;

public class TimerServiceImplJMSHelp {
    public static void sendJms(WFTimer timer) throws JMSException, NamingException {
        MessageQueueService msgSvc = WFServiceFactory.getService(MessageQueueService.class);
        MessageSession sess = null;
        try {
            // Assigned inside try so the finally block closes the session once it exists, even
            // when marshalling or sending throws; if creating it fails, sess stays null and
            // nothing is closed.
            sess = msgSvc.createMessageSession();
            Message message = sess.createMessage();
            // 根据 timer 的属性组装成 Element
            Element timerElem = (Element) new XMLSerializer().marshall(timer);
            String timerString = XML.node2String(timerElem);
            message.setStringProperty("timer", timerString);
            sess.sendMessage("TIMER", message);
        } finally {
            if (sess != null) {
                msgSvc.closeMessageSession(sess);
            }
        }
    }
}
