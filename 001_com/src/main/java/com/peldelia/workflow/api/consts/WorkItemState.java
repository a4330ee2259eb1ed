/*
 * Defines the integer codes for work item states with their Chinese names, plus a nested set of
 * business-state codes. These codes are separate from ProcessState and ActivityState: RUNNING is
 * 10 here but 2 there.
 */
package com.peldelia.workflow.api.consts;

public class WorkItemState {

	/**
	 * 工作项状态定义 ：待领取
	 */
	public static final int WAITING_RECEIVE = 4;
	/**
	 * 工作项状态定义 ：停止
	 */
	public static final int STOPPED = 7;
	/**
	 * 工作项状态定义 ：挂起
	 */
	public static final int SUSPENDED = 8;
	/**
	 * 工作项状态定义 ：运行
	 */
	public static final int RUNNING = 10;
	/**
	 * 工作项状态定义 ：完成
	 */
	public static final int COMPLETED = 12;
	/**
	 * 工作项状态定义 ：终止
	 */
	public static final int TERMINATED = 13;
	/**
	 * 工作项状态定义 ：中止
	 */
	public static final int ABORTED = 14;

	/**
	 * Any code outside the seven states, e.g. 2, returns an empty string.
	 */
	public static String convert(int state) {
		switch (state) {
		case WAITING_RECEIVE:
			return "待领取";
		case STOPPED:
			return "停止";
		case SUSPENDED:
			return "挂起";
		case RUNNING:
			return "运行";
		case COMPLETED:
			return "完成";
		case TERMINATED:
			return "终止";
		case ABORTED:
			return "取消";
		default:
			return "";
		}
	}
	
	/**
	 * Business-state codes are independent of the lifecycle codes above; the value 5 is not
	 * assigned.
	 */
	public class BizState
	{
		/** 正常 */
		public static final int COMMON = 0;
		/** 代理 */
		public static final int AGENT = 1;
		/** 委托 */
		public static final int DELGATE = 2;
		/** 协办 */
		public static final int HELP = 3;
		/** 协办等待审批 */
		public static final int HELP_WAITAFFIRM = 4;
		/** 重做 */
		public static final int HELP_REDO = 6;
	}

}
