package com.peldelia.workflow.model.definition.biz;

import java.io.Serializable;

/**
 * A business variable as a process definition holds it: the XPath of its value in the process's
 * relative data.
 */
public class BizVariable implements Serializable {

	private static final long serialVersionUID = 1L;

	private String variableUUID;

	private String variableName;

	private String xpath;

	private String description;

	/**
	 * UUID, name and XPath are fixed here and have no setters; only the description can change,
	 * and it is null until set.
	 */
	public BizVariable(String variableUUID, String variableName, String xpath) {
		this.variableUUID = variableUUID;
		this.variableName = variableName;
		this.xpath = xpath;
	}

	public String getVariableUUID() {
		return variableUUID;
	}

	public String getVariableName() {
		return variableName;
	}

	public String getXpath() {
		return xpath;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
