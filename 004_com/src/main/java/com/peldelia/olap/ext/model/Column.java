/*
 * One column of an OLAP result, serialized by XStream as a column element with an index attribute.
 */
package com.peldelia.olap.ext.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("column")
public class Column extends OLAPElement{

	private static final long serialVersionUID = -2061773520935996136L;
	@XStreamAsAttribute
	private int index = 0 ;
	/**
	 * XStreamImplicit writes each Caption directly under column, without a wrapping list element.
	 */
	@XStreamImplicit
	private List<Caption> captions = new ArrayList<Caption>();

	public List<Caption> getCaptions() {
		return captions;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
}
