/*
 * Callback that receives each NotificationMessage delivered for the type it is registered under.
 */
package com.peldelia.workflow.commons.notification;

public interface INotificationHandler
{
	public void handle(NotificationMessage msg);
}
