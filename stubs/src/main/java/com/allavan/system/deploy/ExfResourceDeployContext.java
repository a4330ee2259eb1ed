/* Stand-in for the hosting application platform: what a resource deployer is given, the folder of the resources. */
package com.allavan.system.deploy;

public class ExfResourceDeployContext {

	private final String resourceDir;

	public ExfResourceDeployContext(String resourceDir) {
		this.resourceDir = resourceDir;
	}

	public String getResourceDir() {
		return resourceDir;
	}
}
