/* Stand-in for the hosting application platform: the handler of the HTTP access settings; the model carries no values the engine reads, so nothing is mapped. */
package com.allavan.access.http.mbean;

import com.allavan.common.config.mbean.AbstractConfigurationHandler;
import com.allavan.infra.config.Configuration;
import com.allavan.infra.config.Configuration.Module;

public class AccessHttpConfigHandler extends AbstractConfigurationHandler<AccessHttpConfigModel> {

	public AccessHttpConfigHandler(Configuration[] configs) {
		super(configs);
	}

	public AccessHttpConfigHandler(String[] fileLocations) {
		super(fileLocations);
	}

	public AccessHttpConfigModel toModel(Module[] module) {
		return new AccessHttpConfigModel();
	}

	public void toModule(AccessHttpConfigModel model, Module[] module) {
	}

	public void toLoad(AccessHttpConfigModel model) {
	}
}
