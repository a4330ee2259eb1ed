/* Stand-in for the hosting application platform: deploys the resources of one kind (option) found in a contribution's resource folder. */
package com.allavan.system.deploy;

public interface IExfResourceDeployer {

	ExfResourceDeployResult deploy(ExfResourceDeployContext ctx);

	void rollback(ExfResourceDeployContext ctx);

	/** The kind of resources, the name of their folder. */
	String getOptionName();
}
