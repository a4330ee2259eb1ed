/* Stand-in for the hosting application platform: the handler of the dictionary settings; the model carries no values the engine reads, so nothing is mapped. */
package com.allavan.server.dict.config;

import com.allavan.common.config.mbean.AbstractConfigurationHandler;
import com.allavan.infra.config.Configuration;
import com.allavan.infra.config.Configuration.Module;

public class DictConfigHandle extends AbstractConfigurationHandler<DictConfigModel> {

	public DictConfigHandle(Configuration[] configs) {
		super(configs);
	}

	public DictConfigHandle(String[] fileLocations) {
		super(fileLocations);
	}

	public DictConfigModel toModel(Module[] module) {
		return new DictConfigModel();
	}

	public void toModule(DictConfigModel model, Module[] module) {
	}

	public void toLoad(DictConfigModel model) {
	}
}
