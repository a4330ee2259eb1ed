/* Stand-in for the hosting application platform: the handler of the connection settings; the model carries no values the engine reads, so nothing is mapped. */
package com.allavan.common.connection.mbean;

import com.allavan.common.config.mbean.AbstractConfigurationHandler;
import com.allavan.infra.config.Configuration;
import com.allavan.infra.config.Configuration.Module;

public class ConnectionConfigHandler extends AbstractConfigurationHandler<ConnectionConfigModel> {

	public ConnectionConfigHandler(Configuration[] configs) {
		super(configs);
	}

	public ConnectionConfigHandler(String[] fileLocations) {
		super(fileLocations);
	}

	public ConnectionConfigModel toModel(Module[] module) {
		return new ConnectionConfigModel();
	}

	public void toModule(ConnectionConfigModel model, Module[] module) {
	}

	public void toLoad(ConnectionConfigModel model) {
	}
}
