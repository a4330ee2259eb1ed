/*
 * Publishes and unpublishes a process definition chosen by its numeric ID; both calls may throw
 * WFServiceException.
 */
package com.allavan.workflow.api;

import com.peldelia.workflow.api.WFServiceException;

/**
 * 流程定义发布管理接口。
 */
public interface IWFDefinitionPublishManager {

	public void unpublishProcess(long processDefID) throws WFServiceException;

	public void publishProcess(long processDefID) throws WFServiceException;
}

