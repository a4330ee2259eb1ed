/* Stand-in for the hosting application platform: names the settings management bean a handler is asked for (cluster, contribution, bean name). */
package com.allavan.internal.governor;

public class ConfigMBeanInfo {

	private final String clusterName;

	private final String contributionName;

	private final String mbeanName;

	public ConfigMBeanInfo(String clusterName, String contributionName, String mbeanName) {
		this.clusterName = clusterName;
		this.contributionName = contributionName;
		this.mbeanName = mbeanName;
	}

	public String getClusterName() {
		return clusterName;
	}

	public String getContributionName() {
		return contributionName;
	}

	public String getMbeanName() {
		return mbeanName;
	}
}
