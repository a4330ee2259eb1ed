/*
 * Runs a background thread that, until stopped, writes the database's current time as lastWorkTime
 * on the executor row named after the current message table, then sleeps for the configured check
 * interval. start() and stop() set the stopped flag shared with that thread; stop() also
 * interrupts it so a pending sleep ends and the loop sees the flag. A failed update is logged and
 * the thread still sleeps before retrying.
 */
package com.peldelia.workflow.message.engine;

import com.peldelia.workflow.commons.logging.impl.WFSysLogger;
import com.peldelia.workflow.message.basic.config.MessageConfig;
import com.peldelia.workflow.message.persistent.BPSMessagePersistentManager;
import com.peldelia.workflow.message.service.IBPSMessageService;
import com.peldelia.workflow.service.framework.WFServiceFactory;

/**
 * description:处理器健康检查器
 */
public class ProcessorHealthChecker {

	private WFSysLogger logger = WFSysLogger
			.getWFSysLogger(ProcessorHealthChecker.class);
	boolean stopped = false;
	private CheckerThread checker;
	String currentTableName;

	public ProcessorHealthChecker() {
		checker = new CheckerThread(MessageConfig.getCheckHealthInterval());
		currentTableName = MessageConfig.getCurrentMSGTableName();
		checker.setName("Executor.MessageAssistantThread");
	}

	public synchronized void start() {
		stopped = false;
		checker.start();
	}

	public synchronized void stop() {
		stopped = true;
		checker.interrupt();
	}

	/*
	 * 定时更新自己的工作时间戳的线程
	 */
	private class CheckerThread extends Thread {
		/* 检查间隔 */
		long checkInterval = 3 * 1000;

		/**
		 * The 3000 ms field default is always replaced by this interval, which the outer
		 * constructor reads from MessageConfig.
		 */
		public CheckerThread(long interval) {
			super();
			this.checkInterval = interval;
		}

		/* 
		 * 每隔检查间隔更新一次自己最后工作的时间，直到检查器被停止。
		 */
		@Override
		public void run() {
			while (true) {
				if (stopped) {
					break;
				}
				try {
					// 更新自己最后工作的时间
					try{
						iamWorkingNow(currentTableName, MessageConfig.getExecTableName());
					}catch(Throwable t){
						logger.log(" update working state error ", t);
					}
					// The sleep sits outside the inner try, so a failed update still waits a full
					// interval before the next attempt.
					Thread.sleep(checkInterval);
				} catch (Throwable e) {
					logger.log(" update working state error ", e);
				}
			}
		}
	}

	private void iamWorkingNow(String myName, String listener) {
		IBPSMessageService messageService = WFServiceFactory
				.getService(IBPSMessageService.class);
		BPSMessagePersistentManager service = messageService
				.getMessagePersistent();
		service.updateLastWorkTime(myName, listener);
	}

}
