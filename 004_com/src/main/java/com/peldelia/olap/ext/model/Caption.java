/*
 * Maps one OLAP member to an XStream caption element whose fields are all written as XML
 * attributes. The field names therefore make up the XML format, so renaming a field changes the
 * attribute that readers look for.
 */
package com.peldelia.olap.ext.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * One member on an axis position: its unique name, caption, name, depth and ordinal.
 */
@XStreamAlias("caption")
public class Caption extends OLAPElement {

	private static final long serialVersionUID = 1L;

	@XStreamAsAttribute
	private String unname;

	@XStreamAsAttribute
	private String caption;

	@XStreamAsAttribute
	private String name;

	/**
	 * Depth and ordinal are ints that default to 0, so an unset value is written the same as a
	 * real 0.
	 */
	@XStreamAsAttribute
	private int depth;

	@XStreamAsAttribute
	private int ordinal;

	public String getUnname() {
		return unname;
	}

	public void setUnname(String unname) {
		this.unname = unname;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDepth() {
		return depth;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public int getOrdinal() {
		return ordinal;
	}

	public void setOrdinal(int ordinal) {
		this.ordinal = ordinal;
	}
}
