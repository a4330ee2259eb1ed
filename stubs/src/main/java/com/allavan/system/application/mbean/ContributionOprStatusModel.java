/* Stand-in for the hosting application platform: the outcome of an operation (deploy, undeploy) on a contribution, as its management bean reports it. */
package com.allavan.system.application.mbean;

public class ContributionOprStatusModel extends com.allavan.internal.system.deploy.mbean.ContributionOprStatusModel {

	private static final long serialVersionUID = 1L;

	public ContributionOprStatusModel() {
	}

	public ContributionOprStatusModel(String contributionName) {
		super(contributionName);
	}
}
