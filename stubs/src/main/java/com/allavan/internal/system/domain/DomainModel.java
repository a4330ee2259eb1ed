/* Stand-in for the hosting application platform: the domain, its groups of servers by name. */
package com.allavan.internal.system.domain;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DomainModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Map<String, GroupModel> groups = new HashMap<String, GroupModel>();

	public GroupModel getGroup(String name) {
		return groups.get(name);
	}

	void addGroup(GroupModel group) {
		groups.put(group.getName(), group);
	}
}
