/*
 * XStream binds one parameter element: its name, mode and description as text, plus the nested
 * dataType element as a BizResource4CommDataType.
 */
package com.peldelia.workflow.bizresource.utils.deploy.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * One parameter of a business operation in a deployment file.
 */
@XStreamAlias("parameter")
public class BizResource4CommParameter {

	private String name;
	private String mode;
	private String description;
	/**
	 * Stays null when the element has no dataType, and getDataType returns it as is, so callers
	 * must check for null.
	 */
	private BizResource4CommDataType dataType;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public BizResource4CommDataType getDataType() {
		return dataType;
	}

	public void setDataType(BizResource4CommDataType dataType) {
		this.dataType = dataType;
	}
}
