package com.peldelia.governor.common;

import com.allavan.internal.governor.MBeanFactory;
import com.allavan.internal.system.deploy.ContributionModel;
import com.allavan.internal.system.deploy.mbean.ApplicationMBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helpers of the management console over the servers' management beans.
 */
public class GovernorHelper {

	/**
	 * All contributions of the application on the server managed at ip and port: the system
	 * contributions first, then the user contributions.
	 */
	public static List<ContributionModel> getAllContributions(String ip, int port, boolean isGroup, String targetName, String appName) {
		List<ContributionModel> contributions = new ArrayList<ContributionModel>();
		// The cast throws ClassCastException if the bean found is not an ApplicationMBean.
		ApplicationMBean mbean = (ApplicationMBean) MBeanFactory.getMBean(ip, port, appName, null, "ApplicationManagementMBean", "management");
		ContributionModel[] system = mbean.listSystemContributions();
		// Either list may be null and is then skipped. The result is never null, only empty.
		if (system != null)
			contributions.addAll(Arrays.asList(system));
		ContributionModel[] user = mbean.listUserContributions();
		if (user != null)
			contributions.addAll(Arrays.asList(user));
		return contributions;
	}
}
