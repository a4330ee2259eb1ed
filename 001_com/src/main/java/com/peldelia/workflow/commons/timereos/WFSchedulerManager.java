/*
 * Holds the shared state that links timer registration to timer execution. The string keys name
 * the job-data-map entries written by TimerServiceImpl4EOS and read by WFTimerTask. The lazily
 * created WFScheduler and the static TimerHandler are shared by both classes. getTaskName builds
 * the one task-name rule that every timer lookup relies on.
 */
package com.peldelia.workflow.commons.timereos;

import com.peldelia.workflow.api.TimerHandler;

public class WFSchedulerManager {

    public static final String TIMER_TIMER_TYPE = "timerType";
	public static final String TIMER_TIMER_KIND = "timerKind";
	public static final String TIMER_OBJECT_ID = "objectID";
	public static final String TIMER_TIMER_NAME = "timerName";
	public static final String TIMER_PARAMETER = "parameter";
	public static final String TIMER_CURRENTSTATE = "urrentState";
	public static final String TIMER_REGISTETIME = "registerTime";
	public static final String TIMER_FIRST_TRIGGER_TIME = "firstTriggerTime";
	public static final String TIMER_NEXT_TRIGGER_TIME = "nextTriggerTime";

	private static WFScheduler sched;
	private static TimerHandler th;

    /**
     * Double-checked creation of one WFScheduler, locking on WFScheduler.class.
     */
    public static WFScheduler getScheduler() {
        if(sched == null) {
            synchronized(WFScheduler.class) {
                if(sched == null) {
                	sched = new WFScheduler();
                }
            }
        }
        return sched;
    }

	public static TimerHandler getTimerHandler() {
		return th;
	}

	/**
	 * Only the last handler set is kept. Earlier handlers are replaced.
	 */
	public static void setTimerHander(TimerHandler timerHandler) {
		th = timerHandler;
	}

	/**
	 * For example, kind "A" and object "42" give "WF_A_42".
	 */
	public static String getTaskName(String timerKind, String objectID) {
		StringBuffer sb  = new StringBuffer("WF");
		sb.append("_").append(timerKind).append("_").append(objectID);
		return sb.toString();
	}
	

}
