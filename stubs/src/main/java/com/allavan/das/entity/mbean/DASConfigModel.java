/* Stand-in for the hosting application platform: the model of the data access settings; the engine reads none of its values. */
package com.allavan.das.entity.mbean;

import com.allavan.common.config.mbean.IConfigModel;

public class DASConfigModel implements IConfigModel {

	private static final long serialVersionUID = 1L;
}
