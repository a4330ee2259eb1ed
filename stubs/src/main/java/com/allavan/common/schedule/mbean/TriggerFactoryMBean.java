/* Stand-in for the hosting application platform: SKELETON. */
package com.allavan.common.schedule.mbean;

public interface TriggerFactoryMBean {
}
