/*
 * Publishes or unpublishes a process definition by id through the engine's publish manager. Each
 * call opens its own session handle and releases it in finally. Unpublishing is done by freezing
 * the definition.
 */
package com.allavan.workflow.api.impl;

import com.allavan.workflow.api.IWFDefinitionPublishManager;
import com.allavan.workflow.api.helper.WFBizletUtil;
import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;

/**
 * 流程定义发布接口
 *
 */
public class WFDefinitionPublishManager implements IWFDefinitionPublishManager {

	/* (non-Javadoc)
	 * @see com.allavan.workflow.api.IWFDefinitionPublishManager#unpublishProcess(long)
	 */
	public void unpublishProcess(long processDefID) throws WFServiceException {

		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			handle.setMethodName("unpublishProcess");
			EngineService
				.getProcPublishManager()
				.freezeProcessDefineByID(handle, processDefID);
		} catch (WFServiceException e) {
			throw e;
		} finally {
			// If getSessionHandle threw, handle is still null when it is passed here.
			WFBizletUtil.disConnect(handle);
		}

	}

	/* (non-Javadoc)
	 * @see com.allavan.workflow.api.IWFDefinitionPublishManager#publishProcess(long)
	 */
	public void publishProcess(long processDefID) throws WFServiceException {
		WFSessionHandle handle = null;
		try {
			handle = WFBizletUtil.getSessionHandle();
			// processDefID is not checked here, so a value such as 0 goes to the engine as given.
			handle.setMethodName("publishProcess");
			EngineService
				.getProcPublishManager()
				.publishProcessDefineByID(handle, processDefID);
		} catch (WFServiceException e) {
			throw e;
		} finally {
			WFBizletUtil.disConnect(handle);
		}        
	}

}
