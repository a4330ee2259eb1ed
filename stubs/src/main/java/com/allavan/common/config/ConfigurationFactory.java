/* Stand-in for the hosting application platform: the application's settings files, read from its
 * settings folder (user-config.xml, user-local-config.xml, sys-config.xml) and from a contribution's
 * folder (META-INF/contribution.xml). */
package com.allavan.common.config;

import com.allavan.infra.config.Configuration;
import com.allavan.runtime.core.ApplicationContext;
import com.allavan.runtime.resource.ContributionMetaData;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ConfigurationFactory {

	private static final Map<String, Configuration> loaded = new HashMap<String, Configuration>();

	private ConfigurationFactory() {
	}

	public static Configuration getUserConfiguration() {
		return load(settings("user-config.xml"));
	}

	public static Configuration getUserLocalConfiguration() {
		return load(settings("user-local-config.xml"));
	}

	public static Configuration getSystemConfiguration() {
		return load(settings("sys-config.xml"));
	}

	public static Configuration getContributionConfiguration(String contributionName) {
		String folder = new ContributionMetaData(contributionName).getContributionLocation();
		return load(folder + File.separator + "META-INF" + File.separator + "contribution.xml");
	}

	private static String settings(String fileName) {
		return ApplicationContext.getInstance().getApplicationConfigPath() + File.separator + fileName;
	}

	/** Each file is read once and kept; null where there is no such file. */
	private static synchronized Configuration load(String path) {
		Configuration config = loaded.get(path);
		if (config == null) {
			config = Configuration.initConfiguration(path);
			if (config != null) {
				loaded.put(path, config);
			}
		}
		return config;
	}
}
