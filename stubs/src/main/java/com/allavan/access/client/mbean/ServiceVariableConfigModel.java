/* Stand-in for the hosting application platform: the model of the service variable settings; the engine reads none of its values. */
package com.allavan.access.client.mbean;

import com.allavan.common.config.mbean.IConfigModel;

public class ServiceVariableConfigModel implements IConfigModel {

	private static final long serialVersionUID = 1L;
}
