/* Stand-in for the hosting application platform: the management bean of its schedule triggers. */
package com.allavan.common.schedule.mbean;

public interface TriggerFactoryMBean {
}
