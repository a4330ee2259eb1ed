/*
 * Holds a business form's binding data as plain fields; every field is null until set, and the
 * class does no validation.
 */
package com.peldelia.workflow.model.definition;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A business form bound to a process or activity: its ID, position, names, kind and extra attributes.
 */
public class WFBizForm implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * Position held as text; compared as strings, "10" sorts before "9".
	 */
	private String index;
	private String enName;
	private String chName;
	private String type;
	/**
	 * Extra attributes by name; the getter hands back this same map, so changes made through it
	 * alter the form.
	 */
	private HashMap<String,String> exts;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getEnName() {
		return enName;
	}

	public void setEnName(String enName) {
		this.enName = enName;
	}

	public String getChName() {
		return chName;
	}

	public void setChName(String chName) {
		this.chName = chName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public HashMap<String,String> getExts() {
		return exts;
	}

	public void setExts(HashMap<String,String> exts) {
		this.exts = exts;
	}
}
