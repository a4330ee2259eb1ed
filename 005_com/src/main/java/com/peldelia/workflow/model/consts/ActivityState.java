/*
 * Defines the integer state codes of an activity instance and a static table that maps each state
 * to the states it may move to. getNextStateList reads that table, and isTerminatEnable and
 * isSuspendEnable test whether their target state appears in it. isResumeEnable and
 * isRestartEnable compare the code directly without using the table.
 */
package com.peldelia.workflow.model.consts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 活动实例状态定义库.
 * 
 */
public class ActivityState {
	/** 未启动. */
	public static final int NOTRUNNING = 1;

	/** 待激活. */
	public static final int WAITING_ACTIVATE = 10;

	/** 运行. */
	public static final int RUNNING = 2;

	/** 挂起. */
	public static final int SUSPENDED = 3;

	/** 完成. */
	public static final int COMPLETED = 7;

	/** 终止. */
	public static final int TERMINATED = 8;

	/** 取消. */
	public static final int ABORTED = 9;

	/** 应用异常. */
	public static final int APP_EXCEPTION = -1;

	/**
	 * Filled once in the static block with all eight states as keys. ABORTED maps to an empty
	 * array, so it allows no transition.
	 */
	private static final HashMap<Integer, Integer[]> nextStateList = new HashMap<Integer, Integer[]>();
	static {
		nextStateList.put(NOTRUNNING, new Integer[] {WAITING_ACTIVATE,
				RUNNING, TERMINATED });
		nextStateList.put(WAITING_ACTIVATE, new Integer[] { RUNNING,
				TERMINATED });
		nextStateList.put(RUNNING, new Integer[] { SUSPENDED, COMPLETED,
				TERMINATED, APP_EXCEPTION });
		nextStateList.put(SUSPENDED, new Integer[] { RUNNING, TERMINATED });
		nextStateList.put(APP_EXCEPTION, new Integer[] { TERMINATED });
		// COMPLETED and TERMINATED may move back to WAITING_ACTIVATE or RUNNING, which is the path
		// a restart takes.
		nextStateList.put(COMPLETED,
				new Integer[] { WAITING_ACTIVATE, RUNNING });
		nextStateList.put(TERMINATED,
				new Integer[] { WAITING_ACTIVATE, RUNNING });
		nextStateList.put(ABORTED, new Integer[] {});

	};

	/**
	 * 得到状态类型的描述.
	 * 
	 * @param state
	 *            活动实例的状态.
	 * @return 状态的描述.
	 */
	public static String getStateName(int state) {
		// Any code not listed below yields an empty string.
		switch (state) {
		case APP_EXCEPTION:
			return "应用异常";
		case NOTRUNNING:
			return "未启动";
		case RUNNING:
			return "运行";
		case SUSPENDED:
			return "挂起";
		case COMPLETED:
			return "完成";
		case TERMINATED:
			return "终止";
		case ABORTED:
			return "取消";
		case WAITING_ACTIVATE:
			return "待激活";
		default:
			return "";
		}
	}

	/**
	 * 得到活动实例状态迁移的下一状态的集合.
	 * 
	 * @param currentState
	 *            当前状态.
	 * @return 下一状态的集合.
	 */
	public static List<Integer> getNextStateList(int currentState) {
		// Arrays.asList gives a fixed-size list backed by the table's own array, so callers must
		// not add or remove elements, and a set would alter the table. An unknown state gives a
		// new empty list. For example, getNextStateList(8) returns [10, 2].
		List<Integer> stateList = null;
		if (nextStateList.containsKey(currentState)) {
			Integer[] stateArr = nextStateList.get(currentState);
			stateList = Arrays.asList(stateArr);
		}
		return stateList == null ? new ArrayList<Integer>(0) : stateList;
	}

	/**
	 * 是否可以终止当前状态的活动实例.
	 * 
	 * @param currentState
	 *            当前状态.
	 * @return 是否可以终止.
	 */
	public static boolean isTerminatEnable(int currentState) {
		// Examples: RUNNING (2) gives true, COMPLETED (7) gives false and APP_EXCEPTION (-1) gives
		// true.
		return getNextStateList(currentState).contains(
				Integer.valueOf(TERMINATED));
	}

	/**
	 * 是否可以挂起当前状态的活动实例.
	 * 
	 * @param currentState
	 *            当前状态.
	 * @return 是否可以挂起.
	 */
	public static boolean isSuspendEnable(int currentState) {
		return getNextStateList(currentState).contains(
				Integer.valueOf(SUSPENDED));
	}

	/**
	 * 是否可以恢复当前状态的活动实例.
	 * 
	 * @param currentState
	 *            当前状态.
	 * @return 是否可以恢复.
	 */
	public static boolean isResumeEnable(int currentState) {
		return currentState == SUSPENDED;
	}

	/**
	 * 是否可以重启当前状态的活动实例.
	 * 
	 * @param currentState
	 *            当前状态.
	 * @return 是否可以重启.
	 */
	public static boolean isRestartEnable(int currentState) {
		// Decided from the codes alone, so edits to the transition table do not change this
		// result.
		return (currentState == COMPLETED || currentState == TERMINATED || currentState == APP_EXCEPTION);
	}

	/**
	 * Prints the next states of TERMINATED, [10, 2], then true, because APP_EXCEPTION may move to
	 * TERMINATED.
	 */
	public static void main(String[] args) {
		List<Integer> list = getNextStateList(8);
		System.out.println(list.toString());
		System.out.println(isTerminatEnable(-1));
	}
}
