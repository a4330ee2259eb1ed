/*
 * Registers twelve fixed web service names with the security manager when the runtime starts and
 * removes them when it stops. Each endpoint follows the current security setting while running and
 * has its saved security parameters restored on shutdown.
 */
package com.peldelia.workflow.api.webservice.security;

import com.allavan.runtime.core.IRuntimeListener;
import com.allavan.runtime.core.RuntimeEvent;
import com.allavan.runtime.core.TraceLoggerFactory;
import com.allavan.system.logging.Logger;

public class SecurityServiceRegistry implements IRuntimeListener {
	
	private static final Logger logger = TraceLoggerFactory.getLogger(SecurityServiceRegistry.class); 
	
	private static final String[] SERVICE_NAMES = {
		"WSWorkItemDrawbackManagerService",
		"WSAgentManagerService",
		"WSWorklistQueryManagerService",
		"WSProcessInstManagerService",
		"WSBackActivityManagerService",
		"WSRelativeDataManagerService",
		"WSWorkItemManagerService",
		"WSFreeFlowManagerService",
		"WSAppointActivityManagerService",
		"WSDefinitionQueryManagerService",
		"WSDelegateManagerService",
		"WSActivityInstManagerService"
	};

	public void addServices() {
		for(String serviceName : SERVICE_NAMES){
			// Each name is handled on its own, so a failure for one is logged and the rest are
			// still processed.
			try{
				SecurityServiceManager.INSTANCE.addSecurityService(serviceName);
			}catch(Throwable e){
				logger.error(e);
			}
		}
	}
	
	public void removeServices() {
		for(String serviceName : SERVICE_NAMES){
			try{
				SecurityServiceManager.INSTANCE.removeSecurityService(serviceName);
			}catch(Throwable e){
				logger.error(e);
			}
		}
	}

	@Override
	public void start(RuntimeEvent event) {
		addServices();
	}

	@Override
	public void stop(RuntimeEvent event) {
		removeServices();
	}

}
