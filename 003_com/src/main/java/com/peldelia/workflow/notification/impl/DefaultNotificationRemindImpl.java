/*
 * Default notification state listener: each callback ignores the notification it receives, and
 * getTenantToken returns null, so the listener belongs to no tenant.
 */
package com.peldelia.workflow.notification.impl;

import com.allavan.workflow.api.INotificationStateListener;
import com.allavan.workflow.data.WFNotificationInst;

/**
 * 用户没有提供自定义的INotificationStateListener的实现时,工作流引擎默认的处理类.
 */
public class DefaultNotificationRemindImpl implements INotificationStateListener {

	public void afterConfirm(WFNotificationInst inst) {
		// do nothing

	}

	public void afterRemind(WFNotificationInst inst) {
		// do nothing
	}

	public void afterSend(WFNotificationInst inst) {
		// do nothing
	}

	public void afterTimeout(WFNotificationInst inst) {
		// donothing
	}

	public String getTenantToken() {
		return null;
	}

}
