/*
 * Pulls batches of messages in state 1 (new) from the current message table, marks them state 2
 * (working) in the database and in memory, then hands each to BPSMessageExecuteQueue. start()
 * records a work timestamp, returns leftover state-2 rows to state 1 under a lock on the executor
 * record, initialises the execute queue, starts the health checker and optionally the assistant,
 * and starts the loader thread last. The stopped flag is shared with the loader thread, which
 * checks it at the top of every pass. An empty poll records a free timestamp and sleeps for the
 * configured interval.
 */
package com.peldelia.workflow.message.engine;

import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.transaction.TransactionService;
import com.peldelia.workflow.commons.logging.impl.WFSysLogger;
import com.peldelia.workflow.message.basic.BPSMessageInfo;
import com.peldelia.workflow.message.basic.IBPSMessage;
import com.peldelia.workflow.message.basic.config.MessageConfig;
import com.peldelia.workflow.message.basic.util.BPSInnerDebuger;
import com.peldelia.workflow.message.persistent.BPSMessagePersistentManager;
import com.peldelia.workflow.message.service.IBPSMessageService;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.List;

/*
 * 消息数据加载器，负责从数据库装载消息数据到内存，供消息处理器执行。
 */
public class MessageLoader {

	private WFSysLogger logger = WFSysLogger.getWFSysLogger(MessageLoader.class);
	private LoaderThread msgLoader;
	private MessageAssistant assistant;
	private ProcessorHealthChecker healthChecker;
	/**
	 * Set false by start() and true by stop(); the loader thread exits only when it sees true.
	 */
	private boolean stopped = false;

	/**
	 * Captured once at construction for the startup steps, while the loader thread re-reads the
	 * table name from MessageConfig on every pass.
	 */
	private String currentTableName = "";

	/**
	 * The threads are created here but not started; Java lets each Thread start only once, so one
	 * MessageLoader supports one start().
	 */
	public MessageLoader() {
		currentTableName = MessageConfig.getCurrentMSGTableName();
		msgLoader = new LoaderThread();
		assistant = new MessageAssistant();
		healthChecker = new ProcessorHealthChecker();
		msgLoader.setName("BPSMessageLoader.LoaderThread");
	}

	public boolean isStopped() {
		return stopped;
	}

	public synchronized void start() {
		stopped = false;
		// 设定工作时间戳
		iamWorkingNow(currentTableName, MessageConfig.getExecTableName());
		// 将当前工作表中状态为被加载的消息更新为新消息
		updateWorkingMessageStatus2New();
		// 启动消息执行引擎
		BPSMessageExecuteQueue.INSTANCE.init();
		// 启动loader健康状况检查器
		healthChecker.start();
		// 启动消息执行健康状况检查器
		if (MessageConfig.isAssistantThreadEnable().equals("true")) {
			assistant.start();
		}
		// 启动loader
		msgLoader.start();

	}

	public synchronized void stop() {
		stopped = true;
		// The flag is set before the interrupt, so when an interrupted sleep returns the loop sees
		// stopped and breaks.
		msgLoader.interrupt();
		// 停止消息执行健康状况检查器
		assistant.stop();
		// 停止loader健康状况检查器
		healthChecker.stop();
		// 停止消息执行引擎
		BPSMessageExecuteQueue.INSTANCE.shutdown();
	}

	private void iamWorkingNow(String myName, String listener) {
		IBPSMessageService messageService = WFServiceFactory
				.getService(IBPSMessageService.class);
		BPSMessagePersistentManager service = messageService
				.getMessagePersistent();
		service.updateLastWorkTime(myName, listener);
	}

	private void updateWorkingMessageStatus2New() {
		TransactionService txServicve = WFServiceFactory
				.getService(TransactionService.class);
		try {
			txServicve.begin();
			// 获得消息持久管理器
			IBPSMessageService messageService = WFServiceFactory
					.getService(IBPSMessageService.class);
			BPSMessagePersistentManager manager = messageService
					.getMessagePersistent();
			// 对自己的执行器记录进行加锁，防止两个事务同时更新
			manager.lockExecutorMessageRecord(currentTableName);
			int uptNum = manager
					.updateWorkingStateMessage2New(currentTableName);
			logger.log("[@message] On message loader start , update working state messages to new state : " + uptNum);
			txServicve.commit();
		} catch (Throwable e) {
			txServicve.rollback();
			logger.log(e);
			throw new WFRuntimeException(e);
		}
	}

