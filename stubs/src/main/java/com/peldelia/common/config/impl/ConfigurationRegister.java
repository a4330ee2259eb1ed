/* Stand-in for the hosting application platform: the configurations an application registers under a key (for example "APP:WFSYS"), for the platform's configuration management to find. */
package com.peldelia.common.config.impl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.allavan.infra.config.Configuration;

public class ConfigurationRegister {

	private static final Map<String, Configuration> CONFIGURATIONS = new ConcurrentHashMap<String, Configuration>();

	/** A null configuration (no such settings file) removes the key. */
	public static void register(String key, Configuration configuration) {
		if (configuration == null) {
			CONFIGURATIONS.remove(key);
		} else {
			CONFIGURATIONS.put(key, configuration);
		}
	}
}
