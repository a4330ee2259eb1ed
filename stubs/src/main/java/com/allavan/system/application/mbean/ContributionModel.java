/* Stand-in for the hosting application platform: one contribution (deployable module) of an application, as its management bean tells it. */
package com.allavan.system.application.mbean;

import java.io.Serializable;

public class ContributionModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;

	private final String displayName;

	private final String jarNameInRepository;

	private final boolean system;

	public ContributionModel(String name, String displayName, String jarNameInRepository, boolean system) {
		this.name = name;
		this.displayName = displayName;
		this.jarNameInRepository = jarNameInRepository;
		this.system = system;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getJarNameInRepository() {
		return jarNameInRepository;
	}

	public boolean isSystem() {
		return system;
	}
}
