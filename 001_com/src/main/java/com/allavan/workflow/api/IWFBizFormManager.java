package com.allavan.workflow.api;

/**
 * 业务表单管理接口。
 */
public interface IWFBizFormManager {
}
