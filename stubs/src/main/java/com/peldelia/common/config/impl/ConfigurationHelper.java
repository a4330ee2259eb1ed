/* Stand-in for the hosting application platform: loads configurations into a scope ("app", ...) when their owner starts, reading each afresh from its file, and drops them when it stops. */
package com.peldelia.common.config.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.allavan.infra.config.Configuration;

public class ConfigurationHelper {

	private static final Map<String, List<Configuration>> LOADED = new HashMap<String, List<Configuration>>();

	public static synchronized void initLoad(Configuration[] configs, String scope) {
		List<Configuration> list = LOADED.get(scope);
		if (list == null) {
			list = new ArrayList<Configuration>();
			LOADED.put(scope, list);
		}
		for (Configuration config : configs) {
			if (config != null) {
				config.reload();
				if (!list.contains(config)) {
					list.add(config);
				}
			}
		}
	}

	/** A null array unloads nothing. */
	public static synchronized void unLoad(Configuration[] configs, String scope) {
		List<Configuration> list = LOADED.get(scope);
		if (configs == null || list == null) {
			return;
		}
		for (Configuration config : configs) {
			list.remove(config);
		}
	}
}
