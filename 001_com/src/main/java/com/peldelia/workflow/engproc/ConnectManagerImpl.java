/*
 * Opens workflow sessions. connect checks the license, then wraps the user's ID and attributes in
 * a private-info object held by a new session handle. disConnect does nothing.
 * getInternalSessionHandle connects as "internal" through the engine's connect manager on first
 * use and caches that handle in a static field.
 */
package com.peldelia.workflow.engproc;

import com.peldelia.workflow.api.EngineService;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.ConnectManager;
import com.peldelia.workflow.api.engine.WFConnectionInfo;
import com.peldelia.workflow.model.engine.WFPrivateInfo;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.license.WFLicenseException;
import com.peldelia.workflow.commons.license.WFLicenseManager;
import com.peldelia.workflow.commons.log.WFTraceLogger;

public class ConnectManagerImpl implements ConnectManager {

	private WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(ConnectManagerImpl.class);

	public WFSessionHandle connect(WFConnectionInfo connInfo)
			throws WFLicenseException {
		// 检查License 是否可用
		if (!WFLicenseManager.isValid()){
			// An invalid license is printed and thrown, so no session handle is created.
			System.out.println("$$$ 工作流License 不正确,请首先更新License.");
			throw new WFLicenseException("$$$ 工作流License 不正确,请首先更新License.");
		}

		// The user ID is passed as both of the first two arguments, with "noprofile" as the third.
		WFPrivateInfo pi = new WFPrivateInfoImpl(connInfo
				.getUserID(), connInfo.getUserID(), "noprofile", connInfo
				.getUserAttributes());
		WFSessionHandleImpl sessionHandleImpl = new WFSessionHandleImpl(pi);
		return sessionHandleImpl;
	}

	public void disConnect(WFSessionHandle handle) throws WFServiceException {
		return;
	}

	/**
	 * The key is not used. Every caller shares one cached handle.
	 */
	public WFSessionHandle getInternalSessionHandle(String key){
		if (interalHandle == null) {
			try {
				interalHandle = EngineService.getConnectManager().connect(
						new WFConnectionInfo("internal"));
			} catch (WFServiceException e) {
				// On failure the cache stays null, so the next call tries to connect again. The
				// checked error is rethrown unchecked.
				logger.log(40000, "", e);
				throw new RuntimeException(e);
			}
		}
		return interalHandle;
	}

	static WFSessionHandle interalHandle = null;
}
