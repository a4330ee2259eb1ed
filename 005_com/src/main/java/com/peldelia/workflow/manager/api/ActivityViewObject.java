/*
 * Holds one definition activity's ID, name, type, description and an open map of extra attributes,
 * with getters and setters and no checks.
 */
package com.peldelia.workflow.manager.api;

import java.util.HashMap;
import java.io.Serializable;

/**
 * One activity of a process definition as the console shows it.
 */
public class ActivityViewObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private String name;

	private String type;

	private String description;

	/**
	 * Null until set; the getter hands back this same map, so a caller's changes to it show up in
	 * the object and in what is serialized.
	 */
	private HashMap<String, Object> extendAttribute;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public HashMap<String, Object> getExtendAttribute() {
		return extendAttribute;
	}

	public void setExtendAttribute(HashMap<String, Object> extendAttribute) {
		this.extendAttribute = extendAttribute;
	}

}
