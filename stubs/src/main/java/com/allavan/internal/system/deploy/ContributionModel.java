/* Stand-in for the hosting application platform: one contribution (deployable module) of an application. */
package com.allavan.internal.system.deploy;

import java.io.Serializable;

public class ContributionModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;

	private final String displayName;

	public ContributionModel(String name, String displayName) {
		this.name = name;
		this.displayName = displayName;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}
}
