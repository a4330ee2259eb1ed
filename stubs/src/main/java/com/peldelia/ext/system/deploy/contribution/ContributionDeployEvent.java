/* Stand-in for the hosting application platform: what happens to a contribution: DEPLOY (1) or UNDEPLOY (-1). */
package com.peldelia.ext.system.deploy.contribution;

public class ContributionDeployEvent {

	public static final int DEPLOY = 1;

	public static final int UNDEPLOY = -1;

	private final int type;

	public ContributionDeployEvent(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
