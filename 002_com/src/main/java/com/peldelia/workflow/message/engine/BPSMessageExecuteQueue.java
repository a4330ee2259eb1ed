/*
 * Runs engine messages on a fixed-size thread pool with a bounded queue, sized from MessageConfig
 * when the singleton INSTANCE is built. init must create the pool before executeMessage is called;
 * executeMessage blocks and retries while the pool is full. Each MessageRunnable hands the message
 * back through SafeStop if the loader has stopped. Otherwise it runs BPSEngineMessageConsumer on
 * messages in state 2 and writes the outcome to the current message table, trying the write up to
 * three times.
 */
package com.peldelia.workflow.message.engine;

import com.peldelia.workflow.commons.logging.impl.WFSysLogger;
import com.peldelia.workflow.message.basic.BPSMessageInfo;
import com.peldelia.workflow.message.basic.IBPSMessage;
import com.peldelia.workflow.message.basic.config.MessageConfig;
import com.peldelia.workflow.message.basic.util.BPSInnerDebuger;
import com.peldelia.workflow.message.engine.startup.EngineMessageCenter;
import com.peldelia.workflow.message.persistent.BPSMessagePersistentManager;
import com.peldelia.workflow.message.service.IBPSMessageService;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 消息执行器线程池
 * 
 */
public class BPSMessageExecuteQueue {
    
    /**
     * Built when the class loads, so the MessageConfig values read in the constructor are the ones
     * present at that moment.
     */
    public static BPSMessageExecuteQueue INSTANCE = new BPSMessageExecuteQueue();
    
    private ExecutorService service;
    
    /**
     * These initial values are always replaced by the constructor's MessageConfig reads.
     */
    private int nThreads = 10;
    
    int queueLength = 100;
    
    long sleepTime = 300;
    
    private BPSMessageExecuteQueue() {
        nThreads = MessageConfig.getMaxThreadNum();
        queueLength = MessageConfig.getMaxThreadQueueLength();
        sleepTime = MessageConfig.getThreadWaitInterval();
    }
    
    /**
     * Blocks the caller, retrying every sleepTime ms, until the pool accepts the task or the pool
     * is shut down.
     */
    public void executeMessage(final IBPSMessage message) {
        boolean sendok = false;
        // 线程池队列已满时等待后重试提交
        while (!sendok) {
            try {
                // If init has not run, service is null and this throws NullPointerException, which
                // the RejectedExecutionException catch does not handle.
                service.submit(new MessageRunnable(message));
                sendok = true;
            } catch (RejectedExecutionException e) {
                // A shut-down pool also rejects tasks; returning here stops the retry loop from
                // spinning forever, and the message is not run.
                if (service.isShutdown()) {
                    return;
                }
                try {
                    // An interrupted sleep is ignored and the loop tries again.
                    Thread.sleep(sleepTime);
                } catch (Throwable t) {
                }
            }
        }
    }
    
    public void init() {
        // Core and maximum size are both nThreads, so the pool never grows past it. With 100
        // threads and a 100-slot queue, a task submitted while 200 are running or waiting is
        // rejected and retried by executeMessage.
        service = new ThreadPoolExecutor(nThreads, nThreads, 0l, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(
                queueLength));
    }
    
    public void shutdown() {
        // Tasks already queued still run; later executeMessage calls return at the isShutdown
        // check without running.
        service.shutdown();
    }
    
    static class MessageRunnable implements Runnable {
        
        private IBPSMessage message = null;
        
        private WFSysLogger logger = WFSysLogger.getWFSysLogger(BPSMessageExecuteQueue.class);
        
        MessageRunnable(IBPSMessage q) {
            message = q;
        }
        
        public void run() {
            try {
                MessageLoader loader = EngineMessageCenter.instance.getLoader();
                // Once the loader reports stopped, the message is handed to
                // SafeStop.modifyToReadyState by ID and is not run.
                if (loader.isStopped()) {
                    SafeStop.modifyToReadyState(message.getMessageID());
                    System.out.println("Because stopped,discard Message:" + message.getMessageID());
                    return;
                }

                boolean isSucess = true;
                IBPSMessageService messageService = WFServiceFactory.getService(IBPSMessageService.class);
                BPSMessagePersistentManager persistentService = messageService.getMessagePersistent();
                BPSMessageInfo info = (BPSMessageInfo) message;
                Throwable th = null;
                long beginTime = System.currentTimeMillis();
                // Messages in any state other than 2 are skipped without a state write.
                if (info != null && info.getCurrentState() == 2) {
                    try {
                        BPSEngineMessageConsumer.process(message);
                    } catch (Throwable t) {
                        isSucess = false;
                        th = t;
                    }
                    BPSInnerDebuger.record(
                            "[@MSGDebuger] Message processed .messageID: " + info.getMessageID() + " result : "
                                    + isSucess, th, beginTime);
                    // Writes the outcome, trying up to three times with a 2000 ms pause after each
                    // failure. For example, two failed writes and then a success leave retry at 2,
                    // and no warning is logged.
                    int retry = 0;
                    while (retry < 3) {
                        try {
                            if (!isSucess) {
                                // State 4 is set on the in-memory message before the write, so it
                                // stays changed even if every write fails.
                                info.setCurrentState(4);
                                persistentService.update(info, MessageConfig.getCurrentMSGTableName());
                                logger.log("[@message] execute message with error . [@messageID] " + info.getMessageID(),
                                        th);
                            } else {
                                // On success the row is either deleted or moved to state 3,
                                // depending on MessageConfig.isAutoDeleteMessage.
                                if (MessageConfig.isAutoDeleteMessage()) {
                                    persistentService.delete(info, MessageConfig.getCurrentMSGTableName());
                                } else {
                                    info.setCurrentState(3);
                                    persistentService.update(info, MessageConfig.getCurrentMSGTableName());
                                }
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                            retry++;
                            logger.log(t);
                            // An interrupt during this pause throws InterruptedException out of
                            // the loop to the outer catch, which logs it and skips the warning
                            // below.
                            Thread.sleep(2000);
                            continue;
                        }
                        break;
                    }
                    // After three failed writes the stored state is left as it was, and the log
                    // reports the intended state and message ID.
                    if (retry >= 3) {
                        String msg = new StringBuilder()
                                .append("[@message] Finish message state error in ")
                                .append(retry)
                                .append(" times , the state of message will not be update !")
                                .append(" You can update message state by yourself . The message ID is : ")
                                .append(info.getMessageID()).append(", State is : ").append(info.getCurrentState())
                                .toString();
                        BPSInnerDebuger.record(msg);
                        logger.log(msg);
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
                logger.log(t);
            }
        }
    }
}
