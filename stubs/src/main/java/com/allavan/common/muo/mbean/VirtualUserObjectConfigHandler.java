/* Stand-in for the hosting application platform: the handler of the virtual user settings; the model carries no values the engine reads, so nothing is mapped. */
package com.allavan.common.muo.mbean;

import com.allavan.common.config.mbean.AbstractConfigurationHandler;
import com.allavan.infra.config.Configuration;
import com.allavan.infra.config.Configuration.Module;

public class VirtualUserObjectConfigHandler extends AbstractConfigurationHandler<VirtualUserObjectConfigModel> {

	public VirtualUserObjectConfigHandler(Configuration[] configs) {
		super(configs);
	}

	public VirtualUserObjectConfigHandler(String[] fileLocations) {
		super(fileLocations);
	}

	public VirtualUserObjectConfigModel toModel(Module[] module) {
		return new VirtualUserObjectConfigModel();
	}

	public void toModule(VirtualUserObjectConfigModel model, Module[] module) {
	}

	public void toLoad(VirtualUserObjectConfigModel model) {
	}
}
