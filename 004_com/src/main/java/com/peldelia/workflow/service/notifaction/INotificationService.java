/*
 * Declares a service that keeps notification handlers by string key, sends NotificationMessage
 * objects, refreshes a member list, and is started and stopped, with sync and async invalidation
 * mode names.
 */
package com.peldelia.workflow.service.notifaction;

import com.peldelia.workflow.api.WFServiceException;

import java.util.Map;

/**
 * bps 内部通信服务
 * 当某一个节点变更时获取其状态
 *
 */
public interface INotificationService {
	
	static final String MODE_SYNC = "INVALIDATION_SYNC";
	static final String MODE_ASYNC = "INVALIDATION_ASYNC";

	void registeNotificationHandler(String key, INotificationHandler handler);

	boolean unRegisteNotificationHandler(String key);

	void sendNotificationMessage(NotificationMessage msg) ;

	void refreshMemberManagerList() throws WFServiceException ;

	void stopService();

	void startService();
	
	Map getNotificationHandler();

}
