/*
 * Implements the timer service on top of the EOS ScheduleManager. Each timer becomes a Quartz job
 * named by WFSchedulerManager.getTaskName(timerKind, objectID), and its data is stored in the job
 * data map under the WFSchedulerManager keys. When the job fires, WFTimerTask reads that map back
 * into a WFTimer and passes it to the handler set through registeTimerHandler. Query, unregister,
 * suspend and resume find the job again by the same name, so they need the kind and object ID used
 * at registration.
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

/**
 * 基于 EOS 调度管理器 (ScheduleManager) 的定时服务实现
 */

public class TimerServiceImpl4EOS implements TimerService {
	private static WFSysLogger sysLogger = WFSysLogger
			.getWFSysLogger(TimerServiceImpl4EOS.class);

	/**
	 * 日程定时器的处理引擎对象
	 * 在处理超时等按时间调度任务的时候，必须注册一个该对象。
	 */
	TimerHandler timerHandler = null;

	long nextLoadTime = 2147483647L;

	public TimerServiceImpl4EOS() {
		super();
	}

	/**
	 * 初始化定时器，如果服务启动，定时器也启动。
	 */
	public void startTimer() throws WFServiceException {
		// Only logs; jobs are run by the EOS scheduler, so no timer thread is started here.
		sysLogger.log("use timer!");
	}

	/**
	 * 
	 * 关闭定时器
	 */
	public void stopTimer() {
	}

	public long queryTimerFirstTrigTime(String timerKind, String objectID)
			throws WFServiceException {
		Long time = null;
		String taskName = WFSchedulerManager.getTaskName(timerKind, objectID);
		// ScheduleManager returns a map, and the Quartz JobDetail is its "quartzJobDetail" entry.
		Map<String, Object> jobMap = ScheduleManager.getTaskDetail(taskName);
		JobDetail job=(JobDetail)jobMap.get("quartzJobDetail");
		if (job == null) {
			throw new WFServiceException("cann't find the timer");
		} else {
			JobDataMap map = job.getJobDataMap();
			if (map.containsKey(WFSchedulerManager.TIMER_FIRST_TRIGGER_TIME)) {
				// Returns the firstTriggerTime written by registeTimer or registeCycleTimer, the
				// millisecond time given at registration. A job without that entry raises
				// WFServiceException instead of returning a default.
				time = (Long) map.get(WFSchedulerManager.TIMER_FIRST_TRIGGER_TIME);
			} else {
				throw new WFServiceException(
						"cann't find the first trigger time in timer["
						+job.getName()+"]");
			}
		}
		return time;
	}

	public long registeCycleTimer(String timerKind, String objectID,
			String timerName, String parameter, long firstTrigTime,
			long interval, int trigTimes) throws WFServiceException {
		// Zero or negative counts are rejected before anything is scheduled.
		if (trigTimes < 1) {
			throw new WFServiceException("trigTimes must >=1 ,but ="
					+ trigTimes);
		}
		Calendar startCal = Calendar.getInstance();
		startCal.setTimeInMillis(firstTrigTime);
		// The trigger is built from interval and trigTimes, then its start is moved to
		// firstTrigTime so the first run happens at that moment rather than at once.
		ITrigger trigger = TriggerFactory.getImmediateTrigger((int) interval,
				trigTimes);
		trigger.getTrigger().setStartTime(startCal.getTime());
		HashMap<Object, Object> map = new HashMap<Object, Object>();

		map.put(WFSchedulerManager.TIMER_CURRENTSTATE, "1");
		map.put(WFSchedulerManager.TIMER_FIRST_TRIGGER_TIME, new Long(
				firstTrigTime));
		// The next trigger time is the first time plus one interval, e.g. firstTrigTime 60000 and
		// interval 30000 give 90000.
		map.put(WFSchedulerManager.TIMER_NEXT_TRIGGER_TIME, new Long(
				firstTrigTime + interval));
		map.put(WFSchedulerManager.TIMER_OBJECT_ID, objectID);
		map.put(WFSchedulerManager.TIMER_PARAMETER, parameter);
		map.put(WFSchedulerManager.TIMER_REGISTETIME,
				CalenderUtil.getCurrentTime());
		map.put(WFSchedulerManager.TIMER_TIMER_KIND, timerKind);
		map.put(WFSchedulerManager.TIMER_TIMER_NAME, timerName);
		map.put(WFSchedulerManager.TIMER_TIMER_TYPE, "0");
		// Constructing WFTimerTask here also copies the currently registered handler into its
		// static field; the job name is WF_<kind>_<objectID>.
		ITaskDetail task = TaskFactory.getQuartzJobTask(WFSchedulerManager
				.getTaskName(timerKind, objectID), new WFTimerTask());
		task.putQuartzJobDataMap(map);
		ScheduleManager.addTask(task, trigger);
		// Always returns 1; no ID of the new job is returned, so callers address it by kind and
		// object ID.
		return 1;
	}

	public void clearEndedTimer() throws WFServiceException {

	}

