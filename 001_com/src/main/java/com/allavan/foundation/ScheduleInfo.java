/*
 * Declares an SDO data object describing a scheduled task: scheduler and task names, a numeric
 * task type, a target given by qualified name and operation, a stateful flag, a cron expression,
 * start and end times, and an argument list. FACTORY builds empty instances from TYPE.
 */
package com.allavan.foundation;

import com.allavan.data.sdo.IObjectFactory;

import commonj.sdo.DataObject;
import commonj.sdo.Type;
import commonj.sdo.helper.DataFactory;
import commonj.sdo.helper.TypeHelper;

import java.util.Date;
import java.util.List;

public interface ScheduleInfo extends DataObject {
	Type TYPE = TypeHelper.INSTANCE.getType("com.allavan.foundation", "ScheduleInfo");
	String QNAME = "com.allavan.foundation.ScheduleInfo";
	IObjectFactory<ScheduleInfo> FACTORY = new IObjectFactory<ScheduleInfo>() {
		public ScheduleInfo create() {
			return (ScheduleInfo) DataFactory.INSTANCE.create(TYPE);
		}
	};

	String getSchedulerName();

	void setSchedulerName(String schedulerName);

	String getTaskName();

	void setTaskName(String taskName);

	int getTaskType();

	void setTaskType(int taskType);

	String getTargetQName();

	void setTargetQName(String targetQName);

	String getTargetOperation();

	void setTargetOperation(String targetOperation);

	boolean getIsStateful();

	void setIsStateful(boolean isStateful);

	String getCronExpression();

	void setCronExpression(String cronExpression);

	Date getStartTime();

	void setStartTime(Date startTime);

	Date getEndTime();

	void setEndTime(Date endTime);

	/**
	 * Arguments are a list of Object, so values of any type can be passed to the target operation.
	 */
	List<Object> getArgs();

	void setArgs(List<Object> args);

}
