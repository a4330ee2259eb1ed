/*
 * Exposes scheduler operations to business logic: listing schedulers and tasks, reading a task's
 * details, and adding, updating, removing, pausing and resuming tasks. Each mutating method takes
 * a DataObject and reads the scheduler name from it, falling back to "default" when it is absent,
 * along with the task name. It then delegates to ScheduleManager. Adding a task, or an update that
 * changes a task's content, builds the task with TaskFactory according to taskType. It builds a
 * trigger with TriggerFactory from a cron expression and start and end times, then registers the
 * pair.
 */
package com.allavan.foundation.eoscommon;

import com.allavan.system.annotation.Bizlet;
import com.peldelia.common.schedule.impl.SchedulerCache;
import com.peldelia.ext.common.schedule.ITaskDetail;
import com.peldelia.ext.common.schedule.ITrigger;
import com.peldelia.ext.common.schedule.ScheduleManager;
import com.peldelia.ext.common.schedule.TaskFactory;
import com.peldelia.ext.common.schedule.TriggerFactory;

import commonj.sdo.DataObject;

import java.util.Date;
import java.util.List;
import java.util.Map;

@Bizlet("定时任务管理")
public class ScheduleUtil {

    /**
     * Property names read from the schedule DataObject; the remaining properties are read by
     * literal name inside the methods.
     */
    private static final String SCHEDULER_NAME = "schedulerName";

    private static final String TASK_NAME = "taskName";

    /**
     * Values of the taskType property. 1 and 2 select service and logic-flow tasks, while 3 and
     * any other value fall to the method task in the switch of add and update.
     */
    public static final int TASK_TYPE_SERVICE = 1; // 服务调用类型的任务

    public static final int TASK_TYPE_LOGICFLOW = 2; // 逻辑流调用类型的任务
    
    public static final int TASK_TYPE_JAVA = 3; //  Java
    
    /**
	 * 取得所有的调度器名称
	 * 
	 * @return 所有的调度器名称
	 */
	@Bizlet("取得所有的调度器名称")
	public static String[] getAllSchedulerName() {
		// Scheduler names come from the keys of the scheduler cache, so only schedulers present in
		// that cache are listed.
		return SchedulerCache.keys();
	}

	/**
	 * 取得所有的任务名称
	 * 
	 * @param schedulerName
	 *            - 调度器名称
	 * @return 所有的任务名称
	 */
	@Bizlet("取得所有的任务名称")
	public static String[] getAllTaskName(String schedulerName) {
		return ScheduleManager.getAllTaskName(schedulerName);
	}

	@Bizlet("取得任务详细信息")
	public static Map<String, Object> get(String schedulerName, String taskName) {
		return ScheduleManager.getTaskDetail(schedulerName, taskName);
	}
	
	/**
	 * 向指定应用添加定时任务
	 * 
	 * @param scheduleInfo
	 *            - Schedule DataObject对象
	 */
	@Bizlet("向指定应用添加定时任务")
	public static void add(DataObject scheduleInfo) {
		/** 任务管理器 */
		String scheudlerName = scheduleInfo.getString(SCHEDULER_NAME);
		if (scheudlerName == null) {
			// A missing scheduler name targets the scheduler named "default", the same fallback
			// used by every mutating method here.
			scheudlerName = "default";
		}

		/** 创建任务 */
		String taskName = scheduleInfo.getString(TASK_NAME);
		String targetQName = scheduleInfo.getString("targetQName");
		String targetOperation = scheduleInfo.getString("targetOperation");
		boolean isStateful = scheduleInfo.getBoolean("isStateful");
		List args = scheduleInfo.getList("args");

		// Starts as an empty array so that a missing args list still gives the task factory a
		// non-null parameter array. When args is present, list order becomes argument order.
		Object[] params = new Object[0];
		if (args != null) {
			params = args.toArray();
		}
		int taskType = scheduleInfo.getInt("taskType");

		ITaskDetail task = null;
		switch (taskType) {
		case TASK_TYPE_SERVICE:
			task = TaskFactory.getSCAServiceTask(taskName, targetQName, targetOperation, params, isStateful);
			break;
		case TASK_TYPE_LOGICFLOW:
			task = TaskFactory.getLogicflowTask(taskName, targetQName, targetOperation, params, isStateful);
			break;
		// There is no explicit case for TASK_TYPE_JAVA: type 3, like any unrecognised value,
		// builds a method task from targetQName and targetOperation.
		default:
			task = TaskFactory.getMethodTask(taskName, targetQName, targetOperation, params, isStateful);
			break;
		}

		/** 创建触发器 */
		Date startTime = scheduleInfo.getDate("startTime");
		if (startTime == null) {
			// Without a start time, the trigger starts from the moment add is called. endTime may
			// stay null and is passed through as read.
			startTime = new Date();
		}
		Date endTime = scheduleInfo.getDate("endTime");
		String cronExpression = scheduleInfo.getString("cronExpression");
		ITrigger trigger = TriggerFactory.getCommonTrigger(cronExpression, startTime, endTime);

		/** 向指定调度器中添加任务 */
		ScheduleManager.addTask(scheudlerName, task, trigger);
	}

