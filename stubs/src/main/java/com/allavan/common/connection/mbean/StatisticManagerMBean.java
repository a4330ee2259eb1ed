/* Stand-in for the hosting application platform: SKELETON. */
package com.allavan.common.connection.mbean;

public interface StatisticManagerMBean {
}
