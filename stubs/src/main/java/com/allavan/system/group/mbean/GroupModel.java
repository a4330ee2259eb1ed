/* Stand-in for the hosting application platform: a group of servers of the domain. */
package com.allavan.system.group.mbean;

import com.allavan.system.TargetEnv;
import com.allavan.system.server.mbean.ServerModel;

import java.util.ArrayList;
import java.util.List;

public class GroupModel extends TargetEnv {

	private static final long serialVersionUID = 1L;

	private final List<ServerModel> servers = new ArrayList<ServerModel>();

	public GroupModel(String name) {
		super(name);
	}

	public List<ServerModel> getServers() {
		return servers;
	}
}
