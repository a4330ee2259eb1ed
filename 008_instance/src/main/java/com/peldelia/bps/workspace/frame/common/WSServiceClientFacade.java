package com.peldelia.bps.workspace.frame.common;

import com.allavan.data.datacontext.DataContextManager;
import com.allavan.data.datacontext.IMUODataContext;
import com.allavan.data.datacontext.ISessionMap;
import com.allavan.data.datacontext.IUserObject;
import com.peldelia.bps.component.manager.api.BPSMgrServiceClientFactory;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.manager.api.IBPSWSManager;

/**
 * The workspace's access to the management services of the workflow server chosen by the
 * current user's "clientId" attribute.
 */
public class WSServiceClientFacade {

	/**
	 * The "clientId" attribute of the MUO user object, else of the session's user object; null
	 * when neither has it.
	 */
	private static String getClientID() {
		String clientID = null;
		IUserObject userObject = null;
		IMUODataContext muo = DataContextManager.current().getMUODataContext();
		if (muo != null) {
			userObject = muo.getUserObject();
		}
		if (userObject != null && userObject.getAttributes() != null) {
			clientID = (String) userObject.getAttributes().get("clientId");
		}
		if (clientID == null) {
			ISessionMap sessionMap = DataContextManager.current().getSessionCtx();
			userObject = sessionMap == null ? null : sessionMap.getUserObject();
			if (userObject != null && userObject.getAttributes() != null) {
				clientID = (String) userObject.getAttributes().get("clientId");
			}
		}
		return clientID;
	}

	public static IBPSWSManager getBPSWSManager() {
		String clientID = getClientID();
		try {
			return BPSMgrServiceClientFactory.getClient(clientID).getBPSWSManager();
		} catch (WFServiceException e) {
			throw new RuntimeException("Bps MgrClient[" + clientID + "] is not existed!", e);
		}
	}
}
