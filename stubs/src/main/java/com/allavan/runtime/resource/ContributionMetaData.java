/* Stand-in for the hosting application platform: what the platform knows of a loaded contribution,
 * its name and the folder it lies in. */
package com.allavan.runtime.resource;

import com.allavan.runtime.core.ApplicationContext;

import java.io.File;

public class ContributionMetaData {

	private final String name;

	private final String contributionLocation;

	public ContributionMetaData(String name, String contributionLocation) {
		this.name = name;
		this.contributionLocation = contributionLocation;
	}

	/**
	 * A contribution whose folder is the one of that name in the application's settings folder.
	 */
	public ContributionMetaData(String name) {
		this(name, ApplicationContext.getInstance().getApplicationConfigPath() + File.separator + name);
	}

	public String getName() {
		return name;
	}

	public String getContributionLocation() {
		return contributionLocation;
	}

	/**
	 * The folder the contribution lies in.
	 */
	public File getContributionDirectory() {
		return new File(contributionLocation);
	}
}
