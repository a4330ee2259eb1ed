/*
 * Callbacks that receive a notification instance after it is confirmed, reminded, sent or timed
 * out, plus a tenant-token getter.
 */
package com.allavan.workflow.api;

import com.allavan.workflow.data.WFNotificationInst;

/**
 * 通知状态监听接口：通知提醒或超时之后的回调。
 */
public interface INotificationStateListener {

	public void afterConfirm(WFNotificationInst inst);

	public void afterRemind(WFNotificationInst inst);

	public void afterSend(WFNotificationInst inst);

	public void afterTimeout(WFNotificationInst inst);

	public String getTenantToken();
}

