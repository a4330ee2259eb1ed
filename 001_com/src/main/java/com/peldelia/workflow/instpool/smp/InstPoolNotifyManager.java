/*
 * Spreads process instance changes through the notification service and applies incoming ones to
 * the local instance pool. The sender methods put either a Long or a set of IDs under KEY_ID in a
 * message of type MSG_TYPE. InstNotifyListener reads that attribute and invalidates each ID in
 * ServiceFactory's instance pool. start must be called to register the listener before such
 * messages are handled here.
 */
package com.peldelia.workflow.instpool.smp;

import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.commons.log.WFSysLogger;
import com.peldelia.workflow.commons.notification.INotificationHandler;
import com.peldelia.workflow.commons.notification.NotificationMessage;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 该类主要负责Instance状态改变的通知和接受
 */
public class InstPoolNotifyManager {
	
	static public String MSG_TYPE="_INST_CHANGE";
	static public String KEY_ID="_id";
	
	/**
	 * 通知改动的id
	 */
	public void notify(HashSet idset){
		// A null set is only logged, and the message is still sent with it.
		if(idset == null){
			WFSysLogger.getWFSysLogger(getClass()).log(40000, "idSet shoudln't be null!");
		}
		NotificationMessage msg=new NotificationMessage(MSG_TYPE);
		msg.getMessageAttribute().put(KEY_ID,idset);
		ServiceFactory.getNotificationService().sendNotificationMessage(msg);
	}
	
	/**
	 * 通知改动的id
	 */	
	public void notify(int id){
		NotificationMessage msg=new NotificationMessage(MSG_TYPE);
		// The int is boxed as a Long because the listener acts only on Long or Set values; any
		// other type is skipped without effect.
		msg.getMessageAttribute().put(KEY_ID,Long.valueOf(id));
		ServiceFactory.getNotificationService().sendNotificationMessage(msg);
	}
	
	/**
	 * 接收通知的处理handler.
	 */
	public static class InstNotifyListener implements INotificationHandler {
		public void handle(NotificationMessage msg) {
			Object value = msg.getMessageAttribute().get(KEY_ID);
			if(value==null)
				throw new WFRuntimeException(21060012);
			if(value instanceof Long){
				Long id = (Long)value;
				ServiceFactory.getInstancePool().invalidateProcessInstance(id);
			}else if (value instanceof Set){
				Set valueSet = (Set) value;
				for(Iterator it = valueSet.iterator();it.hasNext();){
					Long id = (Long)it.next();
					ServiceFactory.getInstancePool().invalidateProcessInstance(id);
				}
			}
		}
	}
	
	/**
	 * 注册监听器(监听器为静态类)
	 */
	public void start(){
		// Each call registers a new listener instance.
		ServiceFactory.getNotificationService()
		.registeNotificationHandler(MSG_TYPE,new InstNotifyListener());
		WFSysLogger.getWFSysLogger(getClass()).log("Regisite Inst notification handler ok");
	}
}
