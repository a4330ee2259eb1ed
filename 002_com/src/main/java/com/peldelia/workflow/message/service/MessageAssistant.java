/*
 * Background watcher that, on a fixed interval, asks the database for executor nodes whose last
 * status report is too old and moves their messages to this node's message table. start and stop
 * flip the shared stopped flag and interrupt the thread. Each dead node's messages move in their
 * own transaction, so one failure is rolled back and logged without blocking the rest.
 */
package com.peldelia.workflow.message.service;

import com.peldelia.workflow.api.transaction.TransactionService;
import com.peldelia.workflow.commons.logging.impl.WFSysLogger;
import com.peldelia.workflow.message.basic.BPSMessageExecutorInfo;
import com.peldelia.workflow.message.basic.config.MessageConfig;
import com.peldelia.workflow.message.basic.util.BPSInnerDebuger;
import com.peldelia.workflow.message.persistent.BPSMessagePersistentManager;
import com.peldelia.workflow.message.persistent.DBTimeUtil;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.List;

/**
 * 检查死节点，并将其消息转移到当前节点
 *  
 */
public class MessageAssistant {

	/**
	 * Read by the worker thread on each pass; once true, the loop exits after its current pass.
	 */
	boolean stopped = false ;
	
	/**
	 * Both intervals are read from MessageConfig once, when this object is constructed.
	 */
	private AssistantThread assistant = new AssistantThread(MessageConfig.getCheckDeadInterval(),MessageConfig.getDeemedDeadInterval());
	
	public MessageAssistant() {
		assistant.setName("Executor.MessageAssistantThread");
	}
	
	public synchronized void start(){
		this.stopped = false ;
		assistant.start();
	}
	
	public synchronized void stop(){
		this.stopped = true ;
		assistant.interrupt();
	}
	
	public static void main(String[] args) {
	}

	private class AssistantThread extends Thread{
		private WFSysLogger logger = WFSysLogger.getWFSysLogger(AssistantThread.class) ;
		private long checkInterval = 10000 ;
		private long deemedDeadInterval =60000 ; 
		
		AssistantThread(long cdInterval,long ddInterval){
			this.checkInterval = cdInterval ;
			this.deemedDeadInterval = ddInterval ;
		}
		
		/**
		 * 如果一个节点超过 {@link #deemedDeadInterval} 没有给服务器报告状态，就被认定为死节点，其消息转移到当前节点。
		 */
		public void run() {
			while(!stopped){
				try{
					List<BPSMessageExecutorInfo> infos = null;
					long currentTime = 0 ;
					try{
						// Database time is used rather than the local clock, so every node
						// measures age against the same clock.
						currentTime = DBTimeUtil.getDBCurrentTime();
						infos = checkDeadNodes(currentTime);
					}catch (Throwable e) {
						e.printStackTrace();
						logger.log(e);
						try {
							// After a failed lookup the loop waits a full interval and retries; an
							// interrupt during that wait just restarts the loop, where stopped is
							// checked.
							Thread.sleep(checkInterval);
							continue ;
						} catch (InterruptedException e1) {
							continue ;
						}
					}
					logDeadNodes(infos);
					for(BPSMessageExecutorInfo info:infos){
						try{					
							loadMessageToSelf(info);
						}catch (Throwable e) {
							e.printStackTrace();
							logger.log("[@message]"+ " Transit message data error !",e);
						}
					}
					// An interrupt from stop lands here and is caught by the outer handler, after
					// which the while test sees stopped and exits.
					Thread.sleep(checkInterval);
				}catch (Throwable e) {
					logger.log(e);
				}
			}
		}

		private void logDeadNodes(List<BPSMessageExecutorInfo> infos) {
			for(BPSMessageExecutorInfo info:infos){
				BPSInnerDebuger.record(" @Dead Nodes {"+info.getExecutorName()+","+info.getLastWorkTime()+","+info.getLastFreeTime()+'}');
			}
		}

		private void loadMessageToSelf(BPSMessageExecutorInfo info) throws Throwable {
			IBPSMessageService messageService = (IBPSMessageService)WFServiceFactory.getService(IBPSMessageService.class);
			BPSMessagePersistentManager manager = messageService.getMessagePersistent();
			TransactionService txService = (TransactionService)WFServiceFactory.getService(TransactionService.class);
			try{
				txService.begin();
				String from = info.getExecutorName() ;
				String to = MessageConfig.getCurrentMSGTableName() ;
				
				// Locking the source executor's record inside the transaction means the lock and
				// the transfer commit or roll back together.
				manager.lockExecutorMessageRecord(from);
				manager.transitMessages(from,to);
				
				txService.commit();
			}catch (Throwable t) {
				txService.rollback();
				throw t ;
			}
		}
		
		/**
		 * 查询超过 {@link #deemedDeadInterval} 未报告状态的节点
		 * 
		 * @param currentTime 数据库当前时间
		 * @return
		 * @throws DataAccessException 
		 */
		private List<BPSMessageExecutorInfo> checkDeadNodes(long currentTime) throws DataAccessException {
			IBPSMessageService messageService = (IBPSMessageService)WFServiceFactory.getService(IBPSMessageService.class);
			BPSMessagePersistentManager manager = messageService.getMessagePersistent();
			return manager.queryDeadExecutorInfoList(MessageConfig.getExecTableName(),deemedDeadInterval,currentTime);
		}
	}
}
