/*
 * Holds run state for the EOS timer service on the single instance returned by
 * WFSchedulerManager.getScheduler: WFTimerTask writes the last trigger start and end times and the
 * triggered flag. The task count comes from the EOS ScheduleManager, while the register,
 * unregister and start methods do nothing.
 */
package com.peldelia.workflow.service.timer.eos;

import com.peldelia.ext.common.schedule.ITaskDetail;
import com.peldelia.ext.common.schedule.ScheduleManager;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.logging.impl.WFTraceLogger;
import com.peldelia.workflow.commons.utility.CalenderUtil;
import com.peldelia.workflow.service.das.model.entities.WFTimer;

import org.apache.log4j.Logger;

/**
 * 定时器调度状态，任务数取自 EOS 调度管理器
 */
public class WFScheduler {
	private static WFTraceLogger logger = WFTraceLogger
			.getWFTraceLogger(WFScheduler.class);

	/**
	 * Set by WFTimerTask at the start of each run; lastTrigEndTime is 0 while a run is in progress
	 * and then gets the finish time.
	 */
	long lastTrigStartTime = 0l;

	long lastTrigEndTime = 0l;

	static Logger _logger = null;

	public WFScheduler() {
		super();
	}

	private static void initLogger() {
	}

	public Logger getLogger() {
		initLogger();
		return _logger;
	}

	public int size() {
		return this.getTimerLength();
	}

	public void startTimer(ITaskDetail task) throws WFServiceException {

	}

	public int getTimerLength() {
		// Counts every task name known to ScheduleManager, not only the ones named WF_...
		return ScheduleManager.getAllTaskName().length;
	}

	public String logInnerTimerContent() {
		StringBuffer ret = new StringBuffer("");
		return ret.toString();
	}

	public String getTimerString() {
		StringBuffer ret = new StringBuffer("");
		return ret.toString();
	}

	private static String getTimeDesc(long time) {
		if (time == 0l) {
			return "";
		} else {
			return CalenderUtil.getTimeString(time);
		}
	}

	public void registerTimer(WFTimer timer) {
	}

	public void unregisterTimer(int timerID) {
	}

	/**
	 * Set to true by the first WFTimerTask run, so later runs skip the startup print.
	 */
	public boolean triggered = false;
}
