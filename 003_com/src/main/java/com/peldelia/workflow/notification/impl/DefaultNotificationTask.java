/*
 * Periodic notification task singleton. Each execute call passes one stored notification first to
 * the remind handler and then to the timeout handler. A notification past both times is therefore
 * reminded before it is marked timed out.
 */
package com.peldelia.workflow.notification.impl;

import com.peldelia.workflow.notification.dao.WFNotificationInstInternal;
import com.peldelia.workflow.notification.spi.AbstractTask;

/**
 * 此类主要对消息附加时间提醒和超时做了处理功能 <br> 由NotificationRemind和NotificationTimeout处理
 */
public class DefaultNotificationTask extends AbstractTask {

	private static DefaultNotificationTask instance = null;

	private DefaultNotificationTask() {
	}

	public static DefaultNotificationTask getInstance() {
		if (instance == null) {
			instance = new DefaultNotificationTask();
		}
		return instance;
	}

	@Override
	public void execute(WFNotificationInstInternal notificationInstInternal2) {
		// 1.附加时间提醒处理器
		NotificationRemind.getInstance().remind(notificationInstInternal2);

		// 2.超时时间处理器
		NotificationTimeout.getInstance().timeout(notificationInstInternal2);
	}

}
