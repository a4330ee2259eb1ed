package com.peldelia.olap.ext.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * One formatted cell value of a row, with its index and the index of its column.
 */
@XStreamAlias("cell")
public class Cell extends OLAPElement {

	private static final long serialVersionUID = 1L;

	/**
	 * Zero until set, so an unset index reads the same as the first cell.
	 */
	@XStreamAsAttribute
	private int index = 0;

	/**
	 * Held as text, unlike index, and written as an attribute.
	 */
	@XStreamAsAttribute
	private String refColumn;

	@XStreamAsAttribute
	private String value;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getRefColumn() {
		return refColumn;
	}

	public void setRefColumn(String refColumn) {
		this.refColumn = refColumn;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
