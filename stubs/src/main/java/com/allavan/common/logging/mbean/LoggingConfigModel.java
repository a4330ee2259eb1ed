/* Stand-in for the hosting application platform: the model of the logging settings; the engine reads none of its values. */
package com.allavan.common.logging.mbean;

import com.allavan.common.config.mbean.IConfigModel;

public class LoggingConfigModel implements IConfigModel {

	private static final long serialVersionUID = 1L;
}
