/*
 * Declares the timer service contract. It covers starting and stopping the service and registering
 * handlers globally or per timer kind. It also covers registering, cancelling, suspending,
 * resuming and querying timers, identified by a timer kind plus service instance ID or by a
 * numeric timer ID.
 */
package com.peldelia.workflow.service.timer;

import com.peldelia.workflow.api.WFServiceException;

public abstract interface TimerService {
	public abstract String getTimerString();

	public abstract void startTimer() throws WFServiceException;

	public abstract void stopTimer();

	public abstract void registeTimerHandler(
			TimerHandler timerHandler);

	public abstract void registeTimerHandler(
			TimerHandler timerHandler, String timerKind);

	public abstract int registeTimer(String timerKind,
			String timerName, String serviceInstanceID, String content,
			long firstTrigTime) throws WFServiceException;

	/**
	 * Cyclic variant of registeTimer: besides the first trigger time it takes a period and a
	 * number of times to fire.
	 */
	public abstract long registeCycleTimer(String timerKind,
			String timerName, String serviceInstanceID, String content,
			long firstTrigTime, long period, int times)
			throws WFServiceException;

	public abstract int unregisteTimer(String timerKind,
			String serviceInstanceID) throws WFServiceException;

	/**
	 * Cancels timers by service instance ID alone, without narrowing to one timer kind.
	 */
	public abstract int unregisteTimer(String serviceInstanceID)
			throws WFServiceException;

	public abstract int suspendTimer(String timerKind,
			String serviceInstanceID, int state) throws WFServiceException;

	public abstract int suspendTimer(int timerID, int state)
			throws WFServiceException;

	public abstract int resumeTimer(String timerKind,
			String serviceInstanceID, int state) throws WFServiceException;

	public abstract int resumeTimer(int timerID, int state)
			throws WFServiceException;

	public abstract long queryTimerFirstTrigTime(
			String timerKind, String serviceInstanceID)
			throws WFServiceException;

	public abstract void clearEndedTimer() throws WFServiceException;
}
