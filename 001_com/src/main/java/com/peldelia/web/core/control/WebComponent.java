package com.peldelia.web.core.control;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A web control written as HTML: its type (e.g. "label", "select"), value, default value shown
 * when there is no value, and its named attributes (format, filter, maxOutLen, ...).
 */
public abstract class WebComponent implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;

	/**
	 * Held as Object, so it must itself be Serializable for the component to serialize.
	 */
	private Object value;

	private String defaultValue;

	/**
	 * setAttribute replaces an earlier value of the same name; names never set read as null.
	 */
	private Map<String, String> attributes = new HashMap<String, String>();

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getAttribute(String name) {
		return attributes.get(name);
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	/**
	 * The control as HTML.
	 */
	public abstract String toHtml() throws Exception;
}
