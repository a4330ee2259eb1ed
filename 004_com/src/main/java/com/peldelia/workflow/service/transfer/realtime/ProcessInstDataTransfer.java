/*
 * Moves a finished process instance's workflow rows into history tables away from the caller's
 * thread. start builds a bounded thread pool from configuration. processHasStopped captures the
 * instance ID and the caller's user object and queues a task. dotransfer runs that task in its own
 * transaction: restore the user context, lock the instance, transfer it, commit, then drop the
 * cached instance. start must run before processHasStopped because the pool is created there, and
 * stop shuts the pool down. Failures are rolled back and logged inside the worker, so the caller
 * never sees them.
 */
package com.peldelia.workflow.service.transfer.realtime;

import com.allavan.data.datacontext.DataContextManager;
import com.allavan.data.datacontext.UserObject;
import com.peldelia.ext.data.datacontext.http.MUODataContext;
import com.peldelia.workflow.api.IWFInstancePool;
import com.peldelia.workflow.api.engine.EngineContextManager;
import com.peldelia.workflow.api.lock.LockService;
import com.peldelia.workflow.api.transaction.TransactionService;
import com.peldelia.workflow.commons.config.WFConfiguration;
import com.peldelia.workflow.commons.config.WFConfigurationHelper;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.service.das.DataAccessService;
import com.peldelia.workflow.service.framework.AbstractService;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ProcessInstDataTransfer extends AbstractService implements IProcInstRealTimeTransferService {

    private static WFTraceLogger      logger  = WFTraceLogger.getWFTraceLogger(ProcessInstDataTransfer.class);
    /**
     * Created by start and null until then, so start must run before processHasStopped or stop.
     */
    private ThreadPoolExecutor        service = null;

    public void start() {

        // Defaults are used when a configured value is not a parseable integer. Each value is
        // parsed separately, so one bad setting leaves the others as configured.
        int coreThreads = 50; // 核心线程数
        int maxThreads = 100; // 线程池同时最多运行的线程数
        int maxQueueSize = 100000; // 等待队列最多的大小 会占用内存

        WFConfiguration cfg = WFConfigurationHelper.retrieveWFConfiguration();

        try {
            coreThreads = Integer.parseInt(cfg.getDataTransCorePoolSize());
        } catch (NumberFormatException e) {
            System.out.println("Data transfer's core threads use default num : " + coreThreads);
        }

        try {
            maxThreads = Integer.parseInt(cfg.getDataTransThreadPoolMaxSize());
        } catch (NumberFormatException e) {
            System.out.println("Data transfer's max threads use default num : " + maxThreads);
        }

        try {
            maxQueueSize = Integer.parseInt(cfg.getDataTransThreadPoolMaxQueueSize());
        } catch (NumberFormatException e) {
            System.out.println("Data transfer's queue size use default num : " + maxQueueSize);
        }

        // The queue is bounded at maxQueueSize, so threads beyond coreThreads are added only once
        // it is full, and idle extra threads end after 10 seconds. When both the queue and
        // maxThreads are full, execute rejects the task with RejectedExecutionException under the
        // default policy.
        service = new ThreadPoolExecutor(coreThreads, maxThreads, 10, TimeUnit.SECONDS,
                                         new LinkedBlockingQueue<Runnable>(maxQueueSize));
    }

    @Override
    public void stop() {
        // shutdown lets tasks already queued finish but accepts no new ones, so a
        // processHasStopped call after stop is rejected.
        service.shutdown();
    }

    public void processHasStopped(final long procInstID) {

        // 迁移在线程池中异步执行，并在新线程中开启独立的事务
        final ProcIDEntity pe = new ProcIDEntity();
        pe.procInstID = procInstID;
        // The user object is read here on the calling thread and carried to the worker, which
        // rebuilds a user context from it in initMuo.
        pe.user = (UserObject) EngineContextManager.current().getUserObject();

        service.execute(new Runnable() {
            public void run() {
                dotransfer(pe);
            }
        });
    }

    public Class<?> getServiceInterface() {
        return IProcInstRealTimeTransferService.class;
    }

    public void init() {

    }

    // 此方法只用于测试事务
    public static void main(String[] args)
        throws InterruptedException {
        // Submits IDs 0 to 99, waits five seconds, then submits the same IDs again, so each ID is
        // queued twice.
        ProcessInstDataTransfer transfer = new ProcessInstDataTransfer();
        transfer.start();

        for (int i = 0; i < 100; i++) {
            transfer.processHasStopped(i);
        }
        Thread.sleep(5000);
        for (int i = 0; i < 100; i++) {
            transfer.processHasStopped(i);
        }

    }

    /**
     * Carries what the worker needs. The user may be null, in which case dotransfer sets up no
     * user context.
     */
    class ProcIDEntity {

        long       procInstID = 0L;
        UserObject user       = null;
    }

    private void dotransfer(ProcIDEntity pe) {
        long procInstID = pe.procInstID;
        // 流程走完时需要将相关的表迁移到历史表
        try {
            if (pe.user != null) {
                // 初始化用户上下文
                initMuo(pe.user);
            }
            // Locking and transferring happen between begin and commit, so a failure in either is
            // undone by the rollback in the catch block.
            WFServiceFactory.getService(TransactionService.class).begin();

            logger.log(20000,
                       "Start transfer process instance to history table. Begin transaction. [ProcessInstID: "
                               + procInstID + ", Time: " + CalenderUtil.getSpitTimeString(System.currentTimeMillis()));

            // The instance lock is taken inside the transaction, before any rows are moved.
            WFServiceFactory.getService(LockService.class).lockProcInstance(procInstID, "transfer-history");
            WFServiceFactory.getService(DataAccessService.class).transferToHistory(pe.procInstID);

            logger.log(20000,
                       "Success transfer process instance to history table. Commit transaction. [ProcessInstID: "
                               + procInstID + ", Time: "
                               + CalenderUtil.getSpitTimeString(System.currentTimeMillis()));

            WFServiceFactory.getService(TransactionService.class).commit();
            // 事务成功后释放缓存
            WFServiceFactory.getService(IWFInstancePool.class).invalidateProcessInstance(procInstID);
        } catch (Throwable e) {
            // Any Throwable, including errors, is caught here, so the pool thread keeps running
            // and nothing reaches the caller.
            WFServiceFactory.getService(TransactionService.class).rollback();

            logger.log("Fail transfer process instance to history table. Rollback transaction. [ProcessInstID: "
                               + procInstID + ", Time: "
                               + CalenderUtil.getSpitTimeString(System.currentTimeMillis()),
                       e);

            // After a failure the worker pauses for one second before it takes its next task.
            sleepSilence(1000);

        } finally {
            // This runs on both success and failure, so the pooled thread does not carry this
            // user's context into its next task.
            if (pe.user != null) {
                // 清除初始化过的用户上下文
                resetMuo();
            }
        }
    }

    /**
     * Wraps the user object in a one-entry map under userObject and installs it as the current
     * data context.
     */
    private void initMuo(UserObject user) {
        Map map = new HashMap();
        map.put("userObject", user);
        MUODataContext context = new MUODataContext(map, new String[] { "userObject" });
        DataContextManager.current().setMUODataContext(context);
    }

    private void resetMuo() {
        DataContextManager.current().reset();
    }

    /**
     * Sleeps for the given number of milliseconds and ignores interruption or any other Throwable.
     */
    private void sleepSilence(long i) {
        try {
            Thread.sleep(i);
        } catch (Throwable i1) {
        }

    }

}
