/*
 * Receives serialized notification events and dispatches each to the handler registered for its
 * message type. Nothing is handled unless the workflow configuration reports clustering enabled. A
 * List payload is unpacked and its elements are handled in order, while any other payload is
 * handled as one message.
 */
package com.peldelia.workflow.commons.notification.notify;

import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.notifaction.INotificationHandler;
import com.peldelia.workflow.service.notifaction.INotificationService;
import com.peldelia.workflow.service.notifaction.NotificationMessage;
import com.peldelia.workflow.service.notifaction.impl.helper.WFMessageLog;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 消息订阅类
 *
 */
public class MessageConsumer implements MessageConsumerMBean {

	private static WFMessageLog messageLogger =
		WFMessageLog.getWFMessageLogger(MessageConsumer.class);

	/**
	 * 处理消息事件
	 * @param obj
	 */
	public void process(Serializable obj) {
		String isCluster =
			WFConfigurationHelper.retrieveWFConfiguration().getClusterEnabled();
		// Only the exact string true enables processing; anything else, including null, drops the
		// whole payload.
		if (!"true".equals(isCluster)) {
			messageLogger.log(40000, " Cluster config is false ! Dorp message : " + obj);
			return;
		}
		if (obj instanceof List) {
			List msgList = (List)obj;
			for (int i = 0; i < msgList.size(); i++) {
				handleOneMessageSafe(msgList.get(i)); // 安全的操作
			}
			return;
		}
		handleOneMessageSafe(obj);
	}

	@SuppressWarnings("unchecked")
	private void handleOneMessageSafe(Object obj) {
		NotificationMessage message = null;
		if (obj instanceof String) {
			return;
		}
		else if (obj instanceof NotificationMessage) {
			message = (NotificationMessage)obj;
			WFMessageLog.getWFMessageLogger(getClass())
				.log("#[RECEIVE]" + String.valueOf(obj));
			Map handlerMap =
				WFServiceFactory.getService(INotificationService.class)
					.getNotificationHandler();
			INotificationHandler handler =
				(INotificationHandler)handlerMap.get(message.getMessageType());
			if (handler == null) {
				messageLogger.log(40000,
					"Can't find message handler for type:"
						+ message.getMessageType() + "  message:" + message);
				return;
			}
			// Handler errors are logged rather than thrown, so one bad message does not stop the
			// remaining elements of a list.
			try {
				handler.handle(message);
			}
			catch (Throwable th) {
				messageLogger.log(40000, "Handler message error, message:"
					+ message, th);
			}
			return;
		}
		messageLogger.log(40000, " unknow message type " + obj);
	}

	public static String getName() {
		return MessageConsumer.class.getName();
	}
}
