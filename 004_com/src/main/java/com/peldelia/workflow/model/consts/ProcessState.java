/*
 * Defines integer codes for process instance states and a fixed table of the states each one may
 * move to. isTerminatEnable and isAbortEnable go through getNextStateList, which reads that table,
 * while isFinalState and getStateName compare codes directly. A code not defined here, such as 4,
 * gets an empty transition list and an empty name.
 */
package com.peldelia.workflow.model.consts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 流程实例状态定义
 * 
 */
public class ProcessState {

	/**
	 * 未开始
	 */
	public static final int NOTSTARTED = 1;

	/**
	 * 执行中
	 */
	public static final int RUNNING = 2;

	/**
	 * 挂起
	 */
	public static final int SUSPENDED = 3;

	/**
	 * 已完成
	 */
	public static final int COMPLETED = 7;

	/**
	 * 终止
	 */
	public static final int TERMINATED = 8;

	/**
	 * 取消
	 */
	public static final int ABORTED = 9;

	/**
	 * Keys are state codes and values are the codes each may move to. 7, 8 and 9 map to empty
	 * arrays, and no entry lists 9 as a target.
	 */
	private static final HashMap<Integer, Integer[]> nextStateList = new HashMap<Integer, Integer[]>();
	static {
		nextStateList.put(1, new Integer[] { 2, 8 });
		nextStateList.put(2, new Integer[] { 3, 7, 8 });
		nextStateList.put(3, new Integer[] { 2, 8 });
		nextStateList.put(7, new Integer[] {});
		nextStateList.put(8, new Integer[] {});
		nextStateList.put(9, new Integer[] {});
	}

	/**
	 * 获取流程实例处于未结束状态的状态列表：未开始，执行中，挂起
	 */
	public static List<String> getUnFinishStateList() {
		List<String> ret = new ArrayList<String>();
		ret.add(String.valueOf(NOTSTARTED));
		ret.add(String.valueOf(RUNNING));
		ret.add(String.valueOf(SUSPENDED));
		return ret;
	}

	/**
	 * 获取指定状态的下一可能状态列表
	 * 
	 * @param currentState
	 *            当前状态
	 * @return 下一可能状态列表
	 */
	public static List<Integer> getNextStateList(int currentState) {
		// For a known state it returns a fixed-size view over the shared table array, so add
		// throws and set changes the table for every caller; an unknown state gets a new empty
		// list. For example, 2 gives [3, 7, 8] and 5 gives [].
		List<Integer> stateList = null;
		if (nextStateList.containsKey(currentState)) {
			Integer[] stateArr = nextStateList.get(currentState);
			stateList = Arrays.asList(stateArr);
		}
		return stateList == null ? new ArrayList<Integer>(0) : stateList;
	}

	/**
	 * 判断是否可以终止状态
	 * 
	 * @param state
	 *            状态
	 */
	public static boolean isTerminatEnable(int state) {
		// True for 1, 2 and 3, the only entries whose targets include 8.
		return getNextStateList(state).contains(TERMINATED);
	}

	public static boolean isFinalState(int state) {
		if (ProcessState.COMPLETED == state
				|| ProcessState.TERMINATED == state
				|| ProcessState.ABORTED == state)
			return true;
		return false;
	}

	public static String getStateName(int state) {
		String name = "";
		if (ProcessState.NOTSTARTED == state) {
			name = "not started";
		} else if (ProcessState.RUNNING == state) {
			name = "running";
		} else if (ProcessState.SUSPENDED == state) {
			name = "suspended";
		} else if (ProcessState.COMPLETED == state) {
			name = "finished";
		} else if (ProcessState.TERMINATED == state) {
			name = "end";
		} else if (ProcessState.ABORTED == state) {
			name = "cancel";
		}
		return name;
	}

	/**
	 * 判断是否可以取消状态
	 * 
	 * @param state
	 *            状态
	 */
	public static boolean isAbortEnable(int state) {
		return getNextStateList(state).contains(TERMINATED);
	}
}
