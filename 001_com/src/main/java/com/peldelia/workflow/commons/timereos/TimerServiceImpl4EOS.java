/*
 * Fires workflow timers through a shared task scheduler (ScheduleManager) whose tasks are Quartz
 * jobs. Each registration names its task from the timer kind and object ID, stores the timer's
 * details in the job's data map and schedules a WFTimerTask to run at the given time. When the
 * task fires it reads that map back and passes the timer to the handler. That handler must be set
 * through registeTimerHandler, because WFTimerTask picks it up from WFSchedulerManager's static
 * field. Suspend, resume and unregister use the same task name to reach a task in ScheduleManager.
 */
package com.peldelia.workflow.commons.timereos;

import com.peldelia.ext.common.schedule.ITaskDetail;
import com.peldelia.ext.common.schedule.ITrigger;
import com.peldelia.ext.common.schedule.ScheduleManager;
import com.peldelia.ext.common.schedule.TaskFactory;
import com.peldelia.ext.common.schedule.TriggerFactory;
import com.peldelia.workflow.api.DataAccessService;
import com.peldelia.workflow.api.ServiceFactory;
import com.peldelia.workflow.api.TimerHandler;
import com.peldelia.workflow.api.TimerService;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.log.WFSysLogger;
import com.peldelia.workflow.commons.timer.TimerHandlerSet;
import com.peldelia.workflow.util.CalenderUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.quartz.JobDataMap;
import org.quartz.JobDetail;

public class TimerServiceImpl4EOS  implements TimerService{

	public void startTimer() throws WFServiceException {
		WFSysLogger.getWFSysLogger(TimerServiceImpl4EOS.class).log("use timer!");
	}

	/**
	 * Rebuilds the task name from kind and object ID, then reads the first-trigger time that
	 * registeTimer or registeCycleTimer stored in the job data map.
	 */
	public long queryTimerFirstTrigTime(String timerKind, String objectID) throws WFServiceException {
		Long time = null;

		Map<String, Object> jobMap = ScheduleManager.getTaskDetail(WFSchedulerManager.getTaskName(timerKind, objectID));
		
		JobDetail job = (JobDetail)jobMap.get("quartzJobDetail");
		
		// A missing "quartzJobDetail" entry means no task was registered under that name.
		if(job == null) {
			throw new WFServiceException("cann't find the timer");
		}
		
		JobDataMap map = job.getJobDataMap();
		if(map.containsKey(WFSchedulerManager.TIMER_FIRST_TRIGGER_TIME)) {
			// The stored value is a Long, and it is unboxed into the long return value.
			time = (Long)map.get(WFSchedulerManager.TIMER_FIRST_TRIGGER_TIME); 	
		} else {
			throw new WFServiceException("cann't find the first trigger time in timer[" + job.getName() + "]");
		}
		return time;
	}

    //注册timer
    public long registeCycleTimer(String timerKind, String objectID, String timerName, String parameter, long firstTrigTime,
        long interval, int trigTimes) throws WFServiceException {
    	// A zero or negative count is rejected before anything is scheduled, so a failed call
    	// leaves the scheduler unchanged.
    	if (trigTimes < 1) {
            throw new WFServiceException("trigTimes must >=1 ,but ="+trigTimes);
    	}
        Calendar startCal = Calendar.getInstance();
    	startCal.setTimeInMillis(firstTrigTime);

    	//add task
    	ITrigger trigger = TriggerFactory.getImmediateTrigger((int)interval, trigTimes);
    	// The trigger repeats every interval (cast to int) for trigTimes firings, and its first
    	// firing is moved to firstTrigTime.
    	trigger.getTrigger().setStartTime(startCal.getTime());

		// Every value in this map is a String, a Long or whatever CalenderUtil.getCurrentTime
		// returns. WFTimerTask.getTimer later reads most of these keys back by casting.
		Map map = new HashMap();
		map.put(WFSchedulerManager.TIMER_CURRENTSTATE, "1");
		map.put(WFSchedulerManager.TIMER_FIRST_TRIGGER_TIME, new Long(firstTrigTime));
		// The next trigger time is one interval after the first, e.g. first 1000 and interval
		// 60000 give 61000.
		map.put(WFSchedulerManager.TIMER_NEXT_TRIGGER_TIME, new Long(firstTrigTime + interval));
		map.put(WFSchedulerManager.TIMER_OBJECT_ID, objectID);
		map.put(WFSchedulerManager.TIMER_PARAMETER, parameter);
		map.put(WFSchedulerManager.TIMER_REGISTETIME, CalenderUtil.getCurrentTime());
		map.put(WFSchedulerManager.TIMER_TIMER_KIND, timerKind);
		map.put(WFSchedulerManager.TIMER_TIMER_NAME, timerName);
		map.put(WFSchedulerManager.TIMER_TIMER_TYPE, "0");

		// The task name is "WF_" + kind + "_" + objectID, so later calls with the same kind and
		// object reach this task.
		ITaskDetail task = TaskFactory.getQuartzJobTask(WFSchedulerManager.getTaskName(timerKind, objectID), new WFTimerTask());
		task.putQuartzJobDataMap(map);

		ScheduleManager.addTask(task, trigger);

    	// Returns 1 once addTask has returned, whatever the trigger count.
    	return 1;
    }

