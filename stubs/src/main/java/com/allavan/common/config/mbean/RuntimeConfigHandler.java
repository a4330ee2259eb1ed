/* Stand-in for the hosting application platform: the handler of the runtime settings; the model carries no values the engine reads, so nothing is mapped. */
package com.allavan.common.config.mbean;

import com.allavan.infra.config.Configuration;
import com.allavan.infra.config.Configuration.Module;

public class RuntimeConfigHandler extends AbstractConfigurationHandler<RuntimeConfigModel> {

	public RuntimeConfigHandler(Configuration[] configs) {
		super(configs);
	}

	public RuntimeConfigHandler(String[] fileLocations) {
		super(fileLocations);
	}

	public RuntimeConfigModel toModel(Module[] module) {
		return new RuntimeConfigModel();
	}

	public void toModule(RuntimeConfigModel model, Module[] module) {
	}

	public void toLoad(RuntimeConfigModel model) {
	}
}
