/* Stand-in for the hosting application platform: adds, changes, pauses and removes scheduled tasks in the application's named quartz schedulers ("default" when none is named). */
package com.peldelia.ext.common.schedule;

import java.util.HashMap;
import java.util.Map;

import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;

import com.peldelia.common.schedule.impl.SchedulerCache;

public class ScheduleManager {

	private static final String DEFAULT_SCHEDULER = "default";

	private static final String GROUP = Scheduler.DEFAULT_GROUP;

	public static void addTask(ITaskDetail task, ITrigger trigger) {
		addTask(DEFAULT_SCHEDULER, task, trigger);
	}

	/** Schedules task to fire by trigger; a task of the same name already there is an error. */
	public static void addTask(String schedulerName, ITaskDetail task, ITrigger trigger) {
		JobDetail detail = task.getJobDetail();
		Trigger t = trigger.getTrigger();
		bind(t, detail.getName());
		try {
			SchedulerCache.get(schedulerName).scheduleJob(detail, t);
		} catch (SchedulerException e) {
			throw new IllegalStateException("cannot add the task " + detail.getName(), e);
		}
	}

	/** Gives the task a new trigger. */
	public static void updateTask(String schedulerName, String taskName, ITrigger trigger) {
		Trigger t = trigger.getTrigger();
		bind(t, taskName);
		try {
			Scheduler scheduler = SchedulerCache.get(schedulerName);
			if (scheduler.rescheduleJob(taskName, GROUP, t) == null) {
				throw new IllegalStateException("no task " + taskName);
			}
		} catch (SchedulerException e) {
			throw new IllegalStateException("cannot update the task " + taskName, e);
		}
	}

	public static void deleteTask(String taskName) {
		deleteTask(DEFAULT_SCHEDULER, taskName);
	}

	public static void deleteTask(String schedulerName, String taskName) {
		try {
			SchedulerCache.get(schedulerName).deleteJob(taskName, GROUP);
		} catch (SchedulerException e) {
			throw new IllegalStateException("cannot delete the task " + taskName, e);
		}
	}

	public static void pauseTask(String taskName) {
		pauseTask(DEFAULT_SCHEDULER, taskName);
	}

	public static void pauseTask(String schedulerName, String taskName) {
		try {
			SchedulerCache.get(schedulerName).pauseJob(taskName, GROUP);
		} catch (SchedulerException e) {
			throw new IllegalStateException("cannot pause the task " + taskName, e);
		}
	}

	public static void resumeTask(String taskName) {
		resumeTask(DEFAULT_SCHEDULER, taskName);
	}

	public static void resumeTask(String schedulerName, String taskName) {
		try {
			SchedulerCache.get(schedulerName).resumeJob(taskName, GROUP);
		} catch (SchedulerException e) {
			throw new IllegalStateException("cannot resume the task " + taskName, e);
		}
	}

	public static String[] getAllTaskName() {
		return getAllTaskName(DEFAULT_SCHEDULER);
	}

	public static String[] getAllTaskName(String schedulerName) {
		try {
			return SchedulerCache.get(schedulerName).getJobNames(GROUP);
		} catch (SchedulerException e) {
			throw new IllegalStateException("cannot list the tasks of " + schedulerName, e);
		}
	}

	public static Map<String, Object> getTaskDetail(String taskName) {
		return getTaskDetail(DEFAULT_SCHEDULER, taskName);
	}

	/**
	 * What is known of the task: "quartzJobDetail" (its JobDetail), "taskName", "jobData" (its data
	 * map) and "triggers" (its quartz triggers); an unknown task gives a map without them.
	 */
	public static Map<String, Object> getTaskDetail(String schedulerName, String taskName) {
		Map<String, Object> result = new HashMap<String, Object>();
		try {
			Scheduler scheduler = SchedulerCache.get(schedulerName);
			JobDetail detail = scheduler.getJobDetail(taskName, GROUP);
			if (detail != null) {
				result.put("quartzJobDetail", detail);
				result.put("taskName", detail.getName());
				result.put("jobData", detail.getJobDataMap());
				result.put("triggers", scheduler.getTriggersOfJob(taskName, GROUP));
			}
		} catch (SchedulerException e) {
			throw new IllegalStateException("cannot read the task " + taskName, e);
		}
		return result;
	}

	private static void bind(Trigger t, String taskName) {
		t.setName(taskName);
		t.setGroup(GROUP);
		t.setJobName(taskName);
		t.setJobGroup(GROUP);
	}
}
