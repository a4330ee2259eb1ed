/*
 * Concurrent map used as a size-capped cache whose entries can be invalidated across caches
 * through the notification service. start() must run before get or put, which otherwise throw.
 * When notification is on, start() registers an inner handler for a message type built from the
 * cache name, so caches sharing a name share that type. notifyChange sends that type with the key
 * and removes the key locally, and the handler removes the same key in each cache that receives
 * the message.
 */
package com.peldelia.workflow.commons.notification;

import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.commons.log.WFSysLogger;

import java.util.Hashtable;
import java.util.concurrent.ConcurrentHashMap;

public class LimitNotifiedCache<K,V> extends ConcurrentHashMap<K,V> 
{
	String name;
	int maxSize;
	boolean isNotify;
	String msgType;
	private boolean started;
	
	public LimitNotifiedCache(String aName,int size,boolean isNotify)
	{
		this.maxSize=size;
		this.name=aName;
		this.msgType="_limitNotifyCache_"+name;
		this.started=false;
		this.isNotify=isNotify;
	}
	
	public void start()
	{
		if (isNotify)
		{
			ServiceFactory.getNotificationService().registeNotificationHandler(msgType, new MyHandler());
		}
		started=true;
	}
	
	public void stop()
	{
		if (isNotify)
		{
			ServiceFactory.getNotificationService().unRegisteNotificationHandler(this.msgType);
		}
		started=false;
	}
	
	public V get(Object key)
	{
    	if (!started) 
    		throw new WFRuntimeException("not start");
    	return super.get(key);
	}
	
	public V put(K key,V value)
	{
		if (!started) 
			throw new WFRuntimeException("not start");
		// Overflow clears the whole map instead of evicting one entry: with maxSize 3 and three
		// entries, the next put empties the map and leaves one entry; a maxSize of 0 or less means
		// no limit.
		if (maxSize>0&&this.size()>=this.maxSize)
		{
			this.clear();
			WFSysLogger logger=WFSysLogger.getWFSysLogger(LimitNotifiedCache.class);
			logger.log("Cache Cleared: maxsize="+maxSize+"　name="+this.name);
		}			
		return super.put(key,value);
	}
	
	public void notifyChange(K key)
	{
		if (isNotify)
		{
			NotificationMessage msg=new NotificationMessage(msgType);
			msg.getMessageAttribute().put("key",key);
			ServiceFactory.getNotificationService().sendNotificationMessage(msg);
		}
		this.remove(key);
	}
	
	class MyHandler implements com.peldelia.workflow.commons.notification.INotificationHandler
	{
		public void handle(NotificationMessage msg) 
		{
			Hashtable attr=msg.getMessageAttribute();
			Object key=attr.get("key");
			remove(key);
		}
	}	
}
