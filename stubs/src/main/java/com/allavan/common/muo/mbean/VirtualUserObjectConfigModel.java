/* Stand-in for the hosting application platform: the model of the virtual user settings; the engine reads none of its values. */
package com.allavan.common.muo.mbean;

import com.allavan.common.config.mbean.IConfigModel;

public class VirtualUserObjectConfigModel implements IConfigModel {

	private static final long serialVersionUID = 1L;
}
