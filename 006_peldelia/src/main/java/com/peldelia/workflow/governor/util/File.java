package com.peldelia.workflow.governor.util;

/**
 * A file of a contribution package as the log settings page lists it: logger name, display name, kind and log level (empty when none is set).
 */
public class File {

	/**
	 * This name clashes with java.io.File. A class using both must qualify one.
	 */
	private String name;

	private String displayName;

	private String type;

	/**
	 * Empty means no level is set; null until a setter runs.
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}
}
