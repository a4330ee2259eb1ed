/*
 * Timeout handler singleton. For one stored notification whose final time has passed and that is
 * not yet timed out, it calls the tenant's afterTimeout listener. It then sets the timeout flag to
 * Y and updates the record. The data access service is fetched once, when the singleton is first
 * created.
 */
package com.peldelia.workflow.notification.impl;

import com.allavan.workflow.api.NotificationRemindProvider;
import com.allavan.workflow.data.WFNotificationInst;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.notification.dao.WFNotificationInstInternal;
import com.peldelia.workflow.notification.spi.AbstractTask;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.framework.WFServiceFactory;

/**
 * 与用户自定义的超时处理器
 */
public class NotificationTimeout {

	private static NotificationTimeout instance = null;

	private DataAccessService das = null;

	private WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(AbstractTask.class);

	private NotificationTimeout() {
		das = (DataAccessService) WFServiceFactory.getService(DataAccessService.class);
	}

	public static NotificationTimeout getInstance() {
		if (instance == null) {
			instance = new NotificationTimeout();
		}
		return instance;
	}

	/**
	 * A missing final time, a set timeout flag, or getCurrentTimeOutNum not below zero each return
	 * without change; below zero counts as due.
	 */
	public void timeout(WFNotificationInstInternal notificationInstInternal) {
		WFNotificationInst isTimeoutNotification = notificationInstInternal.getUserObject();
		// 消息没有时间期限
		if (isTimeoutNotification.getFinalTime() == null){
			return;
		}
		
		WFNotificationInst inst = notificationInstInternal.getUserObject();
		// 如果消息为null
		if (inst == null){
			return;
		}
		// 如果已经超时,则不再提醒
		if (inst.isTimeOut()){
			return;
		}
		// 如果还没到超时的时间,则不处理
		if (!(isTimeoutNotification.getCurrentTimeOutNum() < 0)){
			return;
		}
		// Only data access failures are caught and logged with the notification ID; an exception
		// thrown by the listener propagates out of timeout.
		try {
			// 调用用户的回调方法,提醒用户
			NotificationRemindProvider.getInstance().getNotificationRemindImpl(notificationInstInternal.getTenantID()).afterTimeout(isTimeoutNotification);

			// 更新消息的超时状态
			notificationInstInternal.setTimeOutFlag("Y");

			// 更新当前数据库中的超时标志位
			das.updateObject(notificationInstInternal);
		} catch (DataAccessException e) {
			// 出现异常,记录日志文件
			logger.log(40000,
					"notification update timeoutFlag cause error, notificationID =  " + notificationInstInternal.getNotificationID(), e);
		}
	}
}
