/* Stand-in for the hosting application platform: the handler of the access authorization settings; the model carries no values the engine reads, so nothing is mapped. */
package com.allavan.access.authorization.mbean;

import com.allavan.common.config.mbean.AbstractConfigurationHandler;
import com.allavan.infra.config.Configuration;
import com.allavan.infra.config.Configuration.Module;

public class AccessAuthorizationConfigHandler extends AbstractConfigurationHandler<AccessAuthorizationConfigModel> {

	public AccessAuthorizationConfigHandler(Configuration[] configs) {
		super(configs);
	}

	public AccessAuthorizationConfigHandler(String[] fileLocations) {
		super(fileLocations);
	}

	public AccessAuthorizationConfigModel toModel(Module[] module) {
		return new AccessAuthorizationConfigModel();
	}

	public void toModule(AccessAuthorizationConfigModel model, Module[] module) {
	}

	public void toLoad(AccessAuthorizationConfigModel model) {
	}
}
