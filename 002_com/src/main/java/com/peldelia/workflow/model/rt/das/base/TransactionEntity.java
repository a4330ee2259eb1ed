/*
 * Holds the transaction state for the workflow runtime: the object change log, pending
 * notification messages, locked instances, temp storage, and the JTA Transaction and
 * synchronization currently bound. bindTrans first clears any earlier state and then registers the
 * synchronization with the new transaction. clearBindTrans drops the binding and empties the log,
 * the message list and the locked set. rollbackSyncAndClearBinds tells a stale synchronization
 * that its transaction rolled back, then clears.
 */
package com.peldelia.workflow.model.rt.das.base;

import com.peldelia.workflow.api.lock.LockService;
import com.peldelia.workflow.service.das.model.notify.ChangeNotifiedSynchronization;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import javax.transaction.Status;
import javax.transaction.Transaction;

public class TransactionEntity {	
	
	/**
	 * Captured when the entity is created, so releseLocks releases the locks of the creating
	 * thread even when called from another thread.
	 */
	private Thread currentThread = Thread.currentThread();
	
	
	private ObjectLogList logList = new ObjectLogList(this);
	private Transaction bindedTrans;
	private ChangeNotifiedSynchronization registeredSync;
	private TransactionTempStorage tempStorage;
	private NotifyMessageList msgList = new NotifyMessageList();
	
	private LockedInstanceSet lockedList = new LockedInstanceSet();

	
	public TransactionEntity(){	
		tempStorage = new TransactionTempStorage();
		// Temp storage is registered only for insert entries, so it is told about inserted objects
		// and about every clear of the log.
		logList.registeInsertListener(tempStorage);
	}
	
	public TransactionTempStorage getTransactionTempStorage(){
		return tempStorage;
	}
		
	public ObjectLogList getLogList() {
		return logList;
	}
	public Transaction getBindedTrans(){
		return bindedTrans;
	}
	
	public ChangeNotifiedSynchronization getRegisteredSync(){
		return registeredSync;
	}
	
	public void bindTrans(Transaction trans, ChangeNotifiedSynchronization sync,boolean isnotify){
		// Clearing first discards log entries, messages and locked instances left from an earlier
		// binding.
		clearBindTrans();
		try{
			bindedTrans = trans;
			logList.setNotifyChange(isnotify);
			registeredSync = sync;
			bindedTrans.registerSynchronization(sync);
    	}catch (Throwable e) {
    		// On any failure the binding is cleared again, so no half-bound state remains, and the
    		// cause is wrapped in a RuntimeException.
    		clearBindTrans();
			throw new RuntimeException("Exception when registerSynchronization",e);
		}
	}
	
	/**
	 * 正常情况下不会进入这个方法
	 * 旧事务尚未提交或回滚时又开启了新事务，此时回滚旧sync并清除绑定
	 */
	public void rollbackSyncAndClearBinds() {
		System.out.println("!!!Important Warning! rollbackSyncAndClearBinds, "
				+"a new tx is started before a old transaction is rollback or commit. "
				+"now to rollback the old sync in the instancePool."
				+"thread="+Thread.currentThread().getName());
		System.err.println("!!!Important Warning! rollbackSyncAndClearBinds, "
				+"a new tx is started before a old transaction is rollback or commit. "
				+"now to rollback the old sync in the instancePool."
				+"thread="+Thread.currentThread().getName());
		if(registeredSync!=null){
			// The old synchronization is told its transaction rolled back before the binding is
			// cleared; with no synchronization registered, the method throws instead.
			registeredSync.afterCompletion(Status.STATUS_ROLLEDBACK);
			clearBindTrans();
		}else{
			throw new RuntimeException("Shoudln't be null!");
		}
	}
	
	public void clearBindTrans() {
		bindedTrans = null;
		registeredSync = null;
		logList.clear();
		msgList.clear();
		lockedList.clear();
	}
	
	public void releseLocks(){
		WFServiceFactory.getService(LockService.class).releaseAll(currentThread,"");
	}

	public NotifyMessageList getNotifyMessageList() {
		return msgList;
	}

	public LockedInstanceSet getLockedInstanceSet() {
		return lockedList;
	}
}
