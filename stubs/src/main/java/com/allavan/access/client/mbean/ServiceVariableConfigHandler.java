/* Stand-in for the hosting application platform: the handler of the service variable settings; the model carries no values the engine reads, so nothing is mapped. */
package com.allavan.access.client.mbean;

import com.allavan.common.config.mbean.AbstractConfigurationHandler;
import com.allavan.infra.config.Configuration;
import com.allavan.infra.config.Configuration.Module;

public class ServiceVariableConfigHandler extends AbstractConfigurationHandler<ServiceVariableConfigModel> {

	public ServiceVariableConfigHandler(Configuration[] configs) {
		super(configs);
	}

	public ServiceVariableConfigHandler(String[] fileLocations) {
		super(fileLocations);
	}

	public ServiceVariableConfigModel toModel(Module[] module) {
		return new ServiceVariableConfigModel();
	}

	public void toModule(ServiceVariableConfigModel model, Module[] module) {
	}

	public void toLoad(ServiceVariableConfigModel model) {
	}
}
