/*
 * Contract for handling one notification instance on each call.
 */
package com.peldelia.workflow.notification.spi;

import com.peldelia.workflow.notification.dao.WFNotificationInstInternal;

public interface ITask {

	/**
	 * 处理方法
	 * 
	 * @param notification
	 */
	void execute(WFNotificationInstInternal notification);

}
