/* Stand-in for the hosting application platform: one server of the domain (name, address, admin port, and the group it belongs to, if any). */
package com.allavan.internal.system.domain;

import java.io.Serializable;

public class ServerModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;

	private final String ip;

	private final int adminPort;

	private final String groupName;

	public ServerModel(String name, String ip, int adminPort, String groupName) {
		this.name = name;
		this.ip = ip;
		this.adminPort = adminPort;
		this.groupName = groupName;
	}

	public String getName() {
		return name;
	}

	public String getIp() {
		return ip;
	}

	public int getAdminPort() {
		return adminPort;
	}

	public String getGroupName() {
		return groupName;
	}

	/** Whether the server belongs to a group. */
	public boolean isGroup() {
		return groupName != null && groupName.length() > 0;
	}
}
