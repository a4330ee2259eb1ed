/*
 * Runs a background thread that keeps a current list of free executor table names for readers.
 * Each cycle queries persistence up to three times, sleeping checkInterval after each failed or
 * empty attempt. It then publishes whatever the last attempt returned under a lock, which may be
 * null or empty, and sleeps again. stop only sets a flag, so the thread exits at its next loop
 * check. start can succeed only once, because a Thread cannot be started twice.
 */
package com.peldelia.workflow.message.access;

import com.peldelia.workflow.commons.logging.impl.WFSysLogger;
import com.peldelia.workflow.message.basic.config.MessageConfig;
import com.peldelia.workflow.message.service.IBPSMessageService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.List;

public class MessageDispatcher {
	boolean stopped = false;
	private DispatcherThread dispatcher;
	private List<String> freeTableList;
	private Object lock = new Object();

	public MessageDispatcher() {
		// The poll interval comes from configuration and replaces the thread's 1000 ms default.
		dispatcher = new DispatcherThread(MessageConfig.getCheckFreeInterval());
		dispatcher.setName("Front.MessageDispatcherThread");
	}

	public synchronized void start() {
		stopped = false;
		dispatcher.start();
	}

	public synchronized void stop() {
		stopped = true;
	}

	/**
	 * Returns the published list itself, not a copy. The next cycle replaces the reference rather
	 * than changing this list.
	 */
	public List<String> getFreeTableName() {
		synchronized (lock) {
			return freeTableList;
		}
	}

	private class DispatcherThread extends Thread {

		private WFSysLogger logger = WFSysLogger.getWFSysLogger(DispatcherThread.class);
		private long checkInterval = 1000L;

		public DispatcherThread(long checkInterval) {
			this.checkInterval = checkInterval;
		}

		public void run() {
			while (!stopped) {
				int retry = 0;
				List<String> tableList = null;
				while (retry < 3) {
				   Throwable th = null;				
					try {
						tableList = findLastFreeNodes();
					} catch (Throwable t) {
						th = t;
						tableList = null;							
					}
					// Only a non-empty result ends the retries early.
					if (tableList != null && tableList.size() != 0) {
						break;
					}
					// th is null when the query returned an empty list rather than throwing.
					logger.log(" Find free executor error , will be retry  ! ",th);
					retry++;
					try {
						Thread.sleep(checkInterval);
					} catch (InterruptedException e) {

					}
				}

				// Publishes even after three misses, which makes routing fall back to all message
				// tables.
				synchronized (lock) {
					freeTableList = tableList;
				}

				try {
					Thread.sleep(checkInterval);
				} catch (Throwable t) {

				}
			}
		}

		private List<String> findLastFreeNodes() throws DataAccessException {
			String tableName = MessageConfig.getExecTableName();
			IBPSMessageService messageService = WFServiceFactory
					.getService(IBPSMessageService.class);
			List<String> ret = messageService.getMessagePersistent()
					.findFreeExecutorTableName(tableName);

			return ret;
		}

	}

}
