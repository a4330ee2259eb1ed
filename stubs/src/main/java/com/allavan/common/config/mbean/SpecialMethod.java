/*
 * Stand-in for the hosting application platform: answers the console's calls on an embedded
 * server. The contributions are the folders of the application's settings folder that hold a
 * contribution settings file (contribution.eosinf).
 */
package com.allavan.common.config.mbean;

import com.allavan.runtime.core.ApplicationContext;
import com.allavan.system.ServerContext;
import com.allavan.system.application.mbean.ContributionModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SpecialMethod implements SpecialMethodMBean {

	public Collection<ContributionModel> allContributions() {
		List<ContributionModel> list = new ArrayList<ContributionModel>();
		String configPath = ApplicationContext.getInstance().getApplicationConfigPath();
		File[] dirs = configPath == null ? null : new File(configPath).listFiles();
		if (dirs != null) {
			for (File d : dirs) {
				if (d.isDirectory() && new File(d, "contribution.eosinf").isFile()) {
					list.add(new ContributionModel(d.getName(), d.getName(), d.getName() + ".jar", false));
				}
			}
		}
		return list;
	}

	public ServerContext serverContext() {
		return ServerContext.getInstance();
	}
}
