/* Stand-in for the hosting application platform: the handler of the environment (system variable) settings; the model carries no values the engine reads, so nothing is mapped. */
package com.allavan.common.config.mbean;

import com.allavan.infra.config.Configuration;
import com.allavan.infra.config.Configuration.Module;

public class EnvironmentConfigHandler extends AbstractConfigurationHandler<EnvironmentConfigModel> {

	public EnvironmentConfigHandler(Configuration[] configs) {
		super(configs);
	}

	public EnvironmentConfigHandler(String[] fileLocations) {
		super(fileLocations);
	}

	public EnvironmentConfigModel toModel(Module[] module) {
		return new EnvironmentConfigModel();
	}

	public void toModule(EnvironmentConfigModel model, Module[] module) {
	}

	public void toLoad(EnvironmentConfigModel model) {
	}
}
