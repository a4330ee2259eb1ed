/*
 * Runs a background thread that, every check interval, asks the executor table for executors
 * inactive longer than the deemed-dead interval, measured against the database clock. For each
 * such executor whose message table passes a size check, it moves that table's messages into this
 * node's current message table in one transaction, so messages left by a dead node are still run
 * here. start and stop set a shared stopped flag that the thread's loop checks on each pass.
 */
package com.peldelia.workflow.message.engine;

import com.peldelia.workflow.api.transaction.TransactionService;
import com.peldelia.workflow.commons.logging.impl.WFSysLogger;
import com.peldelia.workflow.message.basic.BPSMessageExecutorInfo;
import com.peldelia.workflow.message.basic.config.MessageConfig;
import com.peldelia.workflow.message.basic.util.BPSInnerDebuger;
import com.peldelia.workflow.message.persistent.BPSMessagePersistentManager;
import com.peldelia.workflow.message.persistent.DBTimeUtil;
import com.peldelia.workflow.message.persistent.SQLTemplateExt;
import com.peldelia.workflow.message.service.IBPSMessageService;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.List;

/**
 *
 * 消息相关辅助线程
 * 确保执行器的可靠运行
 * 
 */
public class MessageAssistant {
    
    /**
     * Read by the assistant thread's loop before each pass; stop sets it and interrupts the thread
     * so a pending sleep ends early.
     */
    boolean stopped = false;
    
    /**
     * The intervals are read from MessageConfig once, when this MessageAssistant is constructed.
     */
    private AssistantThread assistant = new AssistantThread(MessageConfig.getCheckDeadInterval(),
            MessageConfig.getDeemedDeadInterval());

    public MessageAssistant() {
        assistant.setName("Executor.MessageAssistantThread");
    }

    public synchronized void start() {
        stopped = false;
        // A Thread object can be started only once, so calling start again, even after stop,
        // throws IllegalThreadStateException.
        assistant.start();
    }

    public synchronized void stop() {
        stopped = true;
        assistant.interrupt();
    }
    
    public static void main(String[] args) {
    }
    
    private class AssistantThread extends Thread {

        private WFSysLogger logger = WFSysLogger.getWFSysLogger(AssistantThread.class);
        
        private long checkInterval = 10000;
        
        private long deemedDeadInterval = 60000;
        
        AssistantThread(long cdInterval, long ddInterval) {
            checkInterval = cdInterval;
            deemedDeadInterval = ddInterval;
        }
        
        /**
         * Each pass queries dead executors, logs them in debug mode, moves their messages, then
         * sleeps checkInterval. With the defaults it checks every 10000 ms for executors idle over
         * 60000 ms. Any Throwable in a pass is logged and the loop continues until stopped is set.
         */
        @Override
        public void run() {
            while (!stopped) {
                try {
                    List<BPSMessageExecutorInfo> infos = null;
                    long currentTime = 0;
                    try {
                        // The database clock is used so the inactivity comparison does not depend
                        // on this machine's clock.
                        currentTime = DBTimeUtil.getDBCurrentTime();
                        infos = checkDeadNodes(currentTime);
                    } catch (Throwable t) {
                        t.printStackTrace();
                        logger.log(t);
                        // After a failed query the thread waits a full interval before trying
                        // again rather than retrying at once.
                        try {
                            Thread.sleep(checkInterval);
                        } catch (InterruptedException e) {
                        }
                        continue;
                    }
                    //超出指定时间未活动
                    logDeadNodes(infos);
                    for (BPSMessageExecutorInfo info : infos) {
                        try {
                            //判断待定的消息表是否少于20万
                            String table = info.getExecutorName();
                            // A table that fails the size check is skipped and logged, and is
                            // checked again on the next pass.
                            if (!SQLTemplateExt.isMessageCountLessThanDefault(table)) {
                                logger.log("[@message] Message in " + table + "greater than 200000 ! ");
                                continue;
                            }
                            //Load数据
                            loadMessageToSelf(info);
                        } catch (Throwable e) {
                            e.printStackTrace();
                            // A failure for one executor is logged and does not stop the others in
                            // the same pass.
                            logger.log("[@message] Transit message data error !", e);
                        }
                    }
                    // An interrupt from stop ends this sleep with InterruptedException. The outer
                    // catch logs it, and the loop then sees stopped and exits.
                    Thread.sleep(checkInterval);
                } catch (Throwable e) {
                    logger.log(e);
                }
            }
        }
        
        /**
         * 记录死机节点信息
         * @param infos
         */
        private void logDeadNodes(List<BPSMessageExecutorInfo> infos) {
            // The output appears only when BPSInnerDebuger.DEBUG_MODLE is true.
            for (BPSMessageExecutorInfo info : infos) {
                BPSInnerDebuger.record(" @Dead Nodes {" + info.getExecutorName() + "," + info.getLastWorkTime() + ","
                        + info.getLastFreeTime() + "}");
            }
        }
        
        /**
         * Locks the dead executor's record and then moves its messages to this node's current
         * table, both inside one transaction. Any failure rolls back and is rethrown so run logs
         * it per executor.
         */
        private void loadMessageToSelf(BPSMessageExecutorInfo info) throws Throwable {
            IBPSMessageService messageService = WFServiceFactory.getService(IBPSMessageService.class);
            BPSMessagePersistentManager mpm = messageService.getMessagePersistent();
            TransactionService txService = WFServiceFactory.getService(TransactionService.class);
            try {
                txService.begin();
                String from = info.getExecutorName();
                String to = MessageConfig.getCurrentMSGTableName();
                mpm.lockExecutorMessageRecord(from);
                mpm.transitMessages(from, to);
                txService.commit();
            } catch (Throwable t) {
                txService.rollback();
                throw t;
            }
        }
        
        private List<BPSMessageExecutorInfo> checkDeadNodes(long currentTime) throws DataAccessException {
            IBPSMessageService messageService = WFServiceFactory.getService(IBPSMessageService.class);
            BPSMessagePersistentManager mpm = messageService.getMessagePersistent();
            // Executors are looked up in the prefix plus "EXECUTOR" table, passing the deemed-dead
            // interval and the database time as the cutoff.
            return mpm.queryDeadExecutorInfoList(MessageConfig.getExecTableName(), deemedDeadInterval, currentTime);
        }
    }
}
