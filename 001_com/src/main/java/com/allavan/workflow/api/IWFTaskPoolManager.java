package com.allavan.workflow.api;

/**
 * 任务池管理接口。
 */
public interface IWFTaskPoolManager {
}
