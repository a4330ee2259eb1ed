/*
 * Opens and closes workflow engine sessions for the user held in the current data context.
 * getSessionHandle takes the user object from the MUO data context, checks the tenant ID when
 * multi-tenancy is on, and connects through the shared ConnectManager; disConnect hands a handle
 * back to that same manager.
 */
package com.allavan.workflow.api.helper;

import com.allavan.data.datacontext.DataContextService;
import com.allavan.data.datacontext.IUserObject;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.EngineContextManager;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.engine.common.ConnectManager;
import com.peldelia.workflow.model.engine.WFConnectionInfo;

public class WFBizletUtil {

	/**
	 * 取得本地的WFSessionHandle.
	 * 
	 * @return WFSessionHandle
	 * @throws WFServiceException
	 */
	public static WFSessionHandle getSessionHandle() throws WFServiceException {
		DataContextService dataContextService = DataContextService.current();
		IUserObject userObject = dataContextService.getMUODataContext().getUserObject();
		if (userObject != null) {
			boolean isMulti = WFConfigurationHelper.retrieveWFConfiguration().isMultiTenancy();
			String tenantId = EngineContextManager.current().getTenantID();
			// With multi-tenancy on, a missing tenant ID in the engine context fails with the
			// unchecked WFRuntimeException before any connection is made; with multi-tenancy off,
			// a null tenant ID is accepted.
			if(isMulti && tenantId == null) {
				throw new WFRuntimeException("Tenant ID " + tenantId + " is null !");
			}
			return ConnectManager.INSTANCE.connect(new WFConnectionInfo(userObject));
		}
		throw new WFServiceException("Can not get user ID from MUO, cannot execute engine method");
	}

	/**
	 * 断开连接
	 * 
	 * @param session
	 * @throws WFServiceException
	 */
	public static void disConnect(WFSessionHandle session) throws WFServiceException {
		if (session == null) {
			return;
		}
		ConnectManager.INSTANCE.disConnect(session);
	}
}
