package com.peldelia.bps.disttrans.impl;

/**
 * Settings of the distributed transactions over the BPS API.
 */
public class DistTransConfig {

	/**
	 * Seconds a transaction may stay begun before its invokes are dropped.
	 */
	private static int transactionTimeout = 300;

	public static int getTransactionTimeout() {
		return transactionTimeout;
	}

	/**
	 * The value is not checked, so zero or a negative number is kept as given. It is static and
	 * applies to the whole JVM.
	 */
	public static void setTransactionTimeout(int seconds) {
		transactionTimeout = seconds;
	}
}
