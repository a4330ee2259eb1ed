/* Stand-in for the hosting application platform: the servers and groups of the domain as management targets. This host knows its own server and the group it belongs to (if any). */
package com.peldelia.ext.system.helper;

import com.allavan.internal.system.domain.DomainManager;
import com.allavan.system.TargetEnv;
import com.allavan.system.group.mbean.GroupModel;
import com.allavan.system.server.mbean.ServerModel;

public class DomainHelper {

	/** The group or the server of that name; null when the domain has none. */
	public static TargetEnv getTarget(String name, boolean isGroup) {
		return isGroup ? getGroup(name) : getServer(name);
	}

	public static ServerModel getCurrentServer() {
		com.allavan.internal.system.domain.ServerModel s = DomainManager.getInstance().getCurrentServer();
		ServerModel server = new ServerModel(s.getName());
		server.setIp(s.getIp());
		server.setAdminPort(s.getAdminPort());
		server.setGroupName(s.getGroupName());
		server.setActive(true);
		return server;
	}

	public static ServerModel getServer(String name) {
		ServerModel current = getCurrentServer();
		return current.getName().equals(name) ? current : null;
	}

	public static GroupModel getGroup(String name) {
		com.allavan.internal.system.domain.GroupModel g = DomainManager.getInstance().getDomain().getGroup(name);
		if (g == null) {
			return null;
		}
		GroupModel group = new GroupModel(name);
		ServerModel current = getCurrentServer();
		for (com.allavan.internal.system.domain.ServerModel s : g.getServers()) {
			if (s.getName().equals(current.getName())) {
				group.getServers().add(current);
			} else {
				ServerModel server = new ServerModel(s.getName());
				server.setIp(s.getIp());
				server.setAdminPort(s.getAdminPort());
				server.setGroupName(s.getGroupName());
				group.getServers().add(server);
			}
		}
		return group;
	}
}
