/* Stand-in for the hosting application platform: what a resource deployer is given, the folder of the resources. */
package com.allavan.system.deploy;

import java.io.File;

public class ExfResourceDeployContext {

	private final File resourceDir;

	public ExfResourceDeployContext(File resourceDir) {
		this.resourceDir = resourceDir;
	}

	public File getResourceDir() {
		return resourceDir;
	}
}