    /**
     * The handler is kept both as the default of a local TimerHandlerSet and in
     * WFSchedulerManager's static field.
     */
    public void registeTimerHandler(TimerHandler timerHandler) {
    	if(this.timerHandler == null) {
    		this.timerHandler = new TimerHandlerSet();
    	}
    	((TimerHandlerSet)this.timerHandler).setDefaultTimerHandler(timerHandler);
    	// WFTimerTask copies this static handler when it is constructed, so it must be set before
    	// timers fire.
    	WFSchedulerManager.setTimerHander(timerHandler);
    }

    //注册timer
    public int registeTimer(String timerKind, String objectID, String timerName, String parameter, long trigTime) throws WFServiceException {
        Calendar startCal = Calendar.getInstance();
    	startCal.setTimeInMillis(trigTime);

    	//add task
    	ITrigger trigger = TriggerFactory.getImmediateTrigger(1L, 1);
    	// The trigger fires once, and only at trigTime.
    	trigger.getTrigger().setStartTime(startCal.getTime());

		Map map = new HashMap();
		map.put(WFSchedulerManager.TIMER_CURRENTSTATE, "1");
		map.put(WFSchedulerManager.TIMER_FIRST_TRIGGER_TIME, new Long(trigTime));
		// With a single firing, the next trigger time equals the first.
		map.put(WFSchedulerManager.TIMER_NEXT_TRIGGER_TIME, new Long(trigTime));
		map.put(WFSchedulerManager.TIMER_OBJECT_ID, objectID);
		map.put(WFSchedulerManager.TIMER_PARAMETER, parameter);
		map.put(WFSchedulerManager.TIMER_REGISTETIME, CalenderUtil.getCurrentTime());
		map.put(WFSchedulerManager.TIMER_TIMER_KIND, timerKind);
		map.put(WFSchedulerManager.TIMER_TIMER_NAME, timerName);
		map.put(WFSchedulerManager.TIMER_TIMER_TYPE, "0");

		ITaskDetail task = TaskFactory.getQuartzJobTask(WFSchedulerManager.getTaskName(timerKind, objectID), new WFTimerTask());
		task.putQuartzJobDataMap(map);

		ScheduleManager.addTask(task, trigger);

    	return 1;
    }

    //注销timer
    public int unregisteTimer(String timerKind, String objectID) throws WFServiceException {
    	// Deletes the task named by the same rule the register methods use.
    	ScheduleManager.deleteTask(WFSchedulerManager.getTaskName(timerKind, objectID));
        return 1;
    }

    static class TimerInternal {
		int key;
    	long trigTime;

    	public String toString() {
    		return "{timerID="+key+",trig="+getTimeDesc(trigTime)+"}";
    	}

	    private String getTimeDesc(long trigTime) {
	    	if(trigTime == 0) return "";
		    return CalenderUtil.getTimeString(trigTime);
	    }
    }

    TimerHandler timerHandler = null;  //超时处理
    long nextLoadTime = 2147483647L;

	public String getTimerString() {
		return WFSchedulerManager.getScheduler().getTimerString();
	}

	/**
	 * Here the argument is used directly as the scheduler task name, with no "WF_" prefix added.
	 */
	public int unregisteTimer(String timerID) throws WFServiceException {
		ScheduleManager.deleteTask(timerID);
		return 1;
	}

	public int suspendTimer(String timerKind, String objectID, int time)
			throws WFServiceException {

	    ScheduleManager.pauseTask(WFSchedulerManager.getTaskName(timerKind, objectID));

		return 1;
	}

	public void stopTimer() {
		// do nothing

	}

	public int suspendTimer(int timerID, int time) throws WFServiceException {

		// The int is looked up as its decimal string, e.g. 7 becomes the task name "7".
		ScheduleManager.pauseTask(String.valueOf(timerID));

		return 1;
	}

	public int resumeTimer(String timerKind, String objectID, int time) throws WFServiceException {
	    ScheduleManager.resumeTask(WFSchedulerManager.getTaskName(timerKind, objectID));
		return 1;
	}

	public int resumeTimer(int timerID, int time) throws WFServiceException {

		ScheduleManager.resumeTask(String.valueOf(timerID));

		return 1;
	}

	public void clearEndedTimer() throws WFServiceException {
		// Ended timers are removed through the data access service, not through ScheduleManager.
		DataAccessService das = ServiceFactory.getDataAccessService();
		das.deleteWFTimers("3");
	}
}
