/* Stand-in for the hosting application platform: the management bean of its connection statistics. */
package com.allavan.common.connection.mbean;

public interface StatisticManagerMBean {
}
