/* Stand-in for the hosting application platform: the handler of the data access settings; the model carries no values the engine reads, so nothing is mapped. */
package com.allavan.das.entity.mbean;

import com.allavan.common.config.mbean.AbstractConfigurationHandler;
import com.allavan.infra.config.Configuration;
import com.allavan.infra.config.Configuration.Module;

public class DASConfigHandler extends AbstractConfigurationHandler<DASConfigModel> {

	public DASConfigHandler(Configuration[] configs) {
		super(configs);
	}

	public DASConfigHandler(String[] fileLocations) {
		super(fileLocations);
	}

	public DASConfigModel toModel(Module[] module) {
		return new DASConfigModel();
	}

	public void toModule(DASConfigModel model, Module[] module) {
	}

	public void toLoad(DASConfigModel model) {
	}
}
