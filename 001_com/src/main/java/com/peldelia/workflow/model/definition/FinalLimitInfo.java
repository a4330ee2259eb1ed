/*
 * Holds an activity's time-limit settings as plain fields with accessors: a limit strategy, a
 * numeric limit value, a value path, an overtime-reminder flag and a reminder method.
 */
package com.peldelia.workflow.model.definition;

/** @nokeywords FinalLimitInfo */ 
public class FinalLimitInfo {
    /**
     * The fields have package access, so classes in this package can read or change them without
     * going through the accessors.
     */
    String timeLimitStrategy = "limit_strategy_designate";
    
    //Activity限制的结束时间。
    long timeLimitValue;
    //自动活动执行的期限
    String timeLimitValuePath = "";
    
    //是否超时时发送消息提醒
    boolean isSendMessageForOvertime = false;
    String remindMethod = "email";

    public String getTimeLimitStrategy() {
        return timeLimitStrategy;
    }
    public long getTimeLimitValue() {
        return timeLimitValue;
    }
    public String getTimeLimitValuePath() {
        return timeLimitValuePath;
    }
    /**
     * The flag is read through getIsSendMessageForOvertime but written through
     * setSendMessageForOvertime. Code that pairs accessors by name must handle both spellings.
     */
    public boolean getIsSendMessageForOvertime() {
        return isSendMessageForOvertime;
    }
    public void setSendMessageForOvertime(boolean isSendMessageForOvertime) {
        this.isSendMessageForOvertime = isSendMessageForOvertime;
    }
    public void setTimeLimitStrategy(String timeLimitStrategy) {
        this.timeLimitStrategy = timeLimitStrategy;
    }
    public void setTimeLimitValue(long timeLimitValue) {
        this.timeLimitValue = timeLimitValue;
    }
    public void setTimeLimitValuePath(String timeLimitValuePath) {
        this.timeLimitValuePath = timeLimitValuePath;
    }
	public String getRemindMethod() {
		return remindMethod;
	}
	public void setRemindMethod(String remindMethod) {
		this.remindMethod = remindMethod;
	}
}
