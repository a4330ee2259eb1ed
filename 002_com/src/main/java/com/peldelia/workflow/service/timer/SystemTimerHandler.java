/*
 * Callback interface for system timers, with a single trigged method.
 */
package com.peldelia.workflow.service.timer;

public interface SystemTimerHandler {
	public void trigged();
}
