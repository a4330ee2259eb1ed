/*
 * Gives out the notification-state listener for a tenant from one shared provider. Listeners
 * registered by tenant ID are kept in a map. A lookup for a tenant with no registered listener
 * falls back to a default implementation, and the reminder interval is passed straight to the
 * DefaultNotificationTask singleton.
 */
package com.allavan.workflow.api;

import com.peldelia.workflow.notification.impl.DefaultNotificationRemindImpl;
import com.peldelia.workflow.notification.impl.DefaultNotificationTask;

import java.util.HashMap;
import java.util.Map;

public class NotificationRemindProvider{

	private static NotificationRemindProvider instance;

	private Map<String,INotificationStateListener> notificationRemindImplCache=new HashMap<String,INotificationStateListener>();
	
	private NotificationRemindProvider(){}

	public static NotificationRemindProvider getInstance() {
		
		if(instance==null){
			instance= new NotificationRemindProvider();
		}
		return instance;
	}
	
	/**
	 * Lookup and registration share the provider's lock. A tenant with no registered listener gets
	 * a new default listener on each call, and that listener is not put in the cache.
	 */
	public synchronized INotificationStateListener getNotificationRemindImpl(String tenantID) {
	    
	    INotificationStateListener notificationRemindImpl = this.notificationRemindImplCache.get(tenantID);
	    
	    if(notificationRemindImpl == null)
	    {
	        notificationRemindImpl = new DefaultNotificationRemindImpl();
	    }
		return notificationRemindImpl;
	}
	
	public void setInterval(long minute){
		DefaultNotificationTask.getInstance().setInterval(minute);
	}
	
	/**
	 * Registering again for the same tenant ID replaces the earlier listener.
	 */
	public synchronized void registerNotificationRemindImpl(String tenantID,INotificationStateListener notificationImpl) {
		this.notificationRemindImplCache.put(tenantID,notificationImpl);
	}
	
	
}
