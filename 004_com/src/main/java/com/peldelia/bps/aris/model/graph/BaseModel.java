package com.peldelia.bps.aris.model.graph;

/**
 * Identity shared by the graph models: ID and name.
 */
public class BaseModel implements IModel {

	/**
	 * ID and name start as empty strings, not null.
	 */
	private String id = "";

	private String name = "";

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

}
