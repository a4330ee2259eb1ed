/*
 * Quartz job run when a workflow timer fires. execute passes the job name to runTimerTask, which
 * records start and end times on the shared WFScheduler. timerTrigged then rebuilds a WFTimer from
 * the job's data map and hands it to the TimerHandler taken from WFSchedulerManager.
 */
package com.peldelia.workflow.service.timer.eos;

import com.peldelia.ext.common.schedule.ScheduleManager;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.service.das.model.entities.WFTimer;
import com.peldelia.workflow.service.timer.TimerHandler;
import com.peldelia.workflow.service.timer.bps.TimerConfig;

import java.util.Map;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.SchedulerException;

/**
 * Quartz 任务：触发时从任务数据中组装 WFTimer 并交给定时处理器
 */
public class WFTimerTask implements Job {
	private static WFTraceLogger logger = WFTraceLogger
			.getWFTraceLogger(WFTimerTask.class);

	/**
	 * Static and shared by all instances; it is overwritten with the currently registered handler
	 * whenever an instance is constructed.
	 */
	private static TimerHandler handler = null;

	private static WFScheduler sched = null;

	public WFTimerTask() {
		handler = WFSchedulerManager.getTimerHandler();
	}

	public void execute(JobExecutionContext schedulerContext) {
		try {
			// The name is the WF_<kind>_<objectID> task name under which the job was added.
			this.runTimerTask(schedulerContext.getJobDetail().getName());
		} catch (Throwable th) {
			// Any error from the run is logged at level 40000 and not rethrown to Quartz.
			logger.log(40000, "Error to run timer task."
					+ th);
		}
	}

	public void runTimerTask(String jobName) throws SchedulerException {
		sched = WFSchedulerManager.getScheduler();
		long currentTime = CalenderUtil.getCurrentTime();
		// The start time is stored before the work, so the shared scheduler shows a run in
		// progress until lastTrigEndTime is set at the end.
		sched.lastTrigStartTime = currentTime;
		sched.lastTrigEndTime = 0l;// 第一次没结束
		if (!sched.triggered) {
			System.out.println("Timer trig first:"
					+ TimerConfig.getFirstTrigDelay() + " "
					+ TimerConfig.getTrigPeriod());
			sched.triggered = true;
		}
		if (jobName != null) {
			// getLogger returns _logger, so these lines are logged only when that field holds a
			// logger.
			if (sched.getLogger() != null && sched.getLogger().isInfoEnabled()) {
				sched.getLogger().info(
						"$$Start send: interval=" + jobName + " currentTime="
								+ getTimeDesc(currentTime));
			}
			this.timerTrigged(jobName);
			if (sched.getLogger() != null && sched.getLogger().isInfoEnabled()) {
				sched.getLogger().info(
						"$$End send: interval=" + jobName + " currentTime="
								+ getTimeDesc(currentTime));
			}
		}
		// Not reached when timerTrigged throws, so lastTrigEndTime stays 0 after a failed run.
		sched.lastTrigEndTime = CalenderUtil.getCurrentTime();
	}
	
	private static String getTimeDesc(long time) {
		if (time == 0l) {
			return "";
		} else {
			return CalenderUtil.getTimeString(time);
		}
	}

	/**
	 * 取出任务对应的定时器并交给定时处理器
	 * 
	 * @param jobName
	 */
	private void timerTrigged(String jobName) throws SchedulerException {
		WFTimer timer=this.getTimer(jobName);
		handler.handlerTimer(timer);
	}

	private WFTimer getTimer(String jobName) throws SchedulerException {
		Map<String, Object> taskMap= ScheduleManager.getTaskDetail(jobName);
		JobDetail task=(JobDetail)taskMap.get("quartzJobDetail");
		
		JobDataMap map = task.getJobDataMap();
		// Copies the fields TimerServiceImpl4EOS stored; timerName, registerTime and
		// nextTriggerTime are stored but not copied into the WFTimer.
		WFTimer timer = new WFTimer();
		timer.setCurrentState((String) map.get(WFSchedulerManager.TIMER_CURRENTSTATE));
		timer.setObjectID( (String) map.get(WFSchedulerManager.TIMER_OBJECT_ID));
		timer.setTimerID(-1l);// 无此psn
		timer.setTimerKind( (String) map.get(WFSchedulerManager.TIMER_TIMER_KIND));
		timer.setParameter( (String) map.get(WFSchedulerManager.TIMER_PARAMETER));
		timer.setTimerType( (String) map.get(WFSchedulerManager.TIMER_TIMER_TYPE));
		timer.setFirstTriggeTime( (Long) map.get(WFSchedulerManager.TIMER_FIRST_TRIGGER_TIME));
		return timer;
	}
}
