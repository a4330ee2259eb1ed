/*
 * Buffers notification messages and, on sendMessage, passes each one to the notification service
 * from the service factory. A failure is logged and the loop moves on to the next message.
 */
package com.peldelia.workflow.model.rt.das.base;

import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.notifaction.INotificationService;
import com.peldelia.workflow.service.notifaction.NotificationMessage;
import com.peldelia.workflow.service.notifaction.impl.helper.WFMessageLog;

import java.util.ArrayList;
import java.util.List;

public class NotifyMessageList {
	private static WFMessageLog messageLogger = WFMessageLog.getWFMessageLogger(NotifyMessageList.class);
	List<NotificationMessage> messageList = null;

	/**
	 * The list is created on the first add, so an instance that never receives a message allocates
	 * nothing.
	 */
	public void addMessage(NotificationMessage msg) {
		if (messageList == null)
			messageList = new ArrayList<NotificationMessage>();
		messageList.add(msg);
	}

	public void sendMessage() {
		if (messageList == null || messageList.isEmpty())
			return;

		for (int i = 0; i < messageList.size(); i++) {
			NotificationMessage msg = messageList.get(i);
			try {
				WFServiceFactory.getService(INotificationService.class).sendNotificationMessage(msg);
			} catch (Throwable e) {
				messageLogger.log(40000, e);
			}
		}
		// The list is cleared even when some sends failed, so failed messages are dropped and not
		// retried on a later call.
		messageList.clear();
	}

	public void clear() {
		if (messageList == null || messageList.isEmpty())
			return;
		
		messageList.clear();
	}

}
