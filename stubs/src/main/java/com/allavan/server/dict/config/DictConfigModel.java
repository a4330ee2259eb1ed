/* Stand-in for the hosting application platform: the model of the dictionary settings; the engine reads none of its values. */
package com.allavan.server.dict.config;

import com.allavan.common.config.mbean.IConfigModel;

public class DictConfigModel implements IConfigModel {

	private static final long serialVersionUID = 1L;
}
