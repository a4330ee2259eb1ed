/* Stand-in for the hosting application platform: a group of servers of the domain. */
package com.allavan.internal.system.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;

	private final List<ServerModel> servers = new ArrayList<ServerModel>();

	public GroupModel(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<ServerModel> getServers() {
		return servers;
	}
}
