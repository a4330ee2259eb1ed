/*
 * A mutable holder of string fields for one deploy request and its result. There is no validation
 * or defaulting, so each field is null until set. The fields from name to option_mode describe the
 * input, and the last two record the outcome.
 */
package com.peldelia.workflow.manager.def;

/**
 * One process definition to deploy from the management pages, and the outcome of its deploy.
 */
public class WorkflowDeployInfo {

	private String name;

	private String version;

	private String description;

	private String path;

	private String contribution;

	/**
	 * Held as text, not a boolean, so it can be null and callers must compare it as a string.
	 */
	private String isRelease;

	private String option_mode;

	/**
	 * Set after the deploy runs. Nothing in this class keeps failMessage consistent with
	 * deployResult; callers decide both.
	 */
	private String deployResult;

	private String failMessage;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getContribution() {
		return contribution;
	}

	public void setContribution(String contribution) {
		this.contribution = contribution;
	}

	public String getIsRelease() {
		return isRelease;
	}

	public void setIsRelease(String isRelease) {
		this.isRelease = isRelease;
	}

	public String getOption_mode() {
		return option_mode;
	}

	public void setOption_mode(String option_mode) {
		this.option_mode = option_mode;
	}

	public String getDeployResult() {
		return deployResult;
	}

	public void setDeployResult(String deployResult) {
		this.deployResult = deployResult;
	}

	public String getFailMessage() {
		return failMessage;
	}

	public void setFailMessage(String failMessage) {
		this.failMessage = failMessage;
	}
}
