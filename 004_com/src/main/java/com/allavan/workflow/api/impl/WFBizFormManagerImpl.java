package com.allavan.workflow.api.impl;

import com.allavan.workflow.api.IWFBizFormManager;

/**
 * 业务表单管理的接口实现类, registered for local clients in BPSLocalImplMapping.
 */
public class WFBizFormManagerImpl implements IWFBizFormManager {
}
