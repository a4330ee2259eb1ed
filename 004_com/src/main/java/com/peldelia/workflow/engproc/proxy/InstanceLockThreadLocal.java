package com.peldelia.workflow.engproc.proxy;

/**
 * The process instance that the current thread works on, set before the instance's events are
 * processed.
 */
public class InstanceLockThreadLocal {

	/**
	 * Each thread sees only the ID it set itself.
	 */
	private static final ThreadLocal<Long> processInstID = new ThreadLocal<Long>();

	public static void setProcessInstID(long id) {
		processInstID.set(Long.valueOf(id));
	}
}
