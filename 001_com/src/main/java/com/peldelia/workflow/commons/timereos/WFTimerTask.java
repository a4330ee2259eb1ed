/*
 * Runs as the Quartz job behind each registered workflow timer. On execution it records start and
 * end times in the shared WFScheduler, then rebuilds a WFTimer from the job's data map and passes
 * it to the handler from WFSchedulerManager. Any error is caught and logged, so nothing is thrown
 * back to Quartz.
 */
package com.peldelia.workflow.commons.timereos;

import com.peldelia.ext.common.schedule.ScheduleManager;
import com.peldelia.workflow.api.TimerHandler;
import com.peldelia.workflow.commons.log.WFTraceLogger;
import com.peldelia.workflow.commons.timer.TimerConfig;
import com.peldelia.workflow.service.das.model.entities.WFTimer;
import com.peldelia.workflow.util.CalenderUtil;

import java.util.Map;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.SchedulerException;

public class WFTimerTask implements Job {
	
	private static WFTraceLogger   logger = WFTraceLogger.getWFTraceLogger(WFTimerTask.class);
	private static TimerHandler handler = null;
	private static WFScheduler sched = null;
	/**
	 * Every new instance overwrites the shared static handler with whatever WFSchedulerManager
	 * holds at that moment.
	 */
	public WFTimerTask() {
		handler = WFSchedulerManager.getTimerHandler();
	}

	public void execute(JobExecutionContext schedulerContext) {
		// Catching Throwable keeps a handler failure from reaching the scheduler. It is only
		// logged at level 40000.
		try {
			runTimerTask(schedulerContext.getJobDetail().getName());
		} catch (Throwable th) {
			logger.log(40000, "Error to run timer task." + th);
		}
	}
	
    public void runTimerTask(String jobName) throws SchedulerException {
    	
    	sched = WFSchedulerManager.getScheduler();

    	long currentTime = CalenderUtil.getCurrentTime();

		sched.lastTrigStartTime = currentTime;
		// The end time is cleared first, so a dump taken during this run shows no end time.
		sched.lastTrigEndTime = 0;

    	//在第一次执行时，打印timer的首次触发延迟和触发周期
    	if(!sched.triggered) {
    		System.out.println("Timer trig first:"+TimerConfig.getFirstTrigDelay() + " " + TimerConfig.getTrigPeriod());
    		sched.triggered = true;
    	}

		if(jobName != null) {

	    	if(sched.getLogger().isInfoEnabled()) {
	    		sched.getLogger().info("$$开始发送: interval=" + jobName + " currentTime=" + getTimeDesc(currentTime));
	    	}

	    	timerTrigged(jobName);

	    	if(sched.getLogger().isInfoEnabled()) {
	    		sched.getLogger().info("$$结束发送: interval=" + jobName + " currentTime=" + getTimeDesc(currentTime));
	    	}
		}
    	// Written after the handler returns, and also when jobName is null.
    	sched.lastTrigEndTime   = CalenderUtil.getCurrentTime();
    }

	private static String getTimeDesc(long time) {
		if(time == 0) return "";
		return CalenderUtil.getTimeString(time);
	}

	private void timerTrigged(String jobName) throws SchedulerException {
		
		WFTimer timer = getTimer(jobName);

		handler.handlerTimer(timer);
	}

	/**
	 * Reads back the entries stored at registration. The trigger name and next-trigger time are
	 * not copied into the WFTimer.
	 */
	private WFTimer getTimer(String jobName) throws SchedulerException {
		
		Map<String, Object> taskMap = ScheduleManager.getTaskDetail(jobName);
		
		JobDetail task = (JobDetail)taskMap.get("quartzJobDetail");
		
		JobDataMap map = task.getJobDataMap();
		WFTimer timer = new WFTimer();
		timer.setCurrentState((String)map.get(WFSchedulerManager.TIMER_CURRENTSTATE));
		timer.setObjectID((String)map.get(WFSchedulerManager.TIMER_OBJECT_ID));
		// No numeric timer ID exists for these tasks, so -1 is used.
		timer.setTimerID(-1L);
		timer.setTimerKind((String)map.get(WFSchedulerManager.TIMER_TIMER_KIND));
		timer.setParameter((String)map.get(WFSchedulerManager.TIMER_PARAMETER));
		timer.setTimerType((String)map.get(WFSchedulerManager.TIMER_TIMER_TYPE));
		timer.setFirstTriggeTime((Long)map.get(WFSchedulerManager.TIMER_FIRST_TRIGGER_TIME));
		return timer;
	}

}