	/**
	 * 根据任务名称从指定应用更新定时任务
	 * 
	 * @param scheduleInfo
	 *            - Schedule DataObject对象
	 */
	@Bizlet("根据任务名称从指定应用更新定时任务")
	public static void update(DataObject scheduleInfo) {
		/** 任务管理器 */
		String scheudlerName = scheduleInfo.getString(SCHEDULER_NAME);
		if (scheudlerName == null) {
			scheudlerName = "default";
		}
		/** 创建触发器 */
		Date startTime = scheduleInfo.getDate("startTime");
		if (startTime == null) {
			startTime = new Date();
		}
		Date endTime = scheduleInfo.getDate("endTime");
		String cronExpression = scheduleInfo.getString("cronExpression");
		ITrigger trigger = TriggerFactory.getCommonTrigger(cronExpression, startTime, endTime);

		String taskName = scheduleInfo.getString(TASK_NAME);
		/** 是否需要更新任务的内容 */
		String targetQName = scheduleInfo.getString("targetQName");
		// targetQName decides the update mode. When it is present, the whole task is rebuilt; when
		// it is absent, only the schedule changes via updateTask and the existing task content is
		// kept.
		if (targetQName != null) {
			/** 创建任务 */
			String targetOperation = scheduleInfo.getString("targetOperation");
			boolean isStateful = scheduleInfo.getBoolean("isStateful");
			List args = scheduleInfo.getList("args");

			Object[] params = new Object[0];
			if (args != null) {
				params = args.toArray();
			}
			int taskType = scheduleInfo.getInt("taskType");

			ITaskDetail task = null;
			switch (taskType) {
			case TASK_TYPE_SERVICE:
				task = TaskFactory.getSCAServiceTask(taskName, targetQName, targetOperation, params, isStateful);
				break;
			case TASK_TYPE_LOGICFLOW:
				task = TaskFactory.getLogicflowTask(taskName, targetQName, targetOperation, params, isStateful);
				break;
			default:
				task = TaskFactory.getMethodTask(taskName, targetQName, targetOperation, params, isStateful);
				break;
			}

			/** 删除任务 */
			ScheduleManager.deleteTask(scheudlerName, taskName);

			/** 向指定调度器中添加任务 */
			ScheduleManager.addTask(scheudlerName, task, trigger);
		} else {
			// Only the trigger is replaced here; targetOperation, args, isStateful and taskType in
			// the DataObject are not read in this branch.
			ScheduleManager.updateTask(scheudlerName, taskName, trigger);
		}
	}

	/**
	 * 根据任务名称从指定应用删除定时任务
	 * 
	 * @param scheduleInfo
	 *            - Schedule DataObject对象
	 */
	@Bizlet("根据任务名称从指定应用删除定时任务")
	public static void remove(DataObject scheduleInfo) {
		/** 任务管理器 */
		String scheudlerName = scheduleInfo.getString(SCHEDULER_NAME);
		if (scheudlerName == null) {
			scheudlerName = "default";
		}

		String taskName = scheduleInfo.getString(TASK_NAME);
		// Removal needs only the scheduler and task names; no other property of the DataObject is
		// read.
		ScheduleManager.deleteTask(scheudlerName, taskName);
	}

	/**
	 * 根据任务名称从指定应用暂停定时任务
	 * 
	 * @param scheduleInfo
	 *            - Schedule DataObject对象
	 */
	@Bizlet("根据任务名称从指定应用暂停定时任务")
	public static void pause(DataObject scheduleInfo) {
		/** 任务管理器 */
		String scheudlerName = scheduleInfo.getString(SCHEDULER_NAME);
		if (scheudlerName == null) {
			scheudlerName = "default";
		}

		String taskName = scheduleInfo.getString(TASK_NAME);
		// Pause and resume take the same two names as remove and act on the task registered under
		// them.
		ScheduleManager.pauseTask(scheudlerName, taskName);
	}

	/**
	 * 根据任务名称从指定应用继续定时任务
	 * 
	 * @param scheduleInfo
	 *            - Schedule DataObject对象
	 */
	@Bizlet("根据任务名称从指定应用继续定时任务")
	public static void resume(DataObject scheduleInfo) {
		/** 任务管理器 */
		String scheudlerName = scheduleInfo.getString(SCHEDULER_NAME);
		if (scheudlerName == null) {
			scheudlerName = "default";
		}

		String taskName = scheduleInfo.getString(TASK_NAME);
		ScheduleManager.resumeTask(scheudlerName, taskName);
	}
}
