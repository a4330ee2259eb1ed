/* Stand-in for the hosting application platform: the management bean of its scheduled tasks. */
package com.allavan.common.schedule.mbean;

public interface TaskFactoryMBean {
}
