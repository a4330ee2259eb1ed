/* Stand-in for the hosting application platform: the resource deployers registered by each application; the host hands every deployment or undeployment of a contribution to them. */
package com.peldelia.ext.system.deploy.contribution;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.allavan.internal.system.deploy.mbean.ContributionOprStatusModel;

public class ContributionResourceDeployerManager {

	private static final Map<String, List<IContributionResourceDeployer>> DEPLOYERS = new HashMap<String, List<IContributionResourceDeployer>>();

	/** Adds the deployer to the application's; one of the same class already there is replaced. */
	public static synchronized void registerDeployer(String appName, IContributionResourceDeployer deployer) {
		unregisterDeployer(appName, deployer.getClass().getName());
		List<IContributionResourceDeployer> list = DEPLOYERS.get(appName);
		if (list == null) {
			list = new ArrayList<IContributionResourceDeployer>();
			DEPLOYERS.put(appName, list);
		}
		list.add(deployer);
	}

	public static synchronized void unregisterDeployer(String appName, String deployerClassName) {
		List<IContributionResourceDeployer> list = DEPLOYERS.get(appName);
		if (list == null) {
			return;
		}
		for (Iterator<IContributionResourceDeployer> it = list.iterator(); it.hasNext();) {
			if (it.next().getClass().getName().equals(deployerClassName)) {
				it.remove();
			}
		}
	}

	/** Hands the deployment event of a contribution to each deployer of the application, in the order registered; gives their statuses. */
	public static List<ContributionOprStatusModel> deploy(String appName, ContributionDeployArg arg, ContributionDeployEvent event) {
		List<IContributionResourceDeployer> deployers;
		synchronized (ContributionResourceDeployerManager.class) {
			List<IContributionResourceDeployer> list = DEPLOYERS.get(appName);
			deployers = list == null ? new ArrayList<IContributionResourceDeployer>() : new ArrayList<IContributionResourceDeployer>(list);
		}
		List<ContributionOprStatusModel> statuses = new ArrayList<ContributionOprStatusModel>();
		for (IContributionResourceDeployer deployer : deployers) {
			statuses.add(deployer.deploy(arg, event));
		}
		return statuses;
	}
}
