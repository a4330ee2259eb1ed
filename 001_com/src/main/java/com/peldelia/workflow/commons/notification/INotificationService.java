/*
 * Contract for a service that maps message types to handlers, sends NotificationMessage objects
 * and can be started and stopped; MODE_SYNC and MODE_ASYNC are string constants for invalidation
 * modes.
 */
package com.peldelia.workflow.commons.notification;

import java.util.Map;

public interface INotificationService 
{
	public static final String MODE_SYNC="INVALIDATION_SYNC";
	public static final String MODE_ASYNC="INVALIDATION_ASYNC";
	
	public void registeNotificationHandler(String messageType,INotificationHandler handler);
	
	public boolean unRegisteNotificationHandler(String messageType);
	
	public void sendNotificationMessage(NotificationMessage msg);	
	
	public void stopService();
	public void startService();
	
	public Map getNotificationHandler();
}
