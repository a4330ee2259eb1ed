/* Stand-in for the hosting application platform: the model of the runtime settings; the engine reads none of its values. */
package com.allavan.common.config.mbean;

import com.allavan.common.config.mbean.IConfigModel;

public class RuntimeConfigModel implements IConfigModel {

	private static final long serialVersionUID = 1L;
}
