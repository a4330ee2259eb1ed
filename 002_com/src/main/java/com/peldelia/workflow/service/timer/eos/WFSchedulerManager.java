/*
 * Shares state among the EOS timer classes: the job data map keys written at registration and read
 * when a job fires, the single WFScheduler, the registered TimerHandler and the rule for task
 * names.
 */
package com.peldelia.workflow.service.timer.eos;

import com.peldelia.workflow.service.timer.TimerHandler;

public class WFSchedulerManager {
	/**
	 * These keys are written by TimerServiceImpl4EOS and read by WFTimerTask and
	 * queryTimerFirstTrigTime; data stored under one value is not found under another.
	 */
	public static final String TIMER_TIMER_TYPE = "timerType";

	public static final String TIMER_TIMER_KIND = "timerKind";

	public static final String TIMER_OBJECT_ID = "objectID";

	public static final String TIMER_TIMER_NAME = "timerName";

	public static final String TIMER_PARAMETER = "parameter";

	public static final String TIMER_CURRENTSTATE = "urrentState";

	public static final String TIMER_REGISTETIME = "registerTime";

	public static final String TIMER_FIRST_TRIGGER_TIME = "firstTriggerTime";

	public static final String TIMER_NEXT_TRIGGER_TIME = "nextTriggerTime";

	private static WFScheduler sched = null;

	private static TimerHandler th;

	public static WFScheduler getScheduler() {
		// Lazily creates the one WFScheduler, checking again inside the lock so that two threads
		// do not each create one.
		if (sched == null) {
			synchronized (WFScheduler.class) {
				if (sched == null) {
					sched = new WFScheduler();
				}
			}
		}
		return sched;
	}

	public static TimerHandler getTimerHandler() {
		return th;
	}

	public static void setTimerHander(TimerHandler timerHandler) {
		WFSchedulerManager.th = timerHandler;
	}

	public static String getTaskName(String timerKind, String objectID) {
		// Builds "WF_" + timerKind + "_" + objectID; kind WI_PRE_REMIND and object 1 give
		// "WF_WI_PRE_REMIND_1", and the same kind and ID always give the same name.
		StringBuffer sb = new StringBuffer("WF");
		sb.append("_").append(timerKind).append("_").append(objectID);
		return sb.toString();
	}
}
