/*
 * Tests whether a work item may be drawn back and draws it back, with restart and rollback-event
 * flags.
 */
package com.allavan.workflow.api;

import com.peldelia.workflow.api.WFServiceException;

/**
 * 工作项收回管理接口。
 */
public interface IWFWorkItemDrawbackManager {

	public boolean isDrawbackEnable(long workItemID) throws WFServiceException;

	public void drawbackWorkItem(long workItemID, boolean isRestartAllWI, boolean isCallRollbackEvent) throws WFServiceException;
}

