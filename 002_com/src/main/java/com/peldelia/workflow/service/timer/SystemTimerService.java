/*
 * Registers typed, named system timer handlers and stops the timer service.
 */
package com.peldelia.workflow.service.timer;

public interface SystemTimerService {
	public void registerSystemTimerHandler(String type,String name, SystemTimerHandler handler);
	public void stopService();
}
