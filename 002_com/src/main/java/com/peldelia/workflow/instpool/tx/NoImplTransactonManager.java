/*
 * Base TransactionManager whose begin, commit, resume, rollback, setRollbackOnly,
 * setTransactionTimeout and suspend each throw WFRuntimeException with "not support", leaving
 * getStatus and getTransaction to subclasses.
 */
package com.peldelia.workflow.instpool.tx;

import com.peldelia.workflow.api.WFRuntimeException;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.InvalidTransactionException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

/**
 * WFRuntimeException is unchecked, so callers that catch the declared JTA exceptions will not
 * catch it. A subclass that also implements Transaction gets these throwing commit, rollback and
 * setRollbackOnly on its transaction side too.
 */
public abstract class NoImplTransactonManager implements TransactionManager {

	@Override
	public void begin() throws NotSupportedException, SystemException {
		throw new WFRuntimeException("not support");

	}

	@Override
	public void commit() throws RollbackException, HeuristicMixedException,
			HeuristicRollbackException, SecurityException,
			IllegalStateException, SystemException {
		throw new WFRuntimeException("not support");

	}

	@Override
	public void resume(Transaction arg0) throws InvalidTransactionException,
			IllegalStateException, SystemException {
		throw new WFRuntimeException("not support");

	}

	@Override
	public void rollback() throws IllegalStateException, SecurityException,
			SystemException {
		throw new WFRuntimeException("not support");

	}

	@Override
	public void setRollbackOnly() throws IllegalStateException, SystemException {
		throw new WFRuntimeException("not support");

	}

	@Override
	public void setTransactionTimeout(int arg0) throws SystemException {
		throw new WFRuntimeException("not support");

	}

	@Override
	public Transaction suspend() throws SystemException {
		throw new WFRuntimeException("not support");
	}

}
