/* Stand-in for the hosting application platform: the applications deployed on a target. This host runs one application, started, whose contributions are the folders of its settings folder; the time its settings last changed is kept in "config-time.properties" there. */
package com.peldelia.ext.system.helper;

import java.util.Date;

import com.allavan.runtime.core.ApplicationContext;
import com.allavan.system.TargetEnv;
import com.allavan.system.application.mbean.ApplicationModel;
import com.allavan.system.application.mbean.ContributionModel;

public class ApplicationHelper {

	/** The application of that name on the target, or null when it is not the one this host runs. */
	public static ApplicationModel findApplication(TargetEnv target, String appName) {
		if (!ApplicationContext.getInstance().getAppName().equals(appName)) {
			return null;
		}
		ApplicationModel app = new ApplicationModel();
		app.setStarted(true);
		for (ContributionModel c : ContributionHelper.listContributions(appName, false)) {
			app.addContribution(c);
		}
		return app;
	}

	public static void updateApplicationConfigTime(TargetEnv target, String appName, Date time) {
		ContributionHelper.storeConfigTime(appName, time);
	}
}
