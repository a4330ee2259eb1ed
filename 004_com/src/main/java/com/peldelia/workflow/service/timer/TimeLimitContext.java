/*
 * Describes what a time limit is computed for: its kind, the current process instance, work item
 * and activity instance, and the ID of the calculator to use.
 */
package com.peldelia.workflow.service.timer;

import com.allavan.workflow.data.WFActivityInst;
import com.allavan.workflow.data.WFProcessInst;
import com.allavan.workflow.data.WFWorkItem;

public abstract interface TimeLimitContext {
	public abstract TimeLimitType getTimeLimitType();

	public abstract WFProcessInst getCurrentProcessInst();

	public abstract WFWorkItem getCurrentWFWorkItem();

	public abstract WFActivityInst getCurrentWFActivityInst();

	public abstract String getCalculatorUUID();

	public static enum TimeLimitType {
		PROCINST, WORKITEM, NOTIFICATION;
	}
}
