package com.peldelia.workflow.service.timer;

/**
 * Computes deadlines over a working calendar: the time a limit ends, the time to remind before
 * it, and the working time elapsed between two points in time (all in milliseconds).
 */
public interface ITimeLimitCalculator {

	public long getFinalTime(long startTimePoint, long limitNum, TimeLimitContext timeLimitContext);

	/**
	 * preNum is counted back from finalTimePoint.
	 */
	public long getRemindTime(long finalTimePoint, long preNum, TimeLimitContext timeLimitContext);

	public long getElapsedTime(long fromTimePoint, long toTimePoint, TimeLimitContext timeLimitContext);
}
