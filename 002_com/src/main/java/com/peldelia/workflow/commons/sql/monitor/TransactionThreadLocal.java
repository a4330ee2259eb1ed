/*
 * Hands out sequential transaction ids and remembers the current one for each thread; the first
 * newTx returns 0 and the next returns 1, counting across all threads.
 */
package com.peldelia.workflow.commons.sql.monitor;

public class TransactionThreadLocal {
	static ThreadLocal localTxID = new ThreadLocal();
	static  int txNo = 0;
	public synchronized static Integer newTx() {
		int ret = txNo++;
		Integer txId = new Integer(ret);
		localTxID.set(txId);
		return txId;
	}
	public static Integer findTx() {
		return (Integer)localTxID.get();
	}
	public static void clearTx() {
		localTxID.set(null);
	}
}
