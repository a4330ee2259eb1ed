/*
 * A ConcurrentHashMap that must be started before get or put, and that empties itself completely
 * once it reaches maxSize before adding a new entry. When isNotify is set, start registers a
 * handler for this cache's message type; the handler removes the key named in an incoming message.
 * notifyChange queues such a message on the current transaction's notify list and also removes the
 * key locally. stop unregisters the handler, after which get and put throw again.
 */
package com.peldelia.workflow.limitcache;

import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.commons.logging.impl.WFSysLogger;
import com.peldelia.workflow.model.rt.das.base.TransactionEntity;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.service.notifaction.INotificationHandler;
import com.peldelia.workflow.service.notifaction.INotificationService;
import com.peldelia.workflow.service.notifaction.NotificationMessage;

import java.util.Hashtable;
import java.util.concurrent.ConcurrentHashMap;

public class LimitNotifiedCache<K,V> extends ConcurrentHashMap<K,V> {

	String name;
	
	int maxSize;
	
	boolean isNotify;
	
	class MyHandler implements INotificationHandler{
		public void handle(NotificationMessage msg) {
			Hashtable attr = msg.getMessageAttribute();
			Object key = attr.get("key");
			LimitNotifiedCache.this.remove(key);
		}
	}
	
	String msgType;
	private boolean started;
	
	public LimitNotifiedCache(String aName,int size,boolean isNotify){
		this.maxSize = size;
		this.name = aName;
		// The message type ties sender and handler together, so two caches built with the same
		// name share notifications.
		this.msgType = "_limitNotifyCache_" + this.name;
		this.started = false;
		this.isNotify = isNotify;
	}
	
	public void start(){
		INotificationService notifyService = (INotificationService)WFServiceFactory.getService(INotificationService.class);
		if(this.isNotify)
			notifyService.registeNotificationHandler(msgType, new MyHandler());
		this.started = true;
	}
	public void stop(){
		INotificationService notifyService = (INotificationService)WFServiceFactory.getService(INotificationService.class);
		if(this.isNotify)
			notifyService.unRegisteNotificationHandler(msgType);
		this.started = false;
	}
	
	public V get(Object key) {
		if(!started) throw new WFRuntimeException("not start");
		return super.get(key);
	}

	public V put(K key, V value) {
		if(!started) throw new WFRuntimeException("not start");
		// Clears everything rather than evicting one entry: with maxSize 3000 and 3000 entries,
		// the next put empties the map and then stores the new entry, even when the key was
		// already present. A maxSize of 0 or less disables the limit.
		if(maxSize>0 && this.size()>=maxSize){
			this.clear();
			WFSysLogger logger = WFSysLogger.getWFSysLogger(LimitNotifiedCache.class);
			logger.log("Cache Cleared: maxsize=" + maxSize+"\u3000name="+ name );
		}
		return super.put(key, value);
	}
	
	public void notifyChange(K key){
		if(this.isNotify){
			NotificationMessage msg = new NotificationMessage(msgType);
			msg.getMessageAttribute().put("key", key);
			
			IWFInstancePool instancePool = (IWFInstancePool) WFServiceFactory.getService(IWFInstancePool.class);
			TransactionEntity entity = instancePool.getTransactionEntity();
			// A transaction is bound first when none is bound, so the message is added to a
			// transaction's notify list.
			if(entity.getBindedTrans()==null){
				instancePool.bindTransaction();
			}
			((TransactionEntity)entity).getNotifyMessageList().addMessage(msg);
		}
		
		this.remove(key);
	}
	
}
