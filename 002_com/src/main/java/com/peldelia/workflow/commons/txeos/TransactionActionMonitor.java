package com.peldelia.workflow.commons.txeos;

/**
 * Tells whether the current thread may start an engine operation: code that runs where an engine
 * operation must not begin a transaction (such as the platform's transaction completion
 * callbacks) switches it off for its thread.
 */
public class TransactionActionMonitor {

	private static final ThreadLocal<Boolean> disallowed = new ThreadLocal<Boolean>();

	private TransactionActionMonitor() {
	}

	/**
	 * A thread that never called the setter has no value and so is allowed.
	 */
	public static boolean isEngineOperationAllowed() {
		return !Boolean.TRUE.equals(disallowed.get());
	}

	public static void setEngineOperationAllowed(boolean allowed) {
		if (allowed) {
			// Removed rather than set to false, so the thread keeps no entry.
			disallowed.remove();
		} else {
			disallowed.set(Boolean.TRUE);
		}
	}
}
