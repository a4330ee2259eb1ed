/*
 * Holds the state of one transaction: its change log, the bound JTA transaction and
 * synchronization, and a temporary store of inserted objects. The constructor registers the temp
 * store as an insert listener on the log list. bindTrans first clears any earlier binding, which
 * also empties the log, and then registers the synchronization with the new transaction.
 * rollbackSyncAndClearBinds tells a leftover synchronization that its transaction rolled back
 * before clearing. releseLocks frees all locks held by the thread that built the entity.
 */
package com.peldelia.workflow.model.rt.das.base;

import com.peldelia.workflow.api.ServiceFactory;

import javax.transaction.Status;
import javax.transaction.Transaction;

/**
 * TransactionEntity
 */
public class TransactionEntity
{
    /**
     * Captured when the entity is built. releseLocks uses this thread, not the thread that calls
     * it.
     */
    private Thread                          currentThread  = Thread.currentThread();
    private ObjectLogList                   logList        = new ObjectLogList(this);
    private Transaction                     bindedTrans;

    private ChangeNotifiedSynchronization   registeredSync;

    private TransactionTempStorage          tempStorage    = new TransactionTempStorage();

    public TransactionEntity()
    {
        // Inserted objects are indexed by key in tempStorage as they are logged, and clearing the
        // log also clears that index.
        logList.registeInsertListener(tempStorage);
    }

    public TransactionTempStorage getTransactionTempStorage()
    {
        return tempStorage;
    }

    public ObjectLogList getLogList()
    {
        return logList;
    }

    public Transaction getBindedTrans()
    {
        return bindedTrans;
    }

    public ChangeNotifiedSynchronization getRegisteredSync()
    {
        return registeredSync;
    }

    /**
     * 
     * @param trans
     * @param sync
     * @param isnotify 是否立即通知.true的话ObjectLog写日志时会回调同步对象的changed方法。
     */
    public void bindTrans(Transaction trans, ChangeNotifiedSynchronization sync, boolean isnotify)
    {
        // Clearing first drops the previous transaction, its sync and its log entries before the
        // new ones are set.
        clearBindTrans();
        try
        {
            bindedTrans = trans;
            logList.setNotifyChange(isnotify);
            registeredSync = sync;
            bindedTrans.registerSynchronization(sync);
        }
        catch (Throwable e)
        {
            // If registerSynchronization fails, the half-set binding is cleared again before the
            // wrapped exception is thrown.
            clearBindTrans();
            throw new RuntimeException("Exception when registerSynchronization", e);
        }
    }

    public void rollbackSyncAndClearBinds()
    {
        System.out.println("!!!Important Warning! rollbackSyncAndClearBinds, a new tx is started before a old transaction is rollback or commit. now to rollback the old sync in the instancePool.thread="
                    + Thread.currentThread().getName());
        System.err.println("!!!Important Warning! rollbackSyncAndClearBinds, a new tx is started before a old transaction is rollback or commit. now to rollback the old sync in the instancePool.thread="
                    + Thread.currentThread().getName());
        // Requires a sync from an earlier bindTrans; after clearBindTrans this throws.
        if (registeredSync == null)
        {
            throw new RuntimeException("Shoudln't be null!");
        }
        registeredSync
                    .afterCompletion(Status.STATUS_ROLLEDBACK);
        clearBindTrans();
    }

    public void clearBindTrans()
    {
        bindedTrans = null;
        registeredSync = null;
        // Emptying the list also makes the listeners, including tempStorage, run toClear.
        logList.clear();
    }

    /**
     * 释放本事务实体拥有的所有锁
     */
    public void releseLocks()
    {
        // Releases every lock held by the creating thread, passing an empty string as the second
        // argument.
        ServiceFactory.getLockService().releaseAll(currentThread, "");
    }
}
