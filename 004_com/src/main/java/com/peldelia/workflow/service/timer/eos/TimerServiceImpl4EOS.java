/*
 * Maps workflow timer calls onto ScheduleManager tasks that carry Quartz job data. Each timer is a
 * task named by WFSchedulerManager.getTaskName(timerKind, objectID). Registering a timer builds a
 * trigger whose start time is moved to the requested time, fills a job data map with the timer's
 * fields, and adds the task with a new WFTimerTask. Querying, pausing, resuming and deleting look
 * the task up by that derived name, or by a timer ID used directly as the task name. Handlers are
 * kept in a TimerHandlerSet here and are also handed to WFSchedulerManager.
 */
package com.peldelia.workflow.service.timer.eos;

import com.peldelia.ext.common.schedule.ITaskDetail;
import com.peldelia.ext.common.schedule.ITrigger;
import com.peldelia.ext.common.schedule.ScheduleManager;
import com.peldelia.ext.common.schedule.TaskFactory;
import com.peldelia.ext.common.schedule.TriggerFactory;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.logging.impl.WFSysLogger;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.service.timer.TimerHandler;
import com.peldelia.workflow.service.timer.TimerService;
import com.peldelia.workflow.service.timer.bps.TimerHandlerSet;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.quartz.JobDataMap;
import org.quartz.JobDetail;

public class TimerServiceImpl4EOS implements TimerService {
	private static WFSysLogger sysLogger = WFSysLogger.getWFSysLogger(TimerServiceImpl4EOS.class);

	TimerHandler timerHandler = null;
	
	long nextLoadTime = Integer.MAX_VALUE;

	public TimerServiceImpl4EOS() {
	}

	@Override
	public void startTimer() throws WFServiceException {
		sysLogger.log("use timer!");
	}

	@Override
	public long queryTimerFirstTrigTime(String timerKind, String objectID)
			throws WFServiceException {
		Long time = null;
		// The task detail map holds the Quartz JobDetail under "quartzJobDetail". A null job means
		// no task exists under the derived name.
		Map jobMap = ScheduleManager.getTaskDetail(WFSchedulerManager.getTaskName(timerKind, objectID));
        JobDetail job = (JobDetail)jobMap.get("quartzJobDetail");
        
        if (job == null) {
    		throw new WFServiceException("cann't find the timer");
    	}
        JobDataMap  map = job.getJobDataMap();
        // Both register methods store firstTriggerTime as a Long, so the cast holds for timers
        // added here. A task added another way without that key is reported as an error.
        if(map.containsKey("firstTriggerTime")) {
        	time = (Long)map.get("firstTriggerTime");
        }else{
    		throw new WFServiceException("cann't find the first trigger time in timer["+job.getName()+"]");
        }
		return time;
	}

	public long registeCycleTimer(String timerKind, String objectID, String timerName ,
			String parameter, long firstTrigTime, long interval, int trigTimes)
			throws WFServiceException {
		
		// Zero or negative counts are rejected before any trigger or task is built.
		if (trigTimes < 1) {
			throw new WFServiceException("trigTimes must >=1 ,but =" + trigTimes);			
		}
		
		Calendar startCal = Calendar.getInstance();
		startCal.setTimeInMillis(firstTrigTime);
		
		// The trigger is made from interval and trigTimes. Its start time is then overwritten with
		// firstTrigTime, so the schedule is anchored at that time.
		ITrigger trigger =  TriggerFactory.getImmediateTrigger((int)interval, trigTimes);
		
		trigger.getTrigger().setStartTime(startCal.getTime());
		
		Map map = new HashMap();
		
		map.put("urrentState", "1");
		map.put("firstTriggerTime", Long.valueOf(firstTrigTime));
		// The first run plus one interval, e.g. 1000 + 60000 stores 61000.
		long nextTrigger = firstTrigTime+interval;
		map.put("nextTriggerTime", Long.valueOf(nextTrigger));
		map.put("objectID", objectID);
		map.put("parameter", parameter);
		
		map.put("registerTime", CalenderUtil.getCurrentTime());
		
		map.put("timerKind", timerKind);
		map.put("timerName", timerName);
		map.put("timerType", "0");

        // The task name depends only on kind and objectID, so the query, pause, resume and
        // unregister calls with the same pair reach this task.
        ITaskDetail task = TaskFactory.getQuartzJobTask(WFSchedulerManager.getTaskName(timerKind, objectID), new WFTimerTask());
        task.putQuartzJobDataMap(map);
		
        ScheduleManager.addTask(task, trigger);
		
		// Returns 1 on success; failures surface only as WFServiceException.
		return 1;
	}

