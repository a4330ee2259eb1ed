/*
 * Receives notification payloads, either as a single object or as a List, and dispatches each
 * NotificationMessage to the handler registered for its message type in the notification service.
 * Every payload is dropped with a log entry unless cluster mode is enabled in the workflow
 * configuration.
 */
package com.peldelia.workflow.commons.notification.notify;

import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.notification.INotificationHandler;
import com.peldelia.workflow.commons.notification.NotificationMessage;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MessageConsumer implements MessageConsumerMBean
{
   public void process(Serializable obj)
   {
	   String isCluster = WFConfigurationHelper.retrieveWFConfiguration().getClusterEnabled();
	   // Any value other than exactly "true", null included, disables processing.
	   if(!"true".equals(isCluster))
	   {
		   WFMessageLog.getWFMessageLogger(getClass()).log(40000," Cluster config is false ! Dorp message : "+obj);
		   return ;
	   }
		// Elements are handled one at a time; a nested List is not unpacked and is logged as an
		// unknown type.
		if (obj instanceof List)
		{
			List msgList = (List)obj;
			for (int i = 0; i < msgList.size(); i++)
			{
				// 当处理消息出错时，不应该停止所有的消息接收...
				handleOneMessageSafe(msgList.get(i));
			}			
		}
		else
		{
			handleOneMessageSafe(obj);
		}
   }

   /**
    * 处理消息
    * @param obj
    */
   private void handleOneMessageSafe(Object obj)
   {
	   NotificationMessage message = null;
	   //判断消息的类型
		if(obj instanceof String)
		{
			// Strings are ignored without a log entry.
			return;
		}
		else if(obj instanceof NotificationMessage)
		{
			message = (NotificationMessage)obj;
			WFMessageLog.getWFMessageLogger(getClass()).log("#[RECEIVE]"+String.valueOf(obj));
			Map handlerMap = ServiceFactory.getNotificationService().getNotificationHandler();
			INotificationHandler handler = (INotificationHandler)handlerMap.get(message.getMessageType());
			// A type with no registered handler is logged and skipped.
			if(handler==null)
			{
				WFMessageLog.getWFMessageLogger(getClass()).log(40000, "Can't find message handler for type:" + message.getMessageType() + "  message:" + message);
				return;
			}
            // Handler failures are logged, so the caller goes on with the next list element.
            try {
				handler.handle(message);
			} catch (Throwable th) {
				WFMessageLog.getWFMessageLogger(getClass()).log(40000, "Handler message error, message:" + message,th);
			}
		}
		else
		{
			WFMessageLog.getWFMessageLogger(getClass()).log(40000," unknow message type "+obj);
		}	   
		
   }
	
	/**
	 * 得到MBean类型的名字
	 * @return
	 */
	public static String getName()
	{
		return MessageConsumer.class.getName();
	}
}
