package com.peldelia.workflow.service.notifaction;

/**
 * <pre>
 * 作用：通知处理器
 * 功能描述: 通知处理器
 * </pre>
 */
public interface INotificationHandler {
	/**
	 * Called with each message whose type this handler was registered under.
	 */
	public void handle(NotificationMessage message);
}
