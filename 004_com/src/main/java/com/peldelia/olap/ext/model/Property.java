/*
 * Serializes one member property as an XStream property element, with name, value and refRow
 * written as attributes.
 */
package com.peldelia.olap.ext.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * A member property of a row, with the index of the row it belongs to.
 */
@XStreamAlias("property")
public class Property extends OLAPElement {

	private static final long serialVersionUID = 1L;

	@XStreamAsAttribute
	private String name;

	@XStreamAsAttribute
	private String value;

	/**
	 * A String, while Row.index is an int, so matching a property to its row needs a conversion.
	 */
	@XStreamAsAttribute
	private String refRow;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getRefRow() {
		return refRow;
	}

	public void setRefRow(String refRow) {
		this.refRow = refRow;
	}
}
