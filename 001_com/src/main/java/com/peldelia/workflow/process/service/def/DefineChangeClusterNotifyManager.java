/*
 * Sends and receives cluster notifications that tell other nodes to drop cached process definition
 * data held by DefinationCatcheServiceImpl. One message type carries a definition ID and clears
 * that ID's holder from processDefinitionCache. The other carries a definition name and clears its
 * published-ID entry. registeMessageHandler must run before this node can act on remote messages;
 * the two invalid methods only send messages.
 */
package com.peldelia.workflow.process.service.def;

import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.commons.notification.INotificationHandler;
import com.peldelia.workflow.commons.notification.NotificationMessage;

/**
 * @function <p>流程定义相关的集群消息管理类</p>
 */
public class DefineChangeClusterNotifyManager {

	//流程定义缓存及，对象定义缓存被修改的消息类型声明	
	public static final String MESSAGE_TYPE_DEFINECHANGE = "INVALID_PROC_DEFINE_CACHE";
	/**
	 * The ID travels as String.valueOf(procDefID), which is the same form as the cache keys.
	 */
	public static final String MESSAGE_KEY_PROCDEFID     = "DEFID";
	
	//流程定义发布状态改变的消息类型声明	
	public static final String MESSAGE_TYPE_DEFINEOBJECT_PUBLICSH_CHANGE = "INVALID_PROC_PUBLISH_CACHE";
	public static final String MESSAGE_KEY_PROCDEFNAME  = "DEFNAME";
	
	private DefinationCatcheServiceImpl service ;
		
	public DefineChangeClusterNotifyManager(DefinationCatcheServiceImpl service){
		this.service = service;
	}
	
	public void registeMessageHandler(){
		ServiceFactory.getNotificationService().registeNotificationHandler(MESSAGE_TYPE_DEFINECHANGE, new INotificationHandler(){
			public void handle(NotificationMessage msg) {
				String defID = (String)msg.getMessageAttribute().get(MESSAGE_KEY_PROCDEFID);
				
				// Messages without an ID are ignored.
				if (defID == null || "".equals(defID)) return;
				
				// Removes the entry directly rather than through definitionChanged, so handling a
				// message does not broadcast another.
				service.processDefinitionCache.remove(defID);
			}
		});
		
		ServiceFactory.getNotificationService().registeNotificationHandler(MESSAGE_TYPE_DEFINEOBJECT_PUBLICSH_CHANGE, new INotificationHandler(){
			public void handle(NotificationMessage msg) {
				String defName = (String)msg.getMessageAttribute().get(MESSAGE_KEY_PROCDEFNAME);
				
				if (defName == null || defName.equals("")) return;
				
				// Direct removal here as well, so receiving a publish change never triggers
				// another broadcast.
				service.publicshedProcessCache.remove(defName);
			}
		});
	}
	
	public void invalidDefindAndDefineObjectFromCluster(long procDefID){
		NotificationMessage msg = new NotificationMessage(MESSAGE_TYPE_DEFINECHANGE);
		msg.getMessageAttribute().put(MESSAGE_KEY_PROCDEFID,String.valueOf(procDefID));	
		ServiceFactory.getNotificationService().sendNotificationMessage(msg);
	}
	
	
	public void invalidPublishedDefineObjectFromCluster(String procDefName){
		NotificationMessage msg = new NotificationMessage(MESSAGE_TYPE_DEFINEOBJECT_PUBLICSH_CHANGE);
		msg.getMessageAttribute().put(MESSAGE_KEY_PROCDEFNAME,procDefName);	
		ServiceFactory.getNotificationService().sendNotificationMessage(msg);
	}
}
