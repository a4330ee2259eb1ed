package com.peldelia.workflow.governor.util;

/**
 * One trace-logger module of a contribution (business logic or page flow) as the log settings page lists it: display name, logger name, kind and log level (empty when none is set).
 */
public class FlowAndBiz {

	/** Kind (and display name) of the business-logic trace logger of a contribution. */
	public static final String biz_logic = "bizlogic";

	/** Kind (and display name) of the page-flow trace logger of a contribution. */
	public static final String flow_logic = "pageflow";

	/** Prefix of the engine trace loggers: the loggers are named engine_trace + "._bizlogic." + contribution and so on. */
	public static final String engine_trace = "engine_trace";

	private String displayName;

	/**
	 * Holds the full logger name with the engine_trace prefix; displayName holds only the short
	 * kind.
	 */
	private String name;

	/**
	 * Expected to be biz_logic or flow_logic, but the setter accepts any string.
	 */
	private String type;

	private String level;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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
