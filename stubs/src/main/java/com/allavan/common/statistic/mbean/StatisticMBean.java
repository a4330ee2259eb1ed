/* Stand-in for the hosting application platform: SKELETON. */
package com.allavan.common.statistic.mbean;

public interface StatisticMBean {
}
