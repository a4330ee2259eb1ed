package com.peldelia.workflow.service.timer.bps;

/**
 * 定时器的种类
 */
public class WFTimerKind {
	/**
	 * 工作项超时前的提醒
	 */
	public static final String WORKITEM_PRETIME = "WI_PRE_REMIND";

	/**
	 * 工作项超时界限
	 */
	public static final String WORKITEM_OVERTIME = "WI_OVERTIME_REMIND";

	/**
	 * 流程超时前的提醒
	 */
	public static final String PROCESS_PRETIME = "PROCESS_PRE_REMIND";

	/**
	 * 流程超时界限
	 */
	public static final String PROCESS_OVERTIME = "PROC_OVERTIME_REMIND";

	/**
	 * 通知超时前的提醒
	 */
	public static final String NOTIFICATION_PRETIME = "NOTI_PRE_REMIND";

	/**
	 * 通知超时界限
	 */
	public static final String NOTIFICATION_OVERTIME = "NOTI_OVERTIME_REMIND";

}
