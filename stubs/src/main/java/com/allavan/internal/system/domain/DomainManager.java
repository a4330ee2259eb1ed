/*
 * Stand-in for the hosting application platform: the domain as this server sees it. The current
 * server is the one of ServerContext; it belongs to the group named in the system settings (module
 * "Server", group "Server", value "Group"), if any, and is the only member known of that group.
 */
package com.allavan.internal.system.domain;

import com.allavan.common.config.ConfigurationFactory;
import com.allavan.infra.config.Configuration;
import com.allavan.system.ServerContext;

public class DomainManager {

	private static DomainManager instance;

	private final ServerModel currentServer;

	private final DomainModel domain = new DomainModel();

	private DomainManager() {
		ServerContext sc = ServerContext.getInstance();
		Configuration conf = ConfigurationFactory.getSystemConfiguration();
		String groupName = conf == null ? null : conf.getConfigValue("Server", "Server", "Group");
		if (groupName != null && groupName.trim().length() == 0) {
			groupName = null;
		}
		currentServer = new ServerModel(sc.getServerName(), sc.getLocalIP(), sc.getAdminPort(), groupName);
		if (groupName != null) {
			GroupModel group = new GroupModel(groupName);
			group.getServers().add(currentServer);
			domain.addGroup(group);
		}
	}

	public static synchronized DomainManager getInstance() {
		if (instance == null) {
			instance = new DomainManager();
		}
		return instance;
	}

	public ServerModel getCurrentServer() {
		return currentServer;
	}

	public DomainModel getDomain() {
		return domain;
	}
}
