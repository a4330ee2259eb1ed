/* Stand-in for the hosting application platform: the model of the cache settings; the engine reads none of its values. */
package com.allavan.common.cache.mbean;

import com.allavan.common.config.mbean.IConfigModel;

public class CacheConfigModel implements IConfigModel {

	private static final long serialVersionUID = 1L;
}
