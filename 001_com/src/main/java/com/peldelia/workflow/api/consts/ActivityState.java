/*
 * Defines the integer codes for activity instance states, their Chinese display names, and a table
 * of which states may follow each one. The table is filled once in the static block.
 * getNextStateList reads that table, and isTerminatEnable and isSuspendEnable are built on top of
 * it. isResumeEnable and isRestartEnable instead compare the current state directly, without the
 * table.
 */
package com.peldelia.workflow.api.consts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ActivityState {

	/**
	 * 活动状态定义:未启动   
	 */
	public static final int NOTRUNNING = 1; 
	/**
	 * 活动状态定义:待激活
	 */
	public static final int WAITING_ACTIVATE = 10;
	/**
	 * 活动状态定义:运行
	 */
	public static final int RUNNING = 2;
	/**
	 * 活动状态定义:挂起
	 */
	public static final int SUSPENDED = 3;
	/**
	 * 活动状态定义:完成
	 */
	public static final int COMPLETED = 7;
	/**
	 * 活动状态定义:终止
	 */
	public static final int TERMINATED = 8;
	/**
	 * 活动状态定义:中止
	 */
	public static final int ABORTED = 9;
	/**
	 * 活动状态定义:应用异常
	 */
	public static final int APP_EXCEPTION = -1;
	
	// 下一状态列表 
	private static final HashMap<Integer, Integer[]> nextStateList = new HashMap<Integer, Integer[]>();  

	static {		
		// Each entry lists the states an activity may move to next; e.g. NOTRUNNING (1) may go to
		// WAITING_ACTIVATE (10), RUNNING (2) or TERMINATED (8), and COMPLETED (7) may go back to
		// WAITING_ACTIVATE or RUNNING.
		nextStateList.put(NOTRUNNING, new Integer[] {WAITING_ACTIVATE, RUNNING, TERMINATED});
		nextStateList.put(WAITING_ACTIVATE, new Integer[] {RUNNING, TERMINATED});
		nextStateList.put(RUNNING, new Integer[] {SUSPENDED, COMPLETED, TERMINATED, APP_EXCEPTION});
		nextStateList.put(SUSPENDED, new Integer[] {RUNNING, TERMINATED});
		nextStateList.put(APP_EXCEPTION, new Integer[] {TERMINATED});         
		nextStateList.put(COMPLETED, new Integer[] {WAITING_ACTIVATE, RUNNING});
		nextStateList.put(TERMINATED, new Integer[] {WAITING_ACTIVATE, RUNNING});
		nextStateList.put(ABORTED, new Integer[] {});                           //已经取消的不允许重启
	}
	
	/**
	 * Maps a state code to its Chinese label; any code outside the eight constants, e.g. 5, yields
	 * an empty string rather than an error.
	 */
	public static String getStateName(int state) {
		switch(state) {
			case NOTRUNNING :
				return "未启动";
			case WAITING_ACTIVATE :
				return "待激活";
			case RUNNING :
				return "运行";
			case SUSPENDED :
				return "挂起";
			case APP_EXCEPTION :
				return "应用异常";
			case COMPLETED :
				return "完成";
			case TERMINATED :
				return "终止";
			case ABORTED :
				return "取消";
			default:
				return "";
		}
	}
	
	/**
	 * 得到下一可用的状态列表
	 * @param currentState 当前状态
	 * @return 返回可用状态列表
	 */
	public static List<Integer> getNextStateList(int currentState) {
		List<Integer> stateList = null;
		if (nextStateList.containsKey(currentState)) {
			Integer[] stateArr = nextStateList.get(currentState);
			// Arrays.asList wraps the shared table array as a fixed-size view, so callers must
			// treat the returned list as read-only.
			stateList = Arrays.asList(stateArr);
		}
		
		// Unknown codes get a fresh empty list, so callers never receive null; e.g. state 5 gives
		// [] and both table-based checks below return false for it.
		return stateList == null ? new ArrayList<Integer>(0) : stateList;
	}
	
	/**
	 * 是否允许终止操作
	 * @param currentState 当前活动状态
	 * @return
	 */
	public static boolean isTerminatEnable(int currentState) {
		return getNextStateList(currentState).contains(TERMINATED);
	}
	
	/**
	 * 是否允许挂起操作
	 * @param currentState 当前活动状态
	 * @return
	 */
	public static boolean isSuspendEnable(int currentState) {
		return getNextStateList(currentState).contains(SUSPENDED);
	}
	
	/**
	 * 是否允许恢复操作
	 * @param currentState 当前活动状态
	 * @return
	 */
	public static boolean isResumeEnable(int currentState) {
		// Decided by direct comparison, not by the table; only SUSPENDED (3) can be resumed.
		return currentState == SUSPENDED;
	}
	
	/**
	 * 是否允许重新开始操作
	 * @param currentState 当前活动状态
	 * @return
	 */
	public static boolean isRestartEnable(int currentState) {
		// Also decided without the table: COMPLETED (7), TERMINATED (8) and APP_EXCEPTION (-1)
		// return true, while ABORTED (9) returns false.
		return (currentState == COMPLETED || currentState == TERMINATED || currentState == APP_EXCEPTION);
	}
	
	/**
	 * Prints the successors of TERMINATED, [10, 2], then true, because APP_EXCEPTION's successor
	 * list contains TERMINATED.
	 */
	public static void main(String[] args) {
		List<Integer> list = ActivityState.getNextStateList(TERMINATED);
		System.out.println(list.toString());
		System.out.println(ActivityState.isTerminatEnable(APP_EXCEPTION));
		
	}

}
