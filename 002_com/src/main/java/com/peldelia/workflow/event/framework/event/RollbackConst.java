/*
 * String keys naming the rollback strategies: time-based, path-based, simple, most recent manual
 * finish, and one step back.
 */
package com.peldelia.workflow.event.framework.event;

public class RollbackConst {
	
	public static String ROLL_BACK_STRY_TIMEBASED = "time";
	public static String ROLL_BACK_STRY_PATHBASED = "path";
	public static String ROLL_BACK_STRY_SIMPLE = "simple";
	public static String ROLL_BACK_STRY_RECENT_MANUAL = "recent_manual";//最近手工结束工作项/活动路径
	public static String ROLL_BACK_STRY_ONE_STEP = "one_step";//回退一步
}
