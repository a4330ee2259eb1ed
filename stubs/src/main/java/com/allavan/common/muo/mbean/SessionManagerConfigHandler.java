/* Stand-in for the hosting application platform: the handler of the user session settings; the model carries no values the engine reads, so nothing is mapped. */
package com.allavan.common.muo.mbean;

import com.allavan.common.config.mbean.AbstractConfigurationHandler;
import com.allavan.infra.config.Configuration;
import com.allavan.infra.config.Configuration.Module;

public class SessionManagerConfigHandler extends AbstractConfigurationHandler<SessionManagerConfigModel> {

	public SessionManagerConfigHandler(Configuration[] configs) {
		super(configs);
	}

	public SessionManagerConfigHandler(String[] fileLocations) {
		super(fileLocations);
	}

	public SessionManagerConfigModel toModel(Module[] module) {
		return new SessionManagerConfigModel();
	}

	public void toModule(SessionManagerConfigModel model, Module[] module) {
	}

	public void toLoad(SessionManagerConfigModel model) {
	}
}
