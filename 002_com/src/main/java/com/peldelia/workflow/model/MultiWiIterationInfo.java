package com.peldelia.workflow.model;

import java.io.Serializable;

/**
 * The iteration of a multiple work item or sub-process: the variable name of the current element, the relative-data path of the iterated list and the element itself.
 */
public class MultiWiIterationInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String iterationVarName;
	private String iteratedObjectXpath;
	/**
	 * Must be serializable itself, or serializing this info fails.
	 */
	private Object iteratedObject;

	public String getIterationVarName() {
		return iterationVarName;
	}

	public void setIterationVarName(String iterationVarName) {
		this.iterationVarName = iterationVarName;
	}

	public String getIteratedObjectXpath() {
		return iteratedObjectXpath;
	}

	public void setIteratedObjectXpath(String iteratedObjectXpath) {
		this.iteratedObjectXpath = iteratedObjectXpath;
	}

	public Object getIteratedObject() {
		return iteratedObject;
	}

	public void setIteratedObject(Object iteratedObject) {
		this.iteratedObject = iteratedObject;
	}
}
