/*
 * Defines work-item state codes, maps each one to its Chinese label in convert, and nests BizState
 * with the business-state codes.
 */
package com.peldelia.workflow.model.consts;

/**
 * 工作项状态常量
 */

public class WorkItemState {
	
	//等待领取
	public static final int WAITING_RECEIVE = 4;
	
	//停止
	public static final int STOPPED = 7;
	
	//挂起
	public static final int SUSPENDED = 8;
	
	//运行
	public static final int RUNNING = 10;
	
	//完成
	public static final int COMPLETED = 12;
	
	//终止
	public static final int TERMINATED = 13;
	
	//取消
	public static final int ABORTED = 14;
	
	/**
	 * 
	 * 工作项状态转换为相应的字符串
	 */
	public static String convert(int state) {
		// The codes differ from those in ProcessState: 7 here means stopped, while ProcessState
		// uses 7 for completed.
		switch(state) {
		case WAITING_RECEIVE :
			return "待领取";
		case STOPPED :
			return "停止";
		case SUSPENDED :
			return "挂起";
		case RUNNING :
			return "运行";
		case COMPLETED :
			return "完成";
		case TERMINATED : 
			return "终止";
		case ABORTED :
			return "取消";
		default :
			// Any other code, for example 5, gives an empty string.
			return "";
		}
	}
	
	/**
	 * 工作项业务状态
	 */
	public class BizState {
		
		//普通工作项：不包括委托和提供帮助
		public final static int COMMON 	= 0;
		
		//代理
		public final static int AGENT 	= 1;
		
		//借用（委托）
		public final static int DELGATE = 2;
		
		//提供帮助
		public final static int HELP 	= 3;
		
		//完成等待（确认）
		public final static int HELP_WAITAFFIRM = 4;
		
		//重做（分离出来）
		public final static int HELP_REDO = 6;
	}
}
