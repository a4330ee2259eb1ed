/*
 * Bridges JTA to the workflow TransactionService: one object serves as both the TransactionManager
 * and the Transaction it returns. Each status query and synchronization registration looks the
 * service up through WFServiceFactory at call time, so this class keeps no transaction state of
 * its own. Begin, commit, rollback and the other lifecycle calls come from NoImplTransactonManager
 * and throw. It can only observe transactions the service drives and hook callbacks into them.
 */
package com.peldelia.workflow.instpool.tx;

import com.peldelia.workflow.api.ITxManagerLookup;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.api.transaction.ISynchronization;
import com.peldelia.workflow.api.transaction.TransactionService;
import com.peldelia.workflow.service.framework.WFServiceFactory;

import javax.transaction.RollbackException;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;
import javax.transaction.xa.XAResource;

public class TransactionManagerAdaptor extends NoImplTransactonManager
		implements Transaction {
	// @static
	public static TransactionManager INSTANCE = new TransactionManagerAdaptor();
	/**
	 * Lookup that returns the shared INSTANCE as the TransactionManager but throws for
	 * getUserTransaction.
	 */
	public static ITxManagerLookup LOOKUP = new ITxManagerLookup() {

		@Override
		public TransactionManager getTransactionManager() {
			return INSTANCE;
		}

		@Override
		public UserTransaction getUserTransaction() {
			throw new RuntimeException("not support!");
		}

	};
	// @end static

	@Override
	public int getStatus() throws SystemException {
		TransactionService transactionService = WFServiceFactory
				.getService(TransactionService.class);
		TransactionService.Status status = transactionService.getStatus();
		if (status == TransactionService.Status.STATUS_ACTIVE) {
			return javax.transaction.Status.STATUS_ACTIVE;

		} else if (status == TransactionService.Status.STATUS_NO_TRANSACTION) {
			return javax.transaction.Status.STATUS_NO_TRANSACTION;

		} else if (status == TransactionService.Status.STATUS_MARKED_ROLLBACK) {
			return javax.transaction.Status.STATUS_MARKED_ROLLBACK;

		} else if (status == TransactionService.Status.STATUS_COMPLETED) {
			// COMPLETED maps to the same JTA value as no transaction. Any status outside the four
			// checked raises WFRuntimeException.
			return javax.transaction.Status.STATUS_NO_TRANSACTION;

		} else {
			throw new WFRuntimeException("error status :" + status);
		}
	}

	@Override
	public Transaction getTransaction() throws SystemException {

		// The manager is its own Transaction, so commit or rollback on the returned object throw
		// just as they do on the manager.
		return this;
	}

	@Override
	public void registerSynchronization(Synchronization sync)
			throws RollbackException, IllegalStateException, SystemException {
		TransactionService transactionService = WFServiceFactory
				.getService(TransactionService.class);
		// The JTA callback is wrapped so that the service's completion statuses reach it as JTA
		// status codes.
		transactionService.registSynchronization(new MySynchronization(sync));

	}

	@Override
	public boolean delistResource(XAResource xaRes, int flag)
			throws IllegalStateException, SystemException {
		throw new WFRuntimeException("not impl");
	}

	@Override
	public boolean enlistResource(XAResource xaRes) throws RollbackException,
			IllegalStateException, SystemException {
		throw new WFRuntimeException("not impl");
	}

	/**
	 * Registered with TransactionService, it forwards both callbacks to the wrapped JTA
	 * Synchronization and translates the completion status. Anything not committed or rolled back
	 * arrives as STATUS_UNKNOWN.
	 */
	static class MySynchronization implements ISynchronization {

		private Synchronization sync;

		public MySynchronization(Synchronization sync) {
			this.sync = sync;
		}

		@Override
		public void afterCompletion(CompletionStatus stat) {
			if (stat == CompletionStatus.COMMITED) {
				sync.afterCompletion(javax.transaction.Status.STATUS_COMMITTED);
			} else if (stat == CompletionStatus.ROLLBACKED) {
				sync.afterCompletion(javax.transaction.Status.STATUS_ROLLEDBACK);

			} else {
				sync.afterCompletion(javax.transaction.Status.STATUS_UNKNOWN);
			}

		}

		@Override
		public void beforeCompletion() {
			sync.beforeCompletion();

		}

	}
}
