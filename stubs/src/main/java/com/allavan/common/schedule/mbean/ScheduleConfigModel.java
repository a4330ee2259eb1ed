/* Stand-in for the hosting application platform: the model of the schedule settings; the engine reads none of its values. */
package com.allavan.common.schedule.mbean;

import com.allavan.common.config.mbean.IConfigModel;

public class ScheduleConfigModel implements IConfigModel {

	private static final long serialVersionUID = 1L;
}
