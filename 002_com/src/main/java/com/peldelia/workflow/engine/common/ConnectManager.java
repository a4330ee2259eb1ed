/*
 * Declares opening and closing engine sessions and looking up a session handle by its session id.
 */
package com.peldelia.workflow.engine.common;

import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.engine.common.engproc.ConnectManagerImpl;
import com.peldelia.workflow.model.engine.WFConnectionInfo;

/**
 * 连接管理接口
 */
public interface ConnectManager {
	
	/**
	 * One ConnectManagerImpl, created when the interface is initialized and shared by all code
	 * that uses this constant.
	 */
	public static final ConnectManager INSTANCE = new ConnectManagerImpl();
	
	WFSessionHandle connect(WFConnectionInfo connectionInfo) throws WFServiceException;

	void disConnect(WFSessionHandle handle) throws WFServiceException;
	/**
	 * @param sessionId
	 * @return
	 */
	WFSessionHandle getInternalSessionHandle(String sessionId);

}