	public void registeTimerHandler(TimerHandler timerHandler) {
		// The set is created once and reused; each later call only replaces its default handler.
		if (this.timerHandler == null) {
			this.timerHandler = new TimerHandlerSet();
		}
		((TimerHandlerSet) this.timerHandler)
				.setDefaultTimerHandler(timerHandler);
		// WFTimerTask reads this static handler when it is constructed, so a handler has to be
		// registered before timers are registered or fired.
		WFSchedulerManager.setTimerHander(timerHandler);
	}

	/**
	 * <b>功能说明：</b><br>
	 * 注册一个定时任务<br>
	 * 
	 * @param timerKind 钟类型，由 工作流引擎调用时所预定义，非工作流使用者在使用该接口注册定时任务时 不应该赋值
	 * @param objectID 对象ID，用户需要保证不冲突 如：工作项注册定时任务，所注册的定时任务类型为工作项预警(WFTimerKind.
	 *        WORKITEM_PRETIME), 该工作项为ID=1 ，则 objectId 为1，timerKind = 钟类型为
	 *        "WORKITEM_PRETIME" <br>
	 * @param timerName 定时任务的名称 如 工作项预警
	 * @param parameter 定时任务的参数，会在定时时触发
	 * @param trigTime 定时任务的触发时间
	 * @exception WFServiceException
	 */
	public int registeTimer(String timerKind, String objectID, String timerName,
			String parameter, long trigTime) throws WFServiceException {
		Calendar startCal = Calendar.getInstance();
		startCal.setTimeInMillis(trigTime);
		// A single firing whose start is then set to trigTime, so the timer runs once at that
		// time.
		ITrigger trigger = TriggerFactory.getImmediateTrigger(1L, 1);
		trigger.getTrigger().setStartTime(startCal.getTime());
		HashMap<Object, Object> map = new HashMap<Object, Object>();

		map.put(WFSchedulerManager.TIMER_CURRENTSTATE, "1");
		map.put(WFSchedulerManager.TIMER_FIRST_TRIGGER_TIME, new Long(trigTime));
		// For a one-shot timer the first and next trigger times are both trigTime.
		map.put(WFSchedulerManager.TIMER_NEXT_TRIGGER_TIME, new Long(trigTime));
		map.put(WFSchedulerManager.TIMER_OBJECT_ID, objectID);
		map.put(WFSchedulerManager.TIMER_PARAMETER, parameter);
		map.put(WFSchedulerManager.TIMER_REGISTETIME,
				CalenderUtil.getCurrentTime());
		map.put(WFSchedulerManager.TIMER_TIMER_KIND, timerKind);
		map.put(WFSchedulerManager.TIMER_TIMER_NAME, timerName);
		map.put(WFSchedulerManager.TIMER_TIMER_TYPE, "0");
		ITaskDetail task = TaskFactory.getQuartzJobTask(WFSchedulerManager
				.getTaskName(timerKind, objectID), new WFTimerTask());
		task.putQuartzJobDataMap(map);
		ScheduleManager.addTask(task, trigger);
		return 1;
	}

	public int unregisteTimer(String timerKind, String objectID)
			throws WFServiceException {
		String taskName = WFSchedulerManager.getTaskName(timerKind, objectID);
		// Deletes the job named from kind and object ID; the return value is 1 in every case.
		ScheduleManager.deleteTask(taskName);
		return 1;
	}

	public String getTimerString() {
		return WFSchedulerManager.getScheduler().getTimerString();
	}

	public int unregisteTimer(String timerID) throws WFServiceException {
		// timerID is used directly as the task name, so it has to be the full name, e.g.
		// "WF_PROC_OVERTIME_REMIND_7".
		ScheduleManager.deleteTask(timerID);
		return 1;
	}

	public int suspendTimer(String timerKind, String objectID, int time)
			throws WFServiceException {
		String taskName = WFSchedulerManager.getTaskName(timerKind, objectID);
		// Pauses the job by name; the time argument is not used.
		ScheduleManager.pauseTask(taskName);
		return 1;
	}

	public int suspendTimer(int timerID, int time) throws WFServiceException {
		// The numeric ID is turned into its decimal string and used as the task name.
		ScheduleManager.pauseTask(String.valueOf(timerID));
		return 1;
	}

	public int resumeTimer(String timerKind, String objectID, int time)
			throws WFServiceException {
		String taskName = WFSchedulerManager.getTaskName(timerKind, objectID);
		// Resumes the paused job by name; time is not used.
		ScheduleManager.resumeTask(taskName);
		return 1;
	}

	public int resumeTimer(int timerID, int time) throws WFServiceException {
		// As in suspendTimer(int, int), the decimal string of timerID is the task name.
		ScheduleManager.resumeTask(String.valueOf(timerID));
		return 1;
	}

	/**
	 * Pairs a timer ID with a trigger time for display; toString gives "{timerID=3,trig=}" for key
	 * 3 and trigTime 0, since 0 prints as an empty string.
	 */
	static class TimerInternal {
		int key;

		long trigTime;

		public String toString() {
			return "{timerID=" + key + ",trig=" + getTimeDesc(trigTime) + "}";
		}

		private String getTimeDesc(long trigTime) {
			if (trigTime == 0l) {
				return "";
			} else {
				return CalenderUtil.getTimeString(trigTime);
			}
		}
	}
}