	public void registeTimerHandler(TimerHandler timerHandler) {

		// The handler set is created on first registration and reused afterwards; each call sets
		// the default handler on that same set.
		if ( this.timerHandler  == null) {
			this.timerHandler = new TimerHandlerSet();
		}
		((TimerHandlerSet)this.timerHandler).setDefaultTimerHandler(timerHandler);
		WFSchedulerManager.setTimerHander(timerHandler);
	}

	public int registeTimer(String timerKind, String objectID, String timerName, String parameter,
								long trigTime)throws WFServiceException {
		
		Calendar startCal = Calendar.getInstance();
		startCal.setTimeInMillis(trigTime);
		
		// A single-shot timer: the trigger is built with 1 and 1 and starts at trigTime, so the
		// first and next trigger times are both trigTime.
		ITrigger trigger =  TriggerFactory.getImmediateTrigger(1L, 1);
		trigger.getTrigger().setStartTime(startCal.getTime());
		
		Map map = new HashMap();
		
		map.put("urrentState", "1");
		map.put("firstTriggerTime", Long.valueOf(trigTime));
		
		map.put("nextTriggerTime", Long.valueOf(trigTime));
		
		map.put("objectID", objectID);
		map.put("parameter", parameter);
		map.put("registerTime", CalenderUtil.getCurrentTime());
		map.put("timerKind", timerKind);
		map.put("timerName", timerName);
		map.put("timerType", "0");

        ITaskDetail task = TaskFactory.getQuartzJobTask(WFSchedulerManager.getTaskName(timerKind, objectID), new WFTimerTask());
        task.putQuartzJobDataMap(map);
		
        ScheduleManager.addTask(task, trigger);
		return 1;
	}
	
	public int unregisteTimer(String timerKind, String objectID)throws WFServiceException {
		ScheduleManager.deleteTask(WFSchedulerManager.getTaskName(timerKind, objectID));
		return 1;
	}


	public String getTimerString() {
		return WFSchedulerManager.getScheduler().getTimerString();
	}

	@Override
	public int unregisteTimer(String timerID) throws WFServiceException {
		ScheduleManager.deleteTask(timerID);
		return 1;
	}

	public int suspendTimer(String timerKind, String objectID, int time)	throws WFServiceException {
		// Pauses the task under the derived name; resumeTimer with the same kind and objectID
		// resumes it.
		ScheduleManager.pauseTask(WFSchedulerManager.getTaskName(timerKind, objectID));
		return 1;
	}


	public int suspendTimer(int timerID, int time)	throws WFServiceException {
		// The numeric ID becomes the task name in decimal, e.g. 42 looks up "42".
		ScheduleManager.pauseTask(String.valueOf(timerID));
		return 1;
	}


	public int resumeTimer(String timerKind, String objectID, int time) throws WFServiceException {
		ScheduleManager.resumeTask(WFSchedulerManager.getTaskName(timerKind, objectID));
		return 1;
	}


	public int resumeTimer(int timerID, int time)	throws WFServiceException {
		ScheduleManager.resumeTask(String.valueOf(timerID));
		return 1;
	}


	/**
	 * Pairs a timer key with a trigger time in epoch milliseconds, for display through toString.
	 */
	static class TimerInternal {
		int key;
		long trigTime;
		public TimerInternal() {
		}
		public String toString() {
			return "{timerID="+ key+",trig=" + getTimeDesc(trigTime) +"}";
		}
	
		private String getTimeDesc(long trigTime) {
			// Zero marks an unset time and prints as empty rather than as a formatted date.
			if(trigTime == 0) 
				return "";
			return  CalenderUtil.getTimeString(trigTime);
		}
	}

	public void stopTimer() {
	}

	@Override
	public void clearEndedTimer() throws WFServiceException {
	}

	@Override
	public void registeTimerHandler(TimerHandler timerHandler, String timeKind) {
		// Registering by kind is not supported here; use the single-argument registeTimerHandler.
		throw new UnsupportedOperationException("can not register handler by timeKind : " + timeKind);		
	}
}
