package com.peldelia.bps.disttrans.impl;

/**
 * Keeps the BPS API invokes made inside a distributed transaction, so that they can be replayed
 * or compensated, and drops transactions that have run past their timeout. Subclasses decide
 * where the invokes are stored.
 */
public abstract class AbstractApiInvokeContext {

	/**
	 * 增加一个BPS API调用信息.<br/>
	 */
	public void addInvoke(BPSApiInvokeInfo invokeInfo) {
		// The public entry points delegate to the abstract hooks, so subclasses implement only
		// storage and the timeout scan.
		doAddInvoke(invokeInfo);
	}

	/**
	 * 扫描超时的事务.<br/>
	 */
	public void scanTransactionTimeout() {
		onScanTransactionTimeout();
	}

	protected abstract void doAddInvoke(BPSApiInvokeInfo invokeInfo);

	protected abstract void onScanTransactionTimeout();
}
