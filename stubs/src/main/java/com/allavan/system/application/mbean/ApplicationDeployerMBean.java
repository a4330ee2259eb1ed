/* Stand-in for the hosting application platform: the management bean that deploys an application and records when its settings changed. */
package com.allavan.system.application.mbean;

import java.util.Date;

public interface ApplicationDeployerMBean {

	void updateApplicationConfigTime(Date time);

	void updateContributionConfigTime(String contributionName, Date time);
}
