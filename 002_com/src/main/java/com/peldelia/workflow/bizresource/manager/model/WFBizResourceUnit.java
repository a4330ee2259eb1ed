package com.peldelia.workflow.bizresource.manager.model;

import java.io.Serializable;

/**
 * One node of the tree of business resources a process uses: its ID, parent ID, name, kind, description and path.
 */
public class WFBizResourceUnit implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * The ID of the parent node. A node only knows its parent, so the tree is built by matching
	 * pid to id.
	 */
	private String pid;
	private String name;
	private String type;
	private String desc;
	/**
	 * Kept as given. Nothing here keeps it in step with pid or name.
	 */
	private String pathname;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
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

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPathname() {
		return pathname;
	}

	public void setPathname(String pathname) {
		this.pathname = pathname;
	}
}
