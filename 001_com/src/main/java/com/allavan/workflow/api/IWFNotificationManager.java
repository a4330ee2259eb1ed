package com.allavan.workflow.api;

/**
 * 通知管理接口。
 */
public interface IWFNotificationManager {
}
