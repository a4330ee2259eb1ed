/*
 * Gives the integer codes that identify each kind of workflow event, and maps a code back to its
 * constant's name for display. The leading digit groups the codes: 1 for process, 2 for activity,
 * 4 for remind and time-out, 5 for application return, 6 for triggers, 7 for work items and 8 for
 * business info. Codes such as 10008, 20006 and 40001 belong to no constant.
 */
package com.peldelia.workflow.event.framework.event;

import java.util.HashMap;
import java.util.Map;

/**
 * The event type codes and their names.
 */
public class WFEventType {

	public static final int START_PROCESS = 10001;

	public static final int SCHEDULE_NEXT_ACTIVITY = 10002;

	public static final int BACKWORD_ACTIVITY = 10003;

	public static final int SUSPEND_PROCESS = 10004;

	public static final int RESUME_PROCESS = 10005;

	public static final int CHANGE_PROCESS_STATE = 10006;

	public static final int TERMINATE_PROCESS = 10007;

	public static final int FINISH_PROCESS = 10009;

	public static final int PRE_START_ACTIVITY = 20000;

	public static final int START_ACTIVITY = 20001;

	public static final int RESTART_ACTIVITY = 20002;

	public static final int CHANGE_ACTIVITY_STATE = 20003;

	public static final int FINISH_ACTIVITY = 20004;

	public static final int TERMINATE_ACTIVITY = 20005;

	public static final int SUSPEND_ACTIVITY = 20007;

	public static final int RESUME_ACTIVITY = 20008;

	/**
	 * TASK_FINISHED (20009) and TASK_FINISH (70001) are distinct codes; createTaskFinishEvent in
	 * the factory uses TASK_FINISH.
	 */
	public static final int TASK_FINISHED = 20009;

	public static final int PROCINST_TIMEOUT = 40002;

	public static final int PROCINST_REMIND = 40003;

	public static final int WORKITEM_TIMEOUT = 40004;

	public static final int WORKITEM_REMIND = 40005;

	public static final int APPLICATION_RETURN = 50001;

	public static final int TRIGGER_EVENT = 60001;

	public static final int TASK_FINISH = 70001;

	public static final int TASK_RESTART = 70002;

	public static final int TASK_TERMINATE = 70003;

	public static final int TASK_CREATE = 70004;

	public static final int TASK_SUSPEND = 70005;

	public static final int TASK_RESUME = 70006;

	public static final int BIZINFO_SAVE = 80001;

	public static final int BIZINFO_UPDATE = 80002;

	public static final int BIZINFO_DELETE = 80003;

	/**
	 * Filled only by the static initializer below. Class initialization finishes before any call
	 * to getTypeName can read the map, and nothing writes it afterwards.
	 */
	private static final Map<Integer, String> NAMES = new HashMap<Integer, String>();

	static {
		// Each name matches its constant's identifier, so a logged name can be searched for in the
		// code. A new constant needs its own put here, or it prints as UNKNOWN.
		NAMES.put(START_PROCESS, "START_PROCESS");
		NAMES.put(SCHEDULE_NEXT_ACTIVITY, "SCHEDULE_NEXT_ACTIVITY");
		NAMES.put(BACKWORD_ACTIVITY, "BACKWORD_ACTIVITY");
		NAMES.put(SUSPEND_PROCESS, "SUSPEND_PROCESS");
		NAMES.put(RESUME_PROCESS, "RESUME_PROCESS");
		NAMES.put(CHANGE_PROCESS_STATE, "CHANGE_PROCESS_STATE");
		NAMES.put(TERMINATE_PROCESS, "TERMINATE_PROCESS");
		NAMES.put(FINISH_PROCESS, "FINISH_PROCESS");
		NAMES.put(PRE_START_ACTIVITY, "PRE_START_ACTIVITY");
		NAMES.put(START_ACTIVITY, "START_ACTIVITY");
		NAMES.put(RESTART_ACTIVITY, "RESTART_ACTIVITY");
		NAMES.put(CHANGE_ACTIVITY_STATE, "CHANGE_ACTIVITY_STATE");
		NAMES.put(FINISH_ACTIVITY, "FINISH_ACTIVITY");
		NAMES.put(TERMINATE_ACTIVITY, "TERMINATE_ACTIVITY");
		NAMES.put(SUSPEND_ACTIVITY, "SUSPEND_ACTIVITY");
		NAMES.put(RESUME_ACTIVITY, "RESUME_ACTIVITY");
		NAMES.put(TASK_FINISHED, "TASK_FINISHED");
		NAMES.put(PROCINST_TIMEOUT, "PROCINST_TIMEOUT");
		NAMES.put(PROCINST_REMIND, "PROCINST_REMIND");
		NAMES.put(WORKITEM_TIMEOUT, "WORKITEM_TIMEOUT");
		NAMES.put(WORKITEM_REMIND, "WORKITEM_REMIND");
		NAMES.put(APPLICATION_RETURN, "APPLICATION_RETURN");
		NAMES.put(TRIGGER_EVENT, "TRIGGER_EVENT");
		NAMES.put(TASK_FINISH, "TASK_FINISH");
		NAMES.put(TASK_RESTART, "TASK_RESTART");
		NAMES.put(TASK_TERMINATE, "TASK_TERMINATE");
		NAMES.put(TASK_CREATE, "TASK_CREATE");
		NAMES.put(TASK_SUSPEND, "TASK_SUSPEND");
		NAMES.put(TASK_RESUME, "TASK_RESUME");
		NAMES.put(BIZINFO_SAVE, "BIZINFO_SAVE");
		NAMES.put(BIZINFO_UPDATE, "BIZINFO_UPDATE");
		NAMES.put(BIZINFO_DELETE, "BIZINFO_DELETE");
	}

	/**
	 * Private, so the class serves only as a holder of constants and the static lookup.
	 */
	private WFEventType() {
	}

	/** The name of the type code, or "UNKNOWN(code)". */
	public static String getTypeName(int type) {
		// The int is boxed to an Integer, which matches the boxed keys put above. For example,
		// 10003 gives "BACKWORD_ACTIVITY", while 12345 finds no entry and gives "UNKNOWN(12345)".
		String name = NAMES.get(type);
		return name != null ? name : "UNKNOWN(" + type + ")";
	}
}
