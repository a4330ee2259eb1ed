package com.peldelia.workflow.governor.util;

/**
 * A contribution as the log settings page lists it: its logger name, display name and log level (empty when none is set).
 */
public class Contribution {

	private String name;

	private String displayName;

	/**
	 * Empty means no level is set, but the field is null until a setter runs. Check both.
	 */
	private String level;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}
}
