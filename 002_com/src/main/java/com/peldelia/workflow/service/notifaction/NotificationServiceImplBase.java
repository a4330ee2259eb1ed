/*
 * Shared handler registry for notification services. Each message type maps to at most one
 * handler, registration refuses null or already-registered types, and unregistration reports
 * whether anything was removed. Subclasses supply sending and start/stop.
 */
package com.peldelia.workflow.service.notifaction;

import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.service.framework.AbstractService;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * 作用：通知服务基类
 * 功能描述: 通知服务基类
 *          负责注册、注销通知处理器
 * </pre>
 */
public abstract class NotificationServiceImplBase extends AbstractService implements INotificationService	{
	HashMap<String, INotificationHandler> handlerMap = new HashMap<String,INotificationHandler>();

	public void registeNotificationHandler(String messageType, INotificationHandler handler) {
		if (messageType == null) {
			throw new WFRuntimeException("messgeType null");
		}
		// Duplicates throw rather than replace, so unregister first to swap a handler; a null
		// handler is accepted and stored.
		if (handlerMap.containsKey(messageType)) {
			throw new WFRuntimeException("message type:" + messageType + " already registed");
		}
		handlerMap.put(messageType, handler);
	}

	public boolean unRegisteNotificationHandler(String messageType) {
		if (messageType == null) {
			throw new WFRuntimeException("messagetype is null");
		}
		if (handlerMap.containsKey(messageType)) {
			handlerMap.remove(messageType);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the live map, so changes made by callers alter the registrations.
	 */
	public Map<String,INotificationHandler> getNotificationHandler() {
		return handlerMap;
	}
}
