/* Stand-in for the hosting application platform: the management bean of an application. */
package com.allavan.system.application.mbean;

public interface ApplicationMBean {

	ContributionModel[] listSystemContributions();

	ContributionModel[] listUserContributions();
}
