package com.peldelia.workflow.engine.group;

/**
 * One engine server of the engine group: its address, administration port and group name.
 */
public class WFEngineMember {

	private String ip;

	private int adminPort;

	private String groupName;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getAdminPort() {
		return adminPort;
	}

	public void setAdminPort(int adminPort) {
		this.adminPort = adminPort;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * The format is groupName[ip:adminPort]; unset fields print as null, and an unset port as 0.
	 */
	public String toString() {
		return groupName + "[" + ip + ":" + adminPort + "]";
	}
}
