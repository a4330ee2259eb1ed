/*
 * Serializes one result row as a row element with its index as an attribute. XStreamImplicit
 * writes the captions and cells as repeated caption and cell children directly inside the row,
 * with no wrapping list element.
 */
package com.peldelia.olap.ext.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

/**
 * One result row with its position, its header captions and its cells.
 */
@XStreamAlias("row")
public class Row extends OLAPElement {

	private static final long serialVersionUID = 1L;

	@XStreamAsAttribute
	private int index = 0;

	@XStreamImplicit(itemFieldName = "caption")
	private List<Caption> captions = new ArrayList<Caption>();

	@XStreamImplicit(itemFieldName = "cell")
	private List<Cell> cells = new ArrayList<Cell>();

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Returns the live list, and there are no setters, so callers add captions and cells through
	 * these getters.
	 */
	public List<Caption> getCaptions() {
		return captions;
	}

	public List<Cell> getCells() {
		return cells;
	}
}
