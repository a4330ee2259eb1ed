/*
 * Computes a deadline as start plus limit and a reminder time as the deadline minus the lead
 * amount, using plain long arithmetic and ignoring the context argument.
 */
package com.peldelia.workflow.commons;

import com.peldelia.workflow.api.ITimeLimitCalculator;
import com.peldelia.workflow.api.TimeLimitContext;

public class TimeLimitCalculatorDefault implements ITimeLimitCalculator {

	public long getFinalTime(long startTime, long limitnum,TimeLimitContext context) {
		return startTime + limitnum;
	}

	public long getRemindTime(long finalTime, long preNumber,TimeLimitContext context) {
		return finalTime - preNumber;
	}

}
