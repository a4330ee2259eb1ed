/*
 * Holds a process-wide debug flag that stays off unless some caller sets it.
 */
package com.peldelia.workflow.task.util;

public class TaskSchedulerGlobal {
	public static boolean isDebug = false;
}
