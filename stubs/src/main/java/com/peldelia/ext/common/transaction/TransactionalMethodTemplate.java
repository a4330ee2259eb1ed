/* Stand-in for the hosting application platform: calls a method inside the thread's transaction
 * (join) or inside a transaction of its own with the thread's one put aside (suspend). */
package com.peldelia.ext.common.transaction;

import com.allavan.common.transaction.ITransactionManager;
import com.allavan.common.transaction.TransactionManagerFactory;
import com.peldelia.ext.system.method.LocalMethodCaller;

public class TransactionalMethodTemplate {

	private final LocalMethodCaller caller;

	public TransactionalMethodTemplate(LocalMethodCaller caller) {
		this.caller = caller;
	}

	public Object callMethodJoinTransaction(Object target, String methodName, Class[] parameterTypes,
			Object[] parameterValues) throws Throwable {
		return inTransaction(target, methodName, parameterTypes, parameterValues);
	}

	public Object callMethodSuspendTransaction(Object target, String methodName, Class[] parameterTypes,
			Object[] parameterValues) throws Throwable {
		Object suspended = TransactionManagerFactory.suspend();
		try {
			return inTransaction(target, methodName, parameterTypes, parameterValues);
		} finally {
			TransactionManagerFactory.resume(suspended);
		}
	}

	private Object inTransaction(Object target, String methodName, Class[] parameterTypes,
			Object[] parameterValues) throws Throwable {
		ITransactionManager tm = TransactionManagerFactory.getTransactionManager();
		tm.begin();
		boolean ok = false;
		try {
			Object result = caller.call(target, methodName, parameterTypes, parameterValues);
			ok = true;
			return result;
		} finally {
			if (ok) {
				tm.commit();
			} else {
				tm.rollback();
			}
		}
	}
}
