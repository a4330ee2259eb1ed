package com.peldelia.workflow.manager.def;

/**
 * A process definition file of a contribution package: file name, absolute path, contribution
 * and package (empty for the default package).
 */
public class WFFileWrap {

	private String name;

	private String path;

	private String contributionName;

	/**
	 * Nothing here turns null into an empty string; that value must come from the caller of the
	 * setter.
	 */
	private String packageName;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getContributionName() {
		return contributionName;
	}

	public void setContributionName(String contributionName) {
		this.contributionName = contributionName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
