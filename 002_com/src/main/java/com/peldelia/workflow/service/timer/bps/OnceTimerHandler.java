/*
 * Callback that OnceTimer calls with the key of each due entry.
 */
package com.peldelia.workflow.service.timer.bps;

/**
 * <p>
 * Description:定时器出发时的回调
 * </p>
 */
public interface OnceTimerHandler {
	public void timerTrigged(long key);
}
