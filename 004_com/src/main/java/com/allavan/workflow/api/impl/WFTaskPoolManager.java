package com.allavan.workflow.api.impl;

import com.allavan.workflow.api.IWFTaskPoolManager;

/**
 * 任务池管理的接口实现类, registered for local clients in BPSLocalImplMapping.
 */
public class WFTaskPoolManager implements IWFTaskPoolManager {
}
