/*
 * Opens workflow sessions. connect checks that the service factory has started and that the
 * license is valid, then wraps the caller's user ID, remote IP and attributes in a private-info
 * object held by a new session handle. getInternalSessionHandle lazily builds one handle for the
 * user ID "internal" and keeps it in a static field shared by all instances.
 */
package com.peldelia.workflow.engine.common.engproc;

import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.engine.common.ConnectManager;
import com.peldelia.workflow.license.WFLicenseException;
import com.peldelia.workflow.license.WFLicenseManager;
import com.peldelia.workflow.model.engine.WFConnectionInfo;
import com.peldelia.workflow.model.engine.WFPrivateInfo;
import com.peldelia.workflow.service.framework.WFServiceFactory;

public class ConnectManagerImpl implements ConnectManager {
	 
	private WFTraceLogger logger=WFTraceLogger.getWFTraceLogger(ConnectManagerImpl.class);
	
	public WFSessionHandle connect( WFConnectionInfo connInfo) throws WFLicenseException {
		
		if(!WFServiceFactory.isStarted)
			throw new WFRuntimeException(21010005);
		
		if(!WFLicenseManager.isValid()){
			System.out.println("$$$ Workflow license is incorrect, please first update license.");
			throw new WFLicenseException("$$$ Workflow license is incorrect, please first update license.");
		}
		
		// The user ID fills both the user ID and user name slots, and the profile is fixed to
		// "noprofile".
		WFPrivateInfo pi=new WFPrivateInfoImpl(connInfo.getUserID(),connInfo.getUserID(),connInfo.getUserRemoteIP(),"noprofile",connInfo.getUserAttributes());
		WFSessionHandleImpl sessionHandleImpl=new WFSessionHandleImpl(pi);
		 
		return sessionHandleImpl;
	}

	public void disConnect(WFSessionHandle handle) throws WFServiceException {
	}
	
	static WFSessionHandle interalHandle=null;
	public WFSessionHandle getInternalSessionHandle(String key){
			// lazily creates one shared handle for internal calls
			if(interalHandle==null)
				try {
					interalHandle=this.connect(new WFConnectionInfo("internal"));
				} catch (WFServiceException e) {
					logger.log(40000,"",e);
					// A license failure from connect is logged and rethrown unchecked; the field
					// stays null, so a later call tries again.
					throw new RuntimeException(e);
				}
			return interalHandle;
	}
}
