/*
 * Base implementation that keeps the handler registry in a HashMap from message type to handler,
 * leaving sending and the service lifecycle to subclasses.
 */
package com.peldelia.workflow.commons.notification;

import com.peldelia.workflow.api.WFRuntimeException;

import java.util.HashMap;
import java.util.Map;

public abstract class NotificationServiceImplBase implements INotificationService
{
	HashMap handlerMap=new HashMap();
	
	public void registeNotificationHandler(String messageType, INotificationHandler handler) 
	{
		if (messageType==null) throw new WFRuntimeException("messgeType null");
		
		// Only one handler per type is allowed: registering an existing type throws instead of
		// replacing it, so callers must unregister first.
		if (handlerMap.containsKey(messageType))
		{
			throw new WFRuntimeException("message type:"+messageType+" already registed");
		}
		
		handlerMap.put(messageType, handler);
	}

	public boolean unRegisteNotificationHandler(String messageType)
	{
		if (messageType==null) 
			throw new WFRuntimeException("messagetype is null");
		if (handlerMap.containsKey(messageType))
		{			
			handlerMap.remove(messageType);
			return true;
		}
		return false;
	}
	
	public Map getNotificationHandler()
	{
		return handlerMap;
	}
	
	
}
