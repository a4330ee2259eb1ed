package com.allavan.workflow.api.impl;

import com.allavan.workflow.api.IWFNotificationManager;

/**
 * 通知管理的接口实现类, registered for local clients in BPSLocalImplMapping.
 */
public class WFNotificationManager implements IWFNotificationManager {
}
