/*
 * Finds the current user's client id, uses it to get a management service client from
 * BPSMgrServiceClientFactory, and returns that client's cluster manager.
 */
package com.peldelia.workflow.governor.util;

import com.allavan.data.datacontext.DataContextManager;
import com.allavan.data.datacontext.IMUODataContext;
import com.allavan.data.datacontext.ISessionMap;
import com.allavan.data.datacontext.IUserObject;
import com.allavan.system.annotation.Bizlet;
import com.peldelia.bps.component.manager.api.BPSMgrServiceClientFactory;
import com.peldelia.bps.component.manager.api.IBPSMgrServiceClient;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.manager.api.IBPSClusterManager;

/**
 * Title: WSServiceClientFacade 
 * Description: 获取客户端服务
 */
@Bizlet("客户端Facade")
public class WSServiceClientFacade {

	/**
	 * Reads the "clientId" attribute from the MUO context's user object first, and from the
	 * session's user object only if that gives null. Errors while reading an attribute are
	 * swallowed, and null is returned when neither source has an id.
	 */
	private static String getClientID() {
		String clientID = null;
		IUserObject userObject = null;
		IMUODataContext muo = DataContextManager.current().getMUODataContext();
		if (muo != null) {
			userObject = muo.getUserObject();
		}
		if (userObject != null) {
			try {
				// A non-String value fails the cast, and the Throwable catch turns that into a
				// null id.
				clientID = (String) userObject.getAttributes().get("clientId");
			} catch (Throwable ignore) {
			}
		}
		if (clientID == null){
			ISessionMap sessionMap = DataContextManager.current().getSessionCtx();
			if (sessionMap != null) {
				userObject = sessionMap.getUserObject();
			}
			if (userObject != null) {
				try {
					clientID = (String) userObject.getAttributes().get("clientId");
				} catch (Throwable ignore) {
				}
			}
		}		
		
		return clientID;
	}
	

    @Bizlet("取得管理的BPS客户端")
    private static IBPSMgrServiceClient getWSMgrServiceClient() {
        String clientID = getClientID();
        return getWSMgrServiceClient(clientID);
    }

    @Bizlet("取得管理的BPS客户端")
    private static IBPSMgrServiceClient getWSMgrServiceClient(String clientID) {
        IBPSMgrServiceClient client = null;
        try {
            client = BPSMgrServiceClientFactory.getClient(clientID);
        } catch (WFServiceException e) {
            // A failed lookup surfaces as an unchecked exception naming the client id, which may
            // be null.
            throw new RuntimeException("Bps MgrClient["+clientID+"] is not existed!");
        }
        return client;
    }
    
	@Bizlet("获取Cluster管理服务")
	public static IBPSClusterManager getBPSClusterManager() {
		return getWSMgrServiceClient().getBPSClusterManager();
	}

}
