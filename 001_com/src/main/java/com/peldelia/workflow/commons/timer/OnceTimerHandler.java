/*
 * Callback that OnceTimer calls with each due entry's key.
 */
package com.peldelia.workflow.commons.timer;

public interface OnceTimerHandler {

	public void timerTrigged(long key);
}
