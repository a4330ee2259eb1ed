/*
 * Runs a background thread that periodically asks the executor table for executors deemed dead,
 * measured against the database's current time, and moves each one's pending and in-progress
 * messages into this node's message table. start, stop and the thread's loop share the stopped
 * flag; stop also interrupts the thread so a sleeping loop wakes and rechecks the flag. Each
 * transfer runs in its own transaction after locking the dead executor's row, so a failure on one
 * executor is logged and the loop goes on with the next.
 */
package com.peldelia.workflow.message.engine;

import com.peldelia.workflow.api.transaction.TransactionService;
import com.peldelia.workflow.commons.logging.impl.WFSysLogger;
import com.peldelia.workflow.message.basic.BPSMessageExecutorInfo;
import com.peldelia.workflow.message.basic.config.MessageConfig;
import com.peldelia.workflow.message.basic.util.BPSInnerDebuger;
import com.peldelia.workflow.message.persistent.BPSMessagePersistentManager;
import com.peldelia.workflow.message.persistent.SQLTemplateExt;
import com.peldelia.workflow.message.service.IBPSMessageService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.framework.WFServiceFactory;
import com.peldelia.workflow.util.DBTimeUtil;

import java.util.List;

/**
 * 异步任务辅助管理类<br>
 * 定期检测死亡的执行器节点，并将其消息转移到当前节点的消息表
 */
public class MessageAssistant {

	
	boolean stopped  = false;
	
	/**
	 * Both intervals are read once from MessageConfig when the instance is built, overwriting the
	 * defaults declared in AssistantThread.
	 */
	private AssistantThread assistant = new AssistantThread(MessageConfig.getCheckDeadInterval(),MessageConfig.getDeemedDeadInterval());

	public MessageAssistant(){
		assistant.setName("Executor.MessageAssistantThread");
	}
	/**
	 * 启动
	 */
	public synchronized void start(){
		stopped = false;
		assistant.start();
	}
	
	/**
	 * 停止
	 */
	public synchronized void stop(){
		stopped = true;
		assistant.interrupt();
	}
	
	
	private class AssistantThread extends Thread{

		private WFSysLogger logger = WFSysLogger.getWFSysLogger(AssistantThread.class);

		private long checkInterval = 10000;
		
		private long deemedDeadInterval = 60000;
		
	
		AssistantThread(long cdInterval,long ddInterval){
			checkInterval = cdInterval;
			deemedDeadInterval = ddInterval;
		}
		
		@Override
		public void run() {
			while (!stopped ) {
				try{
					List<BPSMessageExecutorInfo> infos = null;
					long currentTime = 0;
					try{
						// Time comes from the database, the same source that updateLastWorkTime
						// and updateLastFreeTime write, so the dead check and the heartbeats use
						// one clock.
						currentTime = DBTimeUtil.getDBCurrentTime();
						
						infos = checkDeadNodes(currentTime);
					}catch(Throwable t){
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
					for(BPSMessageExecutorInfo info : infos){
						try{
							// The executor name is also that executor's message table name, used
							// both for the count check and as the transfer source.
							String table = info.getExecutorName();
							// A table that fails the count check is only logged; its messages stay
							// where they are and the table comes up again on a later cycle if
							// still listed as dead.
							if(!SQLTemplateExt.isMessageCountLessThanDefault(table)){
								logger.log("[@message] Message in " + table + "greater than 200000 ! " );
							}else{
								loadMessageToSelf(info);
							}
						}catch(Throwable e){
							e.printStackTrace();
							logger.log("[@message] Transit message data error !", e);
						}
					}
					Thread.sleep(checkInterval);
				}catch(Throwable e ){
					logger.log(e);
				}
			}
		}

		private void logDeadNodes(List<BPSMessageExecutorInfo> infos) {
			for(BPSMessageExecutorInfo info : infos){
				BPSInnerDebuger.record(" @Dead Nodes {" + info.getExecutorName()+","+info.getLastWorkTime()+","+info.getLastFreeTime()+"}");
			}
			
		}

		/**
		 * 将所有待转移的消息转移到当前节点的消息表
		 * @param info 死亡节点信息
		 * @throws Throwable
		 */
		private void loadMessageToSelf(BPSMessageExecutorInfo info) throws Throwable {
			
			IBPSMessageService messageService = WFServiceFactory.getService(IBPSMessageService.class);
			BPSMessagePersistentManager mpm =  messageService.getMessagePersistent();
			TransactionService txService = WFServiceFactory.getService(TransactionService.class);
			try{
				txService.begin();
				String from = info.getExecutorName();
				String to = MessageConfig.getCurrentMSGTableName();
				mpm.lockExecutorMessageRecord(from);
				mpm.transitMessages(from, to);
				txService.commit();
			}catch(Throwable t){
				txService.rollback();
				throw t;
			}
		}

		
		/**
		 * 检测是否有引擎节点出现故障
		 * @return 死亡节点信息列表
		 * @throws DataAccessException
		 */
		private List<BPSMessageExecutorInfo> checkDeadNodes(long currentTime) throws DataAccessException {
			IBPSMessageService messageService = WFServiceFactory.getService(IBPSMessageService.class);
			BPSMessagePersistentManager mpm =  messageService.getMessagePersistent();
			return 	mpm.queryDeadExecutorInfoList(MessageConfig.getExecTableName(),deemedDeadInterval,currentTime);
		}
	}
	
	public static void main(String[] args) {
		
	}

}
