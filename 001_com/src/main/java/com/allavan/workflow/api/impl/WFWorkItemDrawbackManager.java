/*
 * Checks whether a work item can be drawn back and performs the drawback, through the engine's
 * activity instance manager. Each method takes a session handle and disconnects it in a finally
 * block, so the handle is released whether the engine call returns or throws.
 */
package com.allavan.workflow.api.impl;

import com.allavan.workflow.api.IWFWorkItemDrawbackManager;
import com.allavan.workflow.api.helper.WFBizletUtil;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;

public class WFWorkItemDrawbackManager implements IWFWorkItemDrawbackManager {

	public boolean isDrawbackEnable(long workItemID) throws WFServiceException {
		WFSessionHandle handle = null;
        try {
        	handle = WFBizletUtil.getSessionHandle();
            return EngineService.getActivityInstManager().isDrawbackActivityInstEnable(
                    handle, workItemID);
        }
        finally
        {
        	WFBizletUtil.disConnect(handle);
        }

	}

	public void drawbackWorkItem(long workItemID, boolean isRestartAllWI, boolean isCallRollbackEvent)
			throws WFServiceException {
		WFSessionHandle handle = null;
        try {
        	handle = WFBizletUtil.getSessionHandle();
            // The work item ID and both flags go to the engine unchanged; no method name is set on
            // the handle here, unlike in the other managers.
            EngineService.getActivityInstManager().drawbackActivityInstance(
                    handle, workItemID,isRestartAllWI,isCallRollbackEvent);
        }
        finally
        {
        	WFBizletUtil.disConnect(handle);
        }
	}
}
