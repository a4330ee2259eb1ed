/* Stand-in for the hosting application platform: the management bean of its scheduler. */
package com.allavan.common.schedule.mbean;

public interface ScheduleManagerMBean {
}
