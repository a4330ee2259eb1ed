/*
 * Derives a reminder time and a final time from a limit, the current date and a TimeLimitContext.
 */
package com.peldelia.workflow.api;

public interface ITimeLimitCalculator {
	public long getRemindTime(long timeLimit,long currentDate,TimeLimitContext  timeLimitContext);
	
	public long getFinalTime(long timeLimit,long currentDate,TimeLimitContext timeLimitContext);
}
