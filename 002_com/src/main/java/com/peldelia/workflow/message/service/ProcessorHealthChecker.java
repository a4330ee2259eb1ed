/*
 * Heartbeat that records, on a fixed interval, that this node's message table is still working by
 * updating its last work time under the executor table name. A failed update is logged and retried
 * on the next interval. start and stop work through the shared stopped flag and an interrupt, as
 * the dead-node watcher does.
 */
package com.peldelia.workflow.message.service;

import com.peldelia.workflow.commons.logging.impl.WFSysLogger;
import com.peldelia.workflow.message.basic.config.MessageConfig;
import com.peldelia.workflow.message.persistent.BPSMessagePersistentManager;
import com.peldelia.workflow.service.framework.WFServiceFactory;

public class ProcessorHealthChecker {

	private WFSysLogger logger = WFSysLogger.getWFSysLogger(ProcessorHealthChecker.class) ;
	boolean stopped = false;
	
	private CheckerThread checker = new CheckerThread(MessageConfig.getCheckHealthInterval());
	
	/**
	 * Resolved once at construction; every heartbeat reports under this name.
	 */
	String currentTableName = MessageConfig.getCurrentMSGTableName();  
	
	public ProcessorHealthChecker() {
		checker.setName("Executor.MessageAssistantThread");
	}

	public synchronized void start(){
		this.stopped = false ;
		checker.start();
	}
	
	public synchronized void stop(){
		this.stopped = true ;
		checker.interrupt();
	}
	
	
	/**
	 * Looks up the message service on every call, so the persistence manager is fetched fresh on
	 * each beat.
	 */
	private void iamWorkingNow(String myName,String listener) {
		IBPSMessageService messageService = (IBPSMessageService)WFServiceFactory.getService(IBPSMessageService.class);
		BPSMessagePersistentManager manager = messageService.getMessagePersistent();
		manager.updateLastWorkTime(myName,listener);
	}
	
	private class CheckerThread extends Thread{
		
		long checkInterval = 3000 ;

		public CheckerThread(long interval) {
			this.checkInterval = interval ;
		}

		public void run() {
			while(!stopped){
				try{
					try{							
						iamWorkingNow(currentTableName,MessageConfig.getExecTableName());
					}catch (Throwable e) {
						logger.log(" update working state error ",  e);
					}
					Thread.sleep(checkInterval);
				}catch (Throwable e) {
					logger.log(" update working state error ",  e);
				}
			}
		}
		
	};
}
