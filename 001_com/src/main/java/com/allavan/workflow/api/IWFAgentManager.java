package com.allavan.workflow.api;

/**
 * 代理管理接口。
 */
public interface IWFAgentManager {
}
