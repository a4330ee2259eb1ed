/*
 * Describes one scheduled task: the scheduler and task names, a task type code, the QName and
 * operation of the target component, whether the task keeps state, a cron expression with start
 * and end times, and the arguments to pass. Scalar fields are stored by index and read back
 * through DataUtil conversions to String, int, boolean or Date. The argument list comes from
 * getList with an unchecked cast to Object elements, so it may hold values of any type.
 */
package com.allavan.foundation.impl;

import com.allavan.foundation.ScheduleInfo;
import com.peldelia.ext.data.sdo.DataUtil;
import com.peldelia.ext.data.sdo.ExtendedDataObjectImpl;

import commonj.sdo.Type;

import java.util.Date;
import java.util.List;

/**
 * The index constants 0 to 9 are SDO property indexes and must follow the property order of the
 * model type.
 */
public class ScheduleInfoImpl extends ExtendedDataObjectImpl implements ScheduleInfo {

    // Schedule名称
    private static final int SCHEDULER_NAME = 0;
    // 任务名称
    private static final int TASK_NAME = 1;
    // 任务类型
    private static final int TASK_TYPE = 2;
    // 目标组件QName
    private static final int TARGET_QNAME = 3;
    // 目标组件操作名称
    private static final int TARGET_OPERATION = 4;
    // 任务是否需要保存状态
    private static final int IS_STATEFUL = 5;
    // 定时器时间表达式
    private static final int CRON_EXPRESSION = 6;
    // 定时器开始时间
    private static final int START_TIME = 7;
    // 定时器结束时间
    private static final int END_TIME = 8;
    // 任务参数
    private static final int ARGS = 9;

    private static final long serialVersionUID = -4861365273316963604L;

    public ScheduleInfoImpl(Type type) {
        super(type);
    }

    protected void validate() {
        validateType(TYPE);
    }

    public ScheduleInfoImpl() {
        this(TYPE);
    }

    /**
     * Arguments are kept in list order, and setArgs replaces the whole list.
     */
    @SuppressWarnings("unchecked")
    public List<Object> getArgs() {
        return super.getList(ARGS, true);
    }

    public String getCronExpression() {
        return DataUtil.toString(super.getByIndex(CRON_EXPRESSION, true));
    }

    /**
     * Times are read through DataUtil.toDate; nothing here checks that the start precedes the end
     * or that the cron expression is valid.
     */
    public Date getEndTime() {
        return DataUtil.toDate(super.getByIndex(END_TIME, true));
    }

    public String getSchedulerName() {
        return DataUtil.toString(super.getByIndex(SCHEDULER_NAME, true));
    }

    public Date getStartTime() {
        return DataUtil.toDate(super.getByIndex(START_TIME, true));
    }

    public String getTargetOperation() {
        return DataUtil.toString(super.getByIndex(TARGET_OPERATION, true));
    }

    public String getTargetQName() {
        return DataUtil.toString(super.getByIndex(TARGET_QNAME, true));
    }

    public String getTaskName() {
        return DataUtil.toString(super.getByIndex(TASK_NAME, true));
    }

    /**
     * The task type is a bare int code, stored boxed by setTaskType and unboxed with
     * DataUtil.toInt.
     */
    public int getTaskType() {
        return DataUtil.toInt(super.getByIndex(TASK_TYPE, true));
    }

    public boolean getIsStateful() {
        return DataUtil.toBoolean(super.getByIndex(IS_STATEFUL, true));
    }

    public void setArgs(List<Object> args) {
        super.setByIndex(ARGS, args);
    }

    public void setCronExpression(String cronExpression) {
        super.setByIndex(CRON_EXPRESSION, cronExpression);
    }

    public void setEndTime(Date endTime) {
        super.setByIndex(END_TIME, endTime);
    }

    public void setSchedulerName(String schedulerName) {
        super.setByIndex(SCHEDULER_NAME, schedulerName);
    }

    public void setStartTime(Date startTime) {
        super.setByIndex(START_TIME, startTime);
    }

    public void setIsStateful(boolean isStateful) {
        super.setByIndex(IS_STATEFUL, isStateful);
    }

    public void setTargetOperation(String operation) {
        super.setByIndex(TARGET_OPERATION, operation);
    }

    /**
     * The target QName is kept as a plain String and read back with DataUtil.toString.
     */
    public void setTargetQName(String qname) {
        super.setByIndex(TARGET_QNAME, qname);
    }

    public void setTaskName(String taskName) {
        super.setByIndex(TASK_NAME, taskName);
    }

    public void setTaskType(int taskType) {
        super.setByIndex(TASK_TYPE, taskType);
    }
}
