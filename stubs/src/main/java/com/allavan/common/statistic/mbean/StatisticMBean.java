/* Stand-in for the hosting application platform: the management bean of its runtime statistics. */
package com.allavan.common.statistic.mbean;

public interface StatisticMBean {
}
