/* Stand-in for the hosting application platform: deploys (and undeploys) one kind of resource of a contribution when the contribution is deployed or undeployed. */
package com.peldelia.ext.system.deploy.contribution;

import com.allavan.internal.system.deploy.mbean.ContributionOprStatusModel;

public interface IContributionResourceDeployer {

	ContributionOprStatusModel deploy(ContributionDeployArg arg, ContributionDeployEvent event);

	/** The deployment option this deployer belongs to; null for one that runs on every deployment. */
	default String getOptionName() {
		return null;
	}
}
