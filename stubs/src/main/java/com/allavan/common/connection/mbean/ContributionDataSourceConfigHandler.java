/* Stand-in for the hosting application platform: the handler of the data source settings of a contribution; the model carries no values the engine reads, so nothing is mapped. */
package com.allavan.common.connection.mbean;

import com.allavan.common.config.mbean.AbstractConfigurationHandler;
import com.allavan.infra.config.Configuration;
import com.allavan.infra.config.Configuration.Module;

public class ContributionDataSourceConfigHandler extends AbstractConfigurationHandler<ContributionDataSourceConfigModel> {

	public ContributionDataSourceConfigHandler(Configuration[] configs) {
		super(configs);
	}

	public ContributionDataSourceConfigHandler(String[] fileLocations) {
		super(fileLocations);
	}

	public ContributionDataSourceConfigModel toModel(Module[] module) {
		return new ContributionDataSourceConfigModel();
	}

	public void toModule(ContributionDataSourceConfigModel model, Module[] module) {
	}

	public void toLoad(ContributionDataSourceConfigModel model) {
	}
}
