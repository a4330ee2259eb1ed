/* Stand-in for the hosting application platform: one server of the domain, as the management beans describe it. */
package com.allavan.system.server.mbean;

import com.allavan.system.TargetEnv;

public class ServerModel extends TargetEnv {

	private static final long serialVersionUID = 1L;

	private String ip;

	private int adminPort;

	private String groupName;

	private boolean active;

	public ServerModel() {
	}

	public ServerModel(String name) {
		super(name);
	}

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

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean equals(Object o) {
		if (!(o instanceof ServerModel)) {
			return false;
		}
		ServerModel s = (ServerModel) o;
		return adminPort == s.adminPort && eq(ip, s.ip) && eq(getName(), s.getName());
	}

	private static boolean eq(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	public int hashCode() {
		return (ip == null ? 0 : ip.hashCode()) * 31 + adminPort;
	}

	public String toString() {
		return getName() + "@" + ip + ":" + adminPort;
	}
}
