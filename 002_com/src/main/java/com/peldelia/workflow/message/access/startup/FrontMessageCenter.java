/*
 * Starts the front engine once at the process level. start creates the single instance on first
 * use, but every call reruns init. Each rerun builds and starts a fresh engine, so a second call
 * replaces the first.
 */
package com.peldelia.workflow.message.access.startup;

import com.peldelia.workflow.message.access.BPSFrontEngineManager;
import com.peldelia.workflow.service.notifaction.impl.helper.WFMessageLog;

/**
 * Front Service Start
 *
 */
public class FrontMessageCenter {
	private static WFMessageLog logger = WFMessageLog.getWFMessageLogger(FrontMessageCenter.class);
	
	public static FrontMessageCenter instance;

	
	private BPSFrontEngineManager  frontEngine;

	public BPSFrontEngineManager getFrontEngine() {
		return frontEngine;
	}
	

	public static synchronized void start(){
		if( instance == null ){
			instance = new FrontMessageCenter();
		}	
		instance.init();
		// 20000 is passed to the logger as the message code.
		logger.log(20000,"[@Message] Front message center start up successfully .");
	}
	
	private void init(){
		frontEngine = new BPSFrontEngineManager();
		frontEngine.startFrontService();			
	}
	
}
