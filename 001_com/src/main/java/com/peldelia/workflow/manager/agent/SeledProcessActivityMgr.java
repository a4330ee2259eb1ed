package com.peldelia.workflow.manager.agent;

/**
 * One selected agent item on the agent page: the ID of the chosen process or activity and its
 * item type.
 */
public class SeledProcessActivityMgr {

	private String id;

	/**
	 * Both values are kept as plain strings; nothing here checks id or type.
	 */
	private String type;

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
}
