/*
 * Runs a background thread that, on each pass, reads the current database time and asks the
 * persistence manager for executor records deemed dead relative to that time. It records those
 * nodes in the debug log and moves each dead executor's messages into this node's current message
 * table. Each move runs in its own transaction, so a failing node is rolled back and logged
 * without stopping the others. start() and stop() share the stopped flag with the loop, and stop()
 * also interrupts the thread to cut a sleep short. The thread object is built once, so start() can
 * succeed only once per instance because Thread.start throws if called again.
 */
package com.peldelia.workflow.message.service;

import com.peldelia.workflow.api.transaction.TransactionService;
import com.peldelia.workflow.commons.logging.impl.WFSysLogger;
import com.peldelia.workflow.message.basic.BPSMessageExecutorInfo;
import com.peldelia.workflow.message.basic.config.MessageConfig;
import com.peldelia.workflow.message.basic.util.BPSInnerDebuger;
import com.peldelia.workflow.message.persistent.BPSMessagePersistentManager;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.util.DBTimeUtil;

import java.util.List;

/**
 * 对于Executor的ExecutorInfoList表中保存的死节点(指在设定超时间隔内没有得到Executor报文通讯的节点), 如果该节点中仍保存有未进行处理的消息数据, 则该辅助线程将会对其进行重新分配.
 */
public class MessageAssistant {
	/**
	 * Read by the worker at the top of each pass and set by stop(), so the loop ends at the next
	 * check rather than in the middle of a pass.
	 */
	boolean stopped = false;

	/**
	 * Both intervals are read from MessageConfig once, when the instance is created, and passed as
	 * plain longs, so later config changes do not reach a running thread.
	 */
	private AssistantThread assistant = new AssistantThread(
			MessageConfig.getCheckDeadInterval(),
			MessageConfig.getDeemedDeadInterval());

	public MessageAssistant() {
		assistant.setName("Executor.MessageAssistantThread");
	}

	public synchronized void start() {
		stopped = false;
		assistant.start();
	}

	public synchronized void stop() {
		stopped = true;
		assistant.interrupt();
	}

	public static void main(String[] args) {
	}

	private class AssistantThread extends Thread {

		private WFSysLogger logger = WFSysLogger
				.getWFSysLogger(AssistantThread.class);

		/**
		 * These defaults are always replaced by the constructor arguments; the values are
		 * milliseconds, as passed to Thread.sleep.
		 */
		private long checkInterval = 10 * 1000;

		private long deemedDeadInterval = 60 * 1000;

		AssistantThread(long cdInterval, long ddInterval) {
			checkInterval = cdInterval;
			deemedDeadInterval = ddInterval;
		}

		/**
		 * If the time lookup or the query fails, the loop waits one interval and retries; an
		 * interrupt during that wait ends the wait, and the flag is checked again at once.
		 */
		public void run() {
			while (!stopped) {
				try {
					List<BPSMessageExecutorInfo> infos = null;
					long currentTime = 0;
					try {
						currentTime = DBTimeUtil.getDBCurrentTime();
						infos = checkDeadNodes(currentTime);
					} catch (Throwable t) {
						t.printStackTrace();
						logger.log(t);
						try {
							Thread.sleep(checkInterval);
						} catch (InterruptedException e) {
							continue;
						}
						continue;
					}

					logDeadNodes(infos);

					for (BPSMessageExecutorInfo info : infos) {
						try {
							loadMessageToSelf(info);
						} catch (Throwable e) {
							e.printStackTrace();
							logger.log("[@message] Transit message data error !",
									e);
						}
					}
					// An interrupt during this sleep is caught by the outer catch and logged, and
					// the loop then checks stopped again.
					Thread.sleep(checkInterval);
				} catch (Throwable e) {
					logger.log(e);
				}
			}
		}

		private void logDeadNodes(List<BPSMessageExecutorInfo> infos) {
			for (BPSMessageExecutorInfo info : infos) {
				BPSInnerDebuger.record(" @Dead Nodes {"
						+ info.getExecutorName() + ","
						+ info.getLastWorkTime() + ","
						+ info.getLastFreeTime() + "}");
			}

		}

		/**
		 * Moves one dead executor's messages into the current table in the order begin, lock,
		 * transit, commit. Any failure rolls back and is rethrown to run(), which logs it and goes
		 * on to the next node.
		 */
		private void loadMessageToSelf(BPSMessageExecutorInfo info)
				throws Throwable {
			IBPSMessageService messageService = WFServiceFactory
					.getService(IBPSMessageService.class);
			BPSMessagePersistentManager manager = messageService
					.getMessagePersistent();
			TransactionService txService = WFServiceFactory
					.getService(TransactionService.class);

			try {
				txService.begin();
				String from = info.getExecutorName();
				String to = MessageConfig.getCurrentMSGTableName();

				// The lock is taken inside the same transaction before the move, so the lock and
				// the move commit or roll back together.
				manager.lockExecutorMessageRecord(from);// lock
																// executor's
																// data
																// update
				manager.transitMessages(from, to);

				txService.commit();
			} catch (Throwable t) {
				txService.rollback();
				throw t;
			}
		}

		/**
		 * The database time passed in from run() is the reference the manager compares against
		 * deemedDeadInterval.
		 */
		private List<BPSMessageExecutorInfo> checkDeadNodes(long currentTime)
				throws DataAccessException {
			IBPSMessageService messageService = WFServiceFactory
					.getService(IBPSMessageService.class);
			BPSMessagePersistentManager manager = messageService
					.getMessagePersistent();
			return manager.queryDeadExecutorInfoList(MessageConfig
					.getExecTableName(), deemedDeadInterval, currentTime);
		}
	}
}
