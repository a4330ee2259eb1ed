package com.peldelia.workflow.manager.api;

import java.io.Serializable;

/**
 * One form field of an activity as the console renders it: its name, data path, data and access type and, when asked for, its HTML component.
 */
public class AutoFormFieldTagBean implements Serializable {

	/**
	 * Keep this fixed, or earlier serialized copies will not read back.
	 */
	private static final long serialVersionUID = 1L;

	private String name;

	private String path;

	private String dataType;

	private String accessType;

	/**
	 * Null unless the caller asked for the HTML component.
	 */
	private String htmlComponentCode;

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

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getAccessType() {
		return accessType;
	}

	public void setAccessType(String accessType) {
		this.accessType = accessType;
	}

	public String getHtmlComponentCode() {
		return htmlComponentCode;
	}

	public void setHtmlComponentCode(String htmlComponentCode) {
		this.htmlComponentCode = htmlComponentCode;
	}

}
