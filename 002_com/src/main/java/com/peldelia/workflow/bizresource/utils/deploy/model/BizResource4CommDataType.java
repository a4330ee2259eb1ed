package com.peldelia.workflow.bizresource.utils.deploy.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * The data type of an operation parameter: its kind and value.
 */
@XStreamAlias("dataType")
public class BizResource4CommDataType {

	/**
	 * Both values are kept as text from the deployment file. Nothing checks that the value fits
	 * its kind.
	 */
	private String typeClass;
	private String typeValue;

	public String getTypeClass() {
		return typeClass;
	}

	public void setTypeClass(String typeClass) {
		this.typeClass = typeClass;
	}

	public String getTypeValue() {
		return typeValue;
	}

	public void setTypeValue(String typeValue) {
		this.typeValue = typeValue;
	}
}
