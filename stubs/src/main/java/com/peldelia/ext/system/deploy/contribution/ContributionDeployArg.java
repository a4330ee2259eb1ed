/* Stand-in for the hosting application platform: the contribution being deployed: its name, its folder and its resource folder. */
package com.peldelia.ext.system.deploy.contribution;

public class ContributionDeployArg {

	private final String name;

	private final String contributionDir;

	private final String resourceDir;

	public ContributionDeployArg(String name, String contributionDir, String resourceDir) {
		this.name = name;
		this.contributionDir = contributionDir;
		this.resourceDir = resourceDir;
	}

	public String getName() {
		return name;
	}

	public String getContributionDir() {
		return contributionDir;
	}

	public String getResourceDir() {
		return resourceDir;
	}
}
