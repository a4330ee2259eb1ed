package com.peldelia.bps.aris.model.aris;

/**
 * The ARIS model being read: its ID, type and name.
 */
public class ArisModel {

	/**
	 * All fields start as empty strings, so they are null only when a setter is given null.
	 */
	private String id = "";

	private String type = "";

	private String name = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
