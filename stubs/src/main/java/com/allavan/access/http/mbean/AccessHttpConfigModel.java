/* Stand-in for the hosting application platform: the model of the HTTP access settings; the engine reads none of its values. */
package com.allavan.access.http.mbean;

import com.allavan.common.config.mbean.IConfigModel;

public class AccessHttpConfigModel implements IConfigModel {

	private static final long serialVersionUID = 1L;
}
