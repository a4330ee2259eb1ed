/* Stand-in for the hosting application platform: the handler of the statistic settings; the model carries no values the engine reads, so nothing is mapped. */
package com.allavan.common.statistic.mbean;

import com.allavan.common.config.mbean.AbstractConfigurationHandler;
import com.allavan.infra.config.Configuration;
import com.allavan.infra.config.Configuration.Module;

public class StatisticConfigHandler extends AbstractConfigurationHandler<StatisticConfigModel> {

	public StatisticConfigHandler(Configuration[] configs) {
		super(configs);
	}

	public StatisticConfigHandler(String[] fileLocations) {
		super(fileLocations);
	}

	public StatisticConfigModel toModel(Module[] module) {
		return new StatisticConfigModel();
	}

	public void toModule(StatisticConfigModel model, Module[] module) {
	}

	public void toLoad(StatisticConfigModel model) {
	}
}
