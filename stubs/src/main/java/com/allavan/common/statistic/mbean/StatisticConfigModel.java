/* Stand-in for the hosting application platform: the model of the statistic settings; the engine reads none of its values. */
package com.allavan.common.statistic.mbean;

import com.allavan.common.config.mbean.IConfigModel;

public class StatisticConfigModel implements IConfigModel {

	private static final long serialVersionUID = 1L;
}
