package com.peldelia.workflow.engine.scheduler.event.ex;

/**
 * Context of a remind or time-out event: the instance it concerns (a process instance or a work
 * item, told by the type) and the time the timer fired.
 */
public class WFRemindInfo {

	public static final String TP_PROCESS_INST = "PROCESS_INST";

	public static final String TP_WORKITEM_INST = "WORKITEM_INST";

	private String type;

	/**
	 * Its class depends on type, so callers check type before they cast.
	 */
	private Object object;

	private long trigTime;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public long getTrigTime() {
		return trigTime;
	}

	public void setTrigTime(long trigTime) {
		this.trigTime = trigTime;
	}

	/**
	 * The object is left out of the text; only type and trigger time are printed.
	 */
	public String toString() {
		return "WFRemindInfo[type=" + type + ", trigTime=" + trigTime + "]";
	}
}
