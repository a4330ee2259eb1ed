/*
 * Deletes ended short process instances on a background worker tied to the service lifecycle.
 * start() builds the worker and, only when auto-delete is enabled in the workflow configuration,
 * runs it on its own named thread. shortProcessEnded hands each ended instance to the worker, and
 * stop() signals the worker and interrupts its thread.
 */
package com.peldelia.workflow.engine.transhistory.impl;

import com.allavan.infra.config.Configuration;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.engine.transhistory.IAutoDeleteShortProcessInstService;
import com.peldelia.workflow.service.framework.AbstractService;

public class AutoDeleteShortProcessInstServiceImpl extends AbstractService
		implements IAutoDeleteShortProcessInstService {

	private ShortProcessInstThread queryThread;
	private Thread thread;

	public void startService() {
		queryThread = new ShortProcessInstThread();
		if ( WFConfigurationHelper.retrieveWFConfiguration().getAutoDeleteProcessInst() ) {
			thread = new Thread( queryThread, "short-process-delete-thread" );
			thread.start();
		}
	}

	public void stopService() {
		if ( queryThread != null && WFConfigurationHelper.retrieveWFConfiguration().getAutoDeleteProcessInst() ) {
			queryThread.stopThread();
			try {
				thread.interrupt();
			}catch (Exception e){
				//ignore
			}
		}
	}

	/**
	 * queryThread is assigned only in startService, so start() must run first; calls are forwarded
	 * even when the configuration left the thread unstarted.
	 */
	public void shortProcessEnded(long procesInstID, long finishTime) {
		queryThread.shortProcessEnded(procesInstID, finishTime);
	}

	@Override
	public void config( Configuration.Group[] group ) {
		// ignore
	}

	public Class getServiceInterface() {
		return IAutoDeleteShortProcessInstService.class;
	}

	public void init() {
		//ignore
	}

	public void start() {
		this.startService();
	}

	@Override
	public void stop() {
		this.stopService();
	}
	
}
