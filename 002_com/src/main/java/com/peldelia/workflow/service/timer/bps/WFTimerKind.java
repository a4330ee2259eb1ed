/*
 * Timer kind codes passed as timerKind; WFSchedulerManager.getTaskName joins one with an object
 * ID, e.g. "WF_WI_OVERTIME_REMIND_5".
 */
package com.peldelia.workflow.service.timer.bps;

public class WFTimerKind {
	/*
	 * 工作项预警(提前)
	 */
	public static final String WORKITEM_PRETIME = "WI_PRE_REMIND";
	/**
	 * 工作项超时
	 */
	public static final String WORKITEM_OVERTIME = "WI_OVERTIME_REMIND";
	/*
	 * 流程预警(提前)
	 */
	public static final String PROCESS_PRETIME = "PROCESS_PRE_REMIND";
	/**
	 * 流程超时
	 */
	public static final String PROCESS_OVERTIME = "PROC_OVERTIME_REMIND";
}
