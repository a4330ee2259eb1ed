/*
 * Schedules a Timer job that asks the persistence manager to recover this server's timed-out
 * tasks, first after five minutes and then every five minutes. A DataAccessException is logged
 * rather than thrown, which keeps the Timer thread alive for later runs.
 */
package com.peldelia.bps.taskpool.schedule;

import com.peldelia.bps.taskpool.schedule.persistence.ITaskPersistenceManager;
import com.peldelia.bps.taskpool.schedule.persistence.TaskPersistenceFactory;
import com.peldelia.bps.watcher.ServerInstanceFactory;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.service.das.exception.DataAccessException;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时任务恢复 当资源被的锁定后，如果在一定时间内，还未被消费，表示消耗锁丢失，则此资源变为未被消费的状态
 * 
 */
public class TaskTimeoutRecover extends Timer {

	// delay 表示多久开始启动；period 表示间隔多长时间执行一次
	private long delay = 5 * 60 * 1000L, period = 5 * 60 * 1000L;

	private long timeoutValue;

	WFTraceLogger logger = WFTraceLogger.getWFTraceLogger(TaskTimeoutRecover.class);

	/**
	 * 设置超时时间，单位 毫秒
	 * @param timeoutValue
	 */
	public TaskTimeoutRecover(long timeoutValue) {
		// The no-argument Timer constructor starts a non-daemon thread, so cancel is needed for it
		// to end.
		super();
		this.timeoutValue = timeoutValue;
	}
	
	/**
	 * Each call schedules another task; after cancel, schedule throws IllegalStateException.
	 */
	public void start() {
		TimerTask task = new TimerTask() {
			public void run() {
				try {
					ITaskPersistenceManager mgr = TaskPersistenceFactory.getResPersistenceManager();
					mgr.recoverTimeoutTasks(ServerInstanceFactory.getInstance().getCurrentServerName(),timeoutValue);
				} catch (DataAccessException e) {
					logger.log(e);
				}
			}
		};
		schedule(task, delay, period);
	}

}
