/* Stand-in for the hosting application platform: the settings model of one log4j file. */
package com.allavan.common.logging.mbean;

import com.allavan.common.config.mbean.IConfigModel;
import com.allavan.system.logging.Log4jConfiguration.Log4jConfigModel;

public class LogConfigModel extends Log4jConfigModel implements IConfigModel {

	private static final long serialVersionUID = 1L;
}
