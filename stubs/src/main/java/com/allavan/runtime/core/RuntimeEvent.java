/* Stand-in for the hosting application platform: the start or stop of the application's runtime, with the application's user settings. */
package com.allavan.runtime.core;

import com.allavan.common.config.ConfigurationFactory;
import com.allavan.infra.config.Configuration;

public class RuntimeEvent {

	public Configuration getUserConfiguration() {
		return ConfigurationFactory.getUserConfiguration();
	}
}
