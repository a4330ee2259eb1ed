/* Stand-in for the hosting application platform: an application deployed on a server, with its contributions. */
package com.allavan.system.application.mbean;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class ApplicationModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Map<String, ContributionModel> contributions = new LinkedHashMap<String, ContributionModel>();

	private boolean started;

	public ContributionModel getContribution(String name) {
		return contributions.get(name);
	}

	public void addContribution(ContributionModel contribution) {
		contributions.put(contribution.getName(), contribution);
	}

	public boolean isStarted() {
		return started;
	}

	public void setStarted(boolean started) {
		this.started = started;
	}
}
