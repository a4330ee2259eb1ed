package com.peldelia.eos.wf.service.api.omdefinition;

import java.util.HashMap;
import java.util.Map;

/**
 * A participant of the organisation model (person, role, organisation, position): its ID, name,
 * type code (see OrganizationDecl) and further attributes by name.
 */
public abstract class OMParticipant {

	private String id;

	private String name;

	private String type;

	/**
	 * setAttribute replaces an earlier value for the same key; missing keys read as null.
	 */
	private Map<String, Object> attributes = new HashMap<String, Object>();

	public String getID() {
		return id;
	}

	public void setID(String id) {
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

	public Object getAttribute(String key) {
		return attributes.get(key);
	}

	public void setAttribute(String key, Object value) {
		attributes.put(key, value);
	}

	/**
	 * e.g. "person-tom name-Tom".
	 */
	public String toString() {
		// Null parts print as "null", e.g. "null-tom name-null" when only the ID is set.
		return type + "-" + id + " name-" + name;
	}
}
