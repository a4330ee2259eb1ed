/*
 * Holds the per-transaction state of one thread: the object log list, pending notify messages,
 * locked instance IDs, a temp storage and the parent process and activity IDs. bindTrans attaches
 * a JTA Transaction and registers a ChangeNotifiedSynchronization on it, first clearing any
 * earlier binding. clearBindTrans empties the lists and resets the IDs. rollbackSyncAndClearBinds
 * first drives the old sync through a rolled-back completion, then clears. The temp storage is
 * linked to the log list once, in the constructor, and no clear removes it.
 */
package com.peldelia.workflow.model.rt.das.base;

import com.peldelia.workflow.api.lock.LockService;
import com.peldelia.workflow.service.das.model.notify.ChangeNotifiedSynchronization;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import javax.transaction.Status;
import javax.transaction.Transaction;

/**
 * 记录了事务对应的相关信息，例如：LogList. <br>
 */
public class TransactionEntity {

    /**
     * Captured once when the entity is built, so releseLocks acts for the creating thread even
     * when another thread calls it.
     */
    private Thread currentThread = Thread.currentThread();

    /**
     * Built in the field initializer with a reference back to this entity, before the constructor
     * body runs.
     */
    private ObjectLogList logList = new ObjectLogList(this);

    private Transaction bindedTrans;

    private ChangeNotifiedSynchronization registeredSync;
    
    private TransactionTempStorage tempStorage;

	/**
	 * 保存此次事务操作产生的消息通知
	 */
	private NotifyMessageList msgList = new NotifyMessageList();
	
	/**
	 * 此次事务操作中，锁定的实例ID。
	 */
	private LockedInstanceSet lockedList = new LockedInstanceSet();
	
	/**
	 * parent process / activity instance id recorded during the transaction, reset when the binding is cleared.
	 */
    private long parentProcInstID = 0;
    private long parentActInstID = 0;

    public TransactionEntity(){
        tempStorage = new TransactionTempStorage();
        // Links tempStorage to logList through registeInsertListener; this happens only here, and
        // clearBindTrans leaves both the link and tempStorage as they are.
        logList.registeInsertListener(tempStorage);
    }    

    public TransactionTempStorage getTransactionTempStorage(){
        return tempStorage;
    }

    /**
     * @return the logList
     */
    public ObjectLogList getLogList() {
        return logList;
    }

    /**
     * @return the bindedTrans
     */
    public Transaction getBindedTrans() {
        return bindedTrans;
    }

    /**
     * @return the registeredSync
     */
    public ChangeNotifiedSynchronization getRegisteredSync() {
        return registeredSync;
    }

    public void bindTrans(Transaction trans,
            ChangeNotifiedSynchronization sync,boolean isnotify) {

        // Clearing first means a rebind starts with empty log, message and lock lists and both
        // parent IDs at zero.
        clearBindTrans();
        try {
            this.bindedTrans = trans;
            logList.setNotifyChange(isnotify);
            registeredSync = sync;
            // If registration throws, the catch clears the binding again so no half-bound
            // transaction remains, and the cause is wrapped in a RuntimeException.
            bindedTrans.registerSynchronization(sync);
        } catch (Throwable e) {
            clearBindTrans();
            throw new RuntimeException(
                    "Exception when registerSynchronization", e);
        }

    }

    public void rollbackSyncAndClearBinds() {
        System.out.println("!!!Important Warning! "
                + "rollbackSyncAndClearBinds, a new tx is started before a old transaction is rollback or commit. "
                + "now to rollback the old sync in the instancePool."
                + "thread=" + Thread.currentThread().getName());
        System.err.println("!!!Important Warning! "
                + "rollbackSyncAndClearBinds, a new tx is started before a old transaction is rollback or commit. "
                + "now to rollback the old sync in the instancePool."
                + "thread=" + Thread.currentThread().getName());

        // Precondition: bindTrans must have registered a sync, otherwise there is nothing to roll
        // back.
        if (this.registeredSync == null) {
            throw new RuntimeException("Shoudln't be null!");
        }

        // Tells the old sync that its transaction ended as rolled back; only after that is the
        // binding cleared.
        registeredSync.afterCompletion(Status.STATUS_ROLLEDBACK);
        clearBindTrans();
    }

    public void clearBindTrans() {
        this.bindedTrans = null;
        this.registeredSync = null;

        this.logList.clear();
        this.msgList.clear();
        this.lockedList.clear();

        // Zero is the unset value for both parent IDs, the same as their initial values.
        parentActInstID = 0;
        parentProcInstID = 0;
    }
    
    public void releseLocks() {
        // Asks the LockService to release every lock held by the thread captured at construction,
        // with an empty string as the second argument.
        WFServiceFactory.getService(LockService.class).releaseAll(
                currentThread, "");
    }

	public NotifyMessageList getNotifyMessageList() {
		return msgList;
	}

	public LockedInstanceSet getLockedInstanceSet() {
		return lockedList;
	}

	/**
	 * @return the parentProcInstID
	 */
	public long getParentProcInstID() {
		return parentProcInstID;
	}

	/**
	 * @param parentProcInstID the parentProcInstID to set
	 */
	public void setParentProcInstID(long parentProcInstID) {
		this.parentProcInstID = parentProcInstID;
	}

	/**
	 * @return the parentActInstID
	 */
	public long getParentActInstID() {
		return parentActInstID;
	}

	/**
	 * @param parentActInstID the parentActInstID to set
	 */
	public void setParentActInstID(long parentActInstID) {
		this.parentActInstID = parentActInstID;
	}
}
