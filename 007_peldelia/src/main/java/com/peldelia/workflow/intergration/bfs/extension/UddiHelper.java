/*
 * Resolves the BPS service client for the current user by reading a "clientId" attribute from the
 * user object in the data context, checking the MUO context first and the session context second.
 * The ID is then passed to BPSServiceClientFactory, and a lookup failure becomes a
 * RuntimeException naming the ID.
 */
package com.peldelia.workflow.intergration.bfs.extension;

import com.allavan.data.datacontext.DataContextManager;
import com.allavan.data.datacontext.IMUODataContext;
import com.allavan.data.datacontext.ISessionMap;
import com.allavan.data.datacontext.IUserObject;
import com.allavan.workflow.api.BPSServiceClientFactory;
import com.allavan.workflow.api.IBPSServiceClient;
import com.allavan.workflow.api.impl.UddiAddressList;
import com.peldelia.workflow.api.WFServiceException;

/**
 * 根据当前用户上下文中的clientId获取BPS服务客户端。
 */
public class UddiHelper {
	public static IBPSServiceClient getWSServiceClient() {
		return getWSServiceClient(getClientID());
	}
	
	private static IBPSServiceClient getWSServiceClient(String clientID) {
		IBPSServiceClient client = null;
		try {
			client = BPSServiceClientFactory.getClient(clientID);
		} catch (WFServiceException e) {
			throw new RuntimeException("Bps Client[" + clientID + "] is not existed!");
		}
		return client;
	}
	
	/**
	 * Static field, shared by all callers, that each getClientID call overwrites with the logic
	 * name of the UDDI address for the resolved ID.
	 */
	private static String logicName = null;
	
	private static String getClientID(){
		String clientID = null;
		
		IUserObject userObject = null;
		IMUODataContext muo = DataContextManager.current().getMUODataContext();
	    if(muo != null)
	    	userObject = muo.getUserObject();
	    if(userObject != null){
	    	try{
	    		// A Throwable from the attribute lookup or the String cast is swallowed, leaving
	    		// clientID null so the session context is tried next.
	    		clientID = (String) userObject.getAttributes().get("clientId");
	    	} catch (Throwable ignore) {}
	    }
	    
	    if(clientID == null){
	    	ISessionMap sessionMap = DataContextManager.current().getSessionCtx();
	        if (sessionMap != null)
	        	userObject = sessionMap.getUserObject();
	        if(userObject != null){
		    	try{
		    		clientID = (String) userObject.getAttributes().get("clientId");
		    	} catch (Throwable ignore) {}
		    }
	    }
		
	    logicName = UddiAddressList.getUddiAddress(clientID).getLogicName(); // 根据客户端ID取到对应的信息
		return clientID;
	}
}
