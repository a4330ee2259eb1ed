/*
 * Remind handler singleton. For one stored notification whose remind time has passed, it calls the
 * tenant's afterRemind listener. It then sets the reminded flag to Y and updates the record, so
 * later runs skip it.
 */
package com.peldelia.workflow.notification.impl;

import com.allavan.workflow.api.NotificationRemindProvider;
import com.allavan.workflow.data.WFNotificationInst;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.notification.dao.WFNotificationInstInternal;
import com.peldelia.workflow.notification.spi.AbstractTask;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.framework.WFServiceFactory;

/**
 * 提醒时间处理器
 */
public class NotificationRemind {

	private static NotificationRemind instance = null;

	private WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(AbstractTask.class);

	private NotificationRemind() {

	}

	public static NotificationRemind getInstance() {
		if (instance == null) {
			instance = new NotificationRemind();
		}
		return instance;
	}

	/**
	 * The checks run in order: null wrapper, null notification, no remind time, already reminded,
	 * not yet due. Any of them returns without change, and getRemindTimeNum below zero counts as
	 * due.
	 */
	public void remind(WFNotificationInstInternal notificationInstInternal) {
		// 如果参数为null
		if (notificationInstInternal == null){
			return;
		}
		WFNotificationInst inst = notificationInstInternal.getUserObject();
		// 消息为null
		if (inst == null){
			return;
		}
		// 如果消息没有设置提醒时间,则不处理
		if (inst.getRemindTime() == null){
			return;
		}
		// 如果已经提醒,则不再提醒
		if (inst.isReminded()){
			return;
		}
		// 如果还没到提醒时间,则不处理
		if (!(inst.getRemindTimeNum() < 0)){
			return;
		}
		// Any throwable from the listener or the update is logged and swallowed, so the caller
		// goes on to the timeout step.
		try {
			// 调用用户的回调方法,提醒用户
			NotificationRemindProvider.getInstance().getNotificationRemindImpl(notificationInstInternal.getTenantID()).afterRemind(inst);
			notificationInstInternal.setRemindedFlag("Y");
			// 更新当前数据库中的已经提醒过的标志位
			((DataAccessService) WFServiceFactory.getService(DataAccessService.class)).updateObject(notificationInstInternal);
		} catch(Throwable t){
			// 出现异常,记录日志文件
			logger.log(40000,"remind user cause error",t);
		}
	}

}
