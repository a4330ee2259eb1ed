package com.peldelia.olap.ext.model;

import java.io.Serializable;

/**
 * A parameter of a named MDX query: the key of its ${key} placeholder, its value (the default
 * from the configuration until a caller sets one), its type, and the cube schema parameter it
 * is bound to, if any.
 */
public class Parameter implements Serializable {

	/**
	 * Plain Serializable rather than an OLAPElement, and it carries no XStream annotations like
	 * the result classes do.
	 */
	private static final long serialVersionUID = 1L;

	private String key;

	private String value;

	private String type;

	/**
	 * Null when the parameter is bound to no schema parameter.
	 */
	private String bindSchemaParameter;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBindSchemaParameter() {
		return bindSchemaParameter;
	}

	public void setBindSchemaParameter(String bindSchemaParameter) {
		this.bindSchemaParameter = bindSchemaParameter;
	}
}
