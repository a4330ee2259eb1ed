/* Stand-in for the hosting application platform: the embedded system's cache of folders. The one cluster of an embedded system keeps its repository in the folder that holds the application's settings folder ("<repository>/config"). */
package com.peldelia.ext.system.embedded;

import java.io.File;

import com.allavan.runtime.core.ApplicationContext;

public class EmbeddedSystemCache {

	private static final EmbeddedSystemCache INSTANCE = new EmbeddedSystemCache();

	public static EmbeddedSystemCache getInstance() {
		return INSTANCE;
	}

	public String getRepositoryDir(String clusterName) {
		return new File(ApplicationContext.getInstance().getApplicationConfigPath()).getParent();
	}
}
