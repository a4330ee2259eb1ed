package com.allavan.workflow.api.impl;

/**
 * 自由流管理，旧名字；即 {@link WFFreeFlowManagerImpl}。
 */
public class WFFreeFlowManager extends WFFreeFlowManagerImpl {
}
