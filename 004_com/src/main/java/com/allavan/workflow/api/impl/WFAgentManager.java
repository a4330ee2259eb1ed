package com.allavan.workflow.api.impl;

import com.allavan.workflow.api.IWFAgentManager;

/**
 * 代理管理的接口实现类, registered for local clients in BPSLocalImplMapping.
 */
public class WFAgentManager implements IWFAgentManager {
}
