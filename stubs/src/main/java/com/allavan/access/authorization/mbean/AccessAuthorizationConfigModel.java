/* Stand-in for the hosting application platform: the model of the access authorization settings; the engine reads none of its values. */
package com.allavan.access.authorization.mbean;

import com.allavan.common.config.mbean.IConfigModel;

public class AccessAuthorizationConfigModel implements IConfigModel {

	private static final long serialVersionUID = 1L;
}
