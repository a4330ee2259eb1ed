/* Stand-in for the hosting application platform: the event given to contribution listeners when
 * a contribution is loaded, finished loading or unloaded. */
package com.allavan.runtime.resource;

import com.allavan.infra.config.Configuration;

public interface IContributionEvent {

	ContributionMetaData getContributionMetaData();

	/** The contribution's own settings (META-INF/contribution.xml in its folder), or null. */
	Configuration getContributionConfiguration();
}
