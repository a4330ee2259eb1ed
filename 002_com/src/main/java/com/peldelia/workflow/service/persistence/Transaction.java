package com.peldelia.workflow.service.persistence;

import com.peldelia.workflow.service.persistence.exception.PlException;

/**
 * This interface groups a set of methods used to perform transactions on any object's graph.
 * 
 */
public interface Transaction {

	/**
	 * Tells the service a new transaction is going to start.
	 * 
	 * @throws PlException for any error while starting the transaction.
	 */
	void begin() throws PlException;

	/**
	 * Commits a transaction.
	 * 
	 * @throws PlException for any error while committing the transaction.
	 */
	void commit() throws PlException;

	/**
	 * Used to indicate an error in the transaction. Rolls back the transaction after failure.
	 * 
	 * @throws PlException for any error while rolling back the transaction.
	 */
	void rollback() throws PlException;

	/**
	 * Gets the status of the current transaction.
	 * 
	 * @return The status.
	 * @throws PlException for any error while getting the status of the transaction.
	 */
	int getStatus() throws PlException;

	/**
	 * Sets the time in seconds that a transaction has to last before timing out.
	 * 
	 * @param transactionTimeout The time in seconds the transaction has to last before timing
	 *        out.
	 */
	void setTransactionTimeout(int transactionTimeout) throws PlException;

}
