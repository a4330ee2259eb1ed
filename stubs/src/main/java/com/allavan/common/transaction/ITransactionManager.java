/* Stand-in for the hosting application platform: the transaction manager of the current thread. */
package com.allavan.common.transaction;

public interface ITransactionManager {

	/** Starts a transaction, or joins the thread's running one. */
	void begin();

	/** Same as begin(); the flags are the platform's transaction options. */
	void begin(int[] flags);

	/** Commits when the outermost begin is committed. */
	void commit();

	/** Marks the transaction for rollback; the outermost end rolls it back. */
	void rollback();

	/** Whether the thread's transaction is marked for rollback. */
	boolean isRollbackOnly();
}
