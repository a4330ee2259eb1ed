/* Stand-in for the hosting application platform: the management bean of an application (its contributions and their packages). */
package com.allavan.internal.system.deploy.mbean;

import com.allavan.internal.system.deploy.ContributionModel;

public interface ApplicationMBean {

	ContributionModel[] listSystemContributions();

	ContributionModel[] listUserContributions();

	String[] listPackages(String contributionName, String type);

	String[] listFileNamesInPackage(String contributionName, String packageName, String type);
}
