package com.peldelia.workflow.commons.timer;

/**
 * 定时器种类
 */
public class WFTimerKind {

	/**
	 * 工作项到时提醒
	 */
	public static final String WORKITEM_PRETIME = "WI_PRE_REMIND";

	/**
	 * 工作项到时
	 */
	public static final String WORKITEM_OVERTIME = "WI_OVERTIME_REMIND";

	/**
	 * 流程实例到时提醒
	 */
	public static final String PROCESS_PRETIME = "PROCESS_PRE_REMIND";

	/**
	 * 流程实例到时
	 */
	public static final String PROCESS_OVERTIME = "PROC_OVERTIME_REMIND";
}
