/* Stand-in for the hosting application platform: the folders of the system. In this host every target keeps the application's settings and contributions in the application's settings folder, and temporary files in "temp" of its work folder. */
package com.peldelia.ext.system.helper;

import java.io.File;

import com.allavan.runtime.core.ApplicationContext;
import com.allavan.system.TargetEnv;

public class SystemHelper {

	private static final SystemHelper INSTANCE = new SystemHelper();

	public static SystemHelper getInstance() {
		return INSTANCE;
	}

	public String getContributionsRepositoryDir(TargetEnv target, String appName, boolean isSystem) {
		return ApplicationContext.getInstance().getApplicationConfigPath();
	}

	public String getAppConfigRepositoryDir(TargetEnv target, String appName) {
		return ApplicationContext.getInstance().getApplicationConfigPath();
	}

	public String getTempDir() {
		File temp = new File(ApplicationContext.getInstance().getApplicationWorkPath(), "temp");
		temp.mkdirs();
		return temp.getAbsolutePath();
	}
}
