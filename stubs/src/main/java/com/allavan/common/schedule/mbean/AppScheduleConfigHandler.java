/* Stand-in for the hosting application platform: the handler of the schedule settings; the model carries no values the engine reads, so nothing is mapped. */
package com.allavan.common.schedule.mbean;

import com.allavan.common.config.mbean.AbstractConfigurationHandler;
import com.allavan.infra.config.Configuration;
import com.allavan.infra.config.Configuration.Module;

public class AppScheduleConfigHandler extends AbstractConfigurationHandler<ScheduleConfigModel> {

	public AppScheduleConfigHandler(Configuration[] configs) {
		super(configs);
	}

	public AppScheduleConfigHandler(String[] fileLocations) {
		super(fileLocations);
	}

	public ScheduleConfigModel toModel(Module[] module) {
		return new ScheduleConfigModel();
	}

	public void toModule(ScheduleConfigModel model, Module[] module) {
	}

	public void toLoad(ScheduleConfigModel model) {
	}
}
