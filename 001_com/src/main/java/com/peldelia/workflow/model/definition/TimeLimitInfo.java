/*
 * Groups the time-limit settings of an activity: a FinalLimitInfo for the overtime limit, a
 * RemindInfo for reminders, a CalendarSet and a flag for whether a limit is set. The overtime
 * getters and setters forward to finalLimitInfo, so a value set through either object can be read
 * through the other.
 */
package com.peldelia.workflow.model.definition;

/**
 * 时限信息封装
 *
 */
public class TimeLimitInfo {
	/**
	 * Created once and has no setter, so every forwarding accessor works on the same object that
	 * getFinalLimitInfo returns.
	 */
	FinalLimitInfo finalLimitInfo = new FinalLimitInfo();
	RemindInfo remindInfo = new RemindInfo() ;
	/**
	 * Not initialised, so it is false until setTimeLimitSet(true) is called.
	 */
	boolean isTimeLimitSet;

	public void setRemindInfo(RemindInfo ri){
		 // Replaces the reminder settings. Passing null makes getRemindInfo return null.
		 remindInfo = ri;
	}

    public FinalLimitInfo getFinalLimitInfo() {
        return finalLimitInfo;
    }
    public RemindInfo getRemindInfo() {
        return remindInfo;
    }

	public boolean isTimeLimitSet(){
    	return this.isTimeLimitSet;
    }

    public void setTimeLimitSet(boolean isTimeLimitSet){
    	this.isTimeLimitSet = isTimeLimitSet;
    }

    public boolean getIsSendMessageForOvertime() {
		// The overtime accessors from here on hold no state of their own; each reads or writes the
		// matching FinalLimitInfo property.
		return finalLimitInfo.getIsSendMessageForOvertime();
	}
	public String getTimeLimitStrategy() {
		return finalLimitInfo.getTimeLimitStrategy();
	}
	public long getTimeLimitValue() {
		return finalLimitInfo.getTimeLimitValue();
	}
	public String getTimeLimitValuePath() {
		return finalLimitInfo.getTimeLimitValuePath();
	}

	public void setSendMessageForOvertime(boolean isSendMessageForOvertime) {
		finalLimitInfo.setSendMessageForOvertime(isSendMessageForOvertime);
	}
	public void setTimeLimitStrategy(String timeLimitStrategy) {
		finalLimitInfo.setTimeLimitStrategy(timeLimitStrategy);
	}
	public void setTimeLimitValue(long timeLimitValue) {
		finalLimitInfo.setTimeLimitValue(timeLimitValue);
	}
	public void setTimeLimitValuePath(String timeLimitValuePath) {
		finalLimitInfo.setTimeLimitValuePath(timeLimitValuePath);
	}

	/**
	 * Created with the object, so getCalendarSet is non-null unless setCalendarSet is given null.
	 */
	private CalendarSet calendarSet = new CalendarSet();

	/**
	 * The business calendar the time limit counts in.
	 */
	public CalendarSet getCalendarSet() {
		return calendarSet;
	}

	public void setCalendarSet(CalendarSet calendarSet) {
		this.calendarSet = calendarSet;
	}
}
