/*
 * Holds one definition transition: its name, its from and to ends as strings, and an open map of
 * extra attributes.
 */
package com.peldelia.workflow.manager.api;

import java.util.HashMap;
import java.io.Serializable;

/**
 * One transition of a process definition as the console shows it.
 */
public class TransactionViewObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String from;

	private String to;

	/**
	 * Null until set; the getter returns this same map, so changes a caller makes to it alter this
	 * object.
	 */
	private HashMap<String, Object> extendAttribute;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public HashMap<String, Object> getExtendAttribute() {
		return extendAttribute;
	}

	public void setExtendAttribute(HashMap<String, Object> extendAttribute) {
		this.extendAttribute = extendAttribute;
	}

}
