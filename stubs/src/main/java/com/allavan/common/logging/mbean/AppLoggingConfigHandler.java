/* Stand-in for the hosting application platform: the handler of the logging settings; the model carries no values the engine reads, so nothing is mapped. */
package com.allavan.common.logging.mbean;

import com.allavan.common.config.mbean.AbstractConfigurationHandler;
import com.allavan.infra.config.Configuration;
import com.allavan.infra.config.Configuration.Module;

public class AppLoggingConfigHandler extends AbstractConfigurationHandler<LoggingConfigModel> {

	public AppLoggingConfigHandler(Configuration[] configs) {
		super(configs);
	}

	public AppLoggingConfigHandler(String[] fileLocations) {
		super(fileLocations);
	}

	public LoggingConfigModel toModel(Module[] module) {
		return new LoggingConfigModel();
	}

	public void toModule(LoggingConfigModel model, Module[] module) {
	}

	public void toLoad(LoggingConfigModel model) {
	}
}