	private class LoaderThread extends Thread {
		@Override
		public void run() {
			// A Throwable from any step of a pass is logged at the outer catch and the next pass
			// starts at once.
			while (true) {
				if (stopped) {
					break;
				}
				List<IBPSMessage> messageList = null;
				try {
					String tableName = MessageConfig.getCurrentMSGTableName();
					// 加载状态为新消息(1)的消息
					messageList = loadData(tableName, 1);
					if (messageList.size() == 0) {
						//设定空闲时间戳，表明我是空闲的
						iamFreeNow(tableName, MessageConfig.getExecTableName());
						try {
							// 当消息为空时，休眠一定的时间再检查
							Thread.sleep(MessageConfig.getMSGLoaderWaitInterval());
						} catch (Throwable t) {
							//do nothing
						}
						continue;
					}
					// Rows are switched to state 2 before dispatch; if this throws, no message of
					// the batch is dispatched.
					updateMessageStatus(messageList, tableName);
					/* 将消息交给消息执行器执行 */
					for (IBPSMessage m : messageList) {
						// Caught per message so one failing message does not keep the rest of the
						// batch from the queue.
						try {
							BPSMessageExecuteQueue.INSTANCE.executeMessage(m);
						} catch (Throwable t) {
							logger.log(t);
						}
					}
					BPSInnerDebuger.record(" [@message]------------------- Process messages finished . total : " + messageList.size()
							+ "-----------------------");
				} catch (Throwable t) {
					logger.log("[@message]Message loader : ", t);
				}

			}

		}

		/**
		 * Writes the database time as lastFreeTime on the executor row whose name is the message
		 * table name.
		 */
		private void iamFreeNow(String myName, String listener) {
			IBPSMessageService messageService = WFServiceFactory
					.getService(IBPSMessageService.class);
			BPSMessagePersistentManager service = messageService
					.getMessagePersistent();
			service.updateLastFreeTime(myName, listener);
		}

		/*
		 * 更新消息的状态
		 * 
		 * @param list
		 */
		private void updateMessageStatus(List<IBPSMessage> list,
				String tableName) {
			// The in-memory state is changed only after the commit succeeds; a failure rolls back
			// and rethrows, and the run loop logs it.
			TransactionService txServicve = WFServiceFactory
					.getService(TransactionService.class);
			try {
				txServicve.begin();
				// 获得消息持久管理器
				IBPSMessageService messageService = WFServiceFactory
						.getService(IBPSMessageService.class);
				BPSMessagePersistentManager service = messageService
						.getMessagePersistent();
				service.updateMessages2WorkingState(list, tableName);
				txServicve.commit();
				// 把加载的消息信息更新为正在执行的状态(2)
				for (IBPSMessage message : list) {
					BPSMessageInfo msg = (BPSMessageInfo) message;
					msg.setCurrentState(2);
				}
			} catch (Throwable e) {
				txServicve.rollback();
				throw new WFRuntimeException(e);
			}
		}
	}

	/**
	 * The varargs state is passed through, so loadData(t, 1) asks for state {1}; any Throwable is
	 * wrapped in WFRuntimeException.
	 */
	private List<IBPSMessage> loadData(String tableName, int... state) {
		List<IBPSMessage> messageList = null;
		try {
			// 获得消息持久管理器
			IBPSMessageService messageService = WFServiceFactory
					.getService(IBPSMessageService.class);
			BPSMessagePersistentManager service = messageService
					.getMessagePersistent();
			messageList = service.loadMessageInfoList(tableName,
					MessageConfig.getMaxLoadNum(), state);
		} catch (Throwable e) {
			throw new WFRuntimeException(e);
		}

		return messageList;
	}
}
