/* Stand-in for the hosting application platform: the running application's name and folders
 * (settings, work, web root), set by the host when it starts the application. */
package com.allavan.runtime.core;

import java.io.File;

public class ApplicationContext {

	private static final ApplicationContext instance = new ApplicationContext();

	private String appName = "default";

	private String applicationConfigPath;

	private String applicationWorkPath;

	private ApplicationContext() {
	}

	public static ApplicationContext getInstance() {
		return instance;
	}

	/**
	 * Called by the host before the contribution listeners run: the application's name, its
	 * settings folder and its work folder.
	 */
	public synchronized void init(String appName, String applicationConfigPath, String applicationWorkPath) {
		this.appName = appName;
		this.applicationConfigPath = new File(applicationConfigPath).getAbsolutePath();
		this.applicationWorkPath = new File(applicationWorkPath).getAbsolutePath();
		new File(this.applicationWorkPath).mkdirs();
	}

	public String getAppName() {
		return appName;
	}

	public String getApplicationConfigPath() {
		return applicationConfigPath;
	}

	public String getApplicationWorkPath() {
		return applicationWorkPath;
	}

	/**
	 * The web root; callers append to it, so it ends with a separator.
	 */
	public String getWarRealPath() {
		return applicationWorkPath + File.separator;
	}

	/**
	 * The platform's home folder; this stand-in runs from the application's work folder.
	 */
	public String getEOS_HOME() {
		return applicationWorkPath;
	}

	public String getWebContextPath() {
		return "/" + appName;
	}
}
