/*
 * Presents the workflow TransactionService as a JTA TransactionManager and Transaction. The one
 * shared INSTANCE acts as both the manager and the current transaction, so every status query or
 * synchronization registration goes to whatever ServiceFactory's transaction service reports at
 * the time of the call. LOOKUP hands out INSTANCE, but asking it for a UserTransaction throws.
 * Enlisting and delisting XA resources always throw.
 */
package com.peldelia.workflow.instpool.tx;

import com.peldelia.workflow.api.ITxManagerLookup;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.transaction.ISynchronization;
import com.peldelia.workflow.api.transaction.TransactionService;

import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;
import javax.transaction.xa.XAResource;

public class TransactionManagerAdaptor extends NoImplTransactonManager implements Transaction {
	public static TransactionManager INSTANCE = new TransactionManagerAdaptor();
	public static ITxManagerLookup LOOKUP = new ITxManagerLookup() {
		public javax.transaction.TransactionManager getTransactionManager() {
			return INSTANCE;
		}

		public javax.transaction.UserTransaction getUserTransaction() {
			throw new RuntimeException("not support!");
		}
	};

	@Override
	public int getStatus() throws SystemException {
		// Maps the workflow status to the JTA constant; COMPLETED is reported as NO_TRANSACTION,
		// and any status not listed throws WFRuntimeException.
		TransactionService.Status status = ServiceFactory.getTransactionServie().getStatus();
		if (status == TransactionService.Status.STATUS_ACTIVE) {
			return Status.STATUS_ACTIVE;
		} else if (status == TransactionService.Status.STATUS_NO_TRANSACTION) {
			return Status.STATUS_NO_TRANSACTION;
		} else if (status == TransactionService.Status.STATUS_MARKED_ROLLBACK) {
			return Status.STATUS_MARKED_ROLLBACK;
		} else if (status == TransactionService.Status.STATUS_COMPLETED) {
			return Status.STATUS_NO_TRANSACTION;
		} else {
			throw new WFRuntimeException("error status :" + status);
		}
	}

	@Override
	public Transaction getTransaction() throws SystemException {
		// The adaptor keeps no per-transaction state, so it returns itself as the transaction.
		return this;
	}

	@Override
	public void registerSynchronization(Synchronization sync) throws RollbackException, IllegalStateException, SystemException {
		// The JTA callback is wrapped so that the workflow service's completion status reaches it
		// as a JTA status code.
		ServiceFactory.getTransactionServie().registSynchronization(new MySynchronization(sync));
	}

	@Override
	public boolean delistResource(XAResource xaResource, int flags) throws IllegalStateException, SystemException {
		// Not supported
		throw new WFRuntimeException("not impl");
	}

	@Override
	public boolean enlistResource(XAResource xaResource) throws RollbackException, IllegalStateException, SystemException {
		// Not supported
		throw new WFRuntimeException("not impl");
	}

	/**
	 * 事务最后处理调用的监听器 定义状态
	 */
	static class MySynchronization implements ISynchronization {
		private Synchronization sync;

		public MySynchronization(Synchronization sync) {
			this.sync = sync;
		}

		public void afterCompletion(CompletionStatus stat) {
			// COMMITED maps to STATUS_COMMITTED and ROLLBACKED to STATUS_ROLLEDBACK; any other
			// status, including null, is passed on as STATUS_UNKNOWN.
			if (stat == CompletionStatus.COMMITED) {
				sync.afterCompletion(Status.STATUS_COMMITTED);
			} else if (stat == CompletionStatus.ROLLBACKED) {
				sync.afterCompletion(Status.STATUS_ROLLEDBACK);
			} else {
				sync.afterCompletion(Status.STATUS_UNKNOWN);
			}
		}

		public void beforeCompletion() {
			sync.beforeCompletion();
		}
	}
}
