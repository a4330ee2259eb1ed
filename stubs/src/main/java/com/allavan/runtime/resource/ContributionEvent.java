/* Stand-in for the hosting application platform: the contribution event the host hands to the
 * contribution listeners. */
package com.allavan.runtime.resource;

import com.allavan.common.config.ConfigurationFactory;
import com.allavan.infra.config.Configuration;

public class ContributionEvent implements IContributionEvent {

	private final ContributionMetaData metaData;

	public ContributionEvent(ContributionMetaData metaData) {
		this.metaData = metaData;
	}

	public ContributionMetaData getContributionMetaData() {
		return metaData;
	}

	public Configuration getContributionConfiguration() {
		return ConfigurationFactory.getContributionConfiguration(metaData.getName());
	}
}
