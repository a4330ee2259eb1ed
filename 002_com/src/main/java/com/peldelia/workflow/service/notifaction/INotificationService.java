/*
 * Contract for a notification service: handlers are registered and unregistered per message type,
 * messages are sent through it, and the service can be started and stopped.
 */
package com.peldelia.workflow.service.notifaction;

import java.util.Map;

/**
 * <pre>
 * 作用：通知服务
 * 功能描述: 通知服务
 * </pre>
 */
public interface INotificationService {
	/**
	 * Interface fields are implicitly static as well as final.
	 */
	public final String MODE_SYNC = "INVALIDATION_SYNC";
	public final String MODE_ASYNC = "INVALIDATION_ASYNC";

	public void registeNotificationHandler(String messagetype, INotificationHandler hander);

	public boolean unRegisteNotificationHandler(String messageType);

	public void sendNotificationMessage(NotificationMessage message); 

	public void stopService();

	public void startService();
	
	public Map getNotificationHandler();
}
