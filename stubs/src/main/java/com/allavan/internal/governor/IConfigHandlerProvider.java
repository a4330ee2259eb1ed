/* Stand-in for the hosting application platform: a module's supplier of settings handlers for its management beans. */
package com.allavan.internal.governor;

import com.allavan.common.config.mbean.IConfigHandler;

public interface IConfigHandlerProvider {

	/** The handler of the named bean, or null when this provider has none for it. */
	IConfigHandler getConfigHandler(ConfigMBeanInfo info) throws Throwable;
}
