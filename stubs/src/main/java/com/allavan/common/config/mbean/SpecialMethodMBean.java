/* Stand-in for the hosting application platform: the management bean of calls the console makes on an embedded server. */
package com.allavan.common.config.mbean;

import com.allavan.system.ServerContext;
import com.allavan.system.application.mbean.ContributionModel;

import java.util.Collection;

public interface SpecialMethodMBean {

	Collection<ContributionModel> allContributions();

	ServerContext serverContext();
}
