/*
 * Stand-in for the hosting application platform: what the server knows of itself. The values come
 * from the system settings (module "Server", group "Server": Name, AdminServerIP, AdminPort,
 * HttpPort, AppServerType, Embedded); the local address is the host's own.
 */
package com.allavan.system;

import com.allavan.common.config.ConfigurationFactory;
import com.allavan.infra.config.Configuration;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class ServerContext implements Serializable {

	private static final long serialVersionUID = 1L;

	private static ServerContext instance;

	private final String serverName;

	private final String localIP;

	private final String adminServerIP;

	private final int adminPort;

	private final int httpPort;

	private final String appServerType;

	private final boolean embedded;

	private ServerContext() {
		Configuration conf = null;
		try {
			conf = ConfigurationFactory.getSystemConfiguration();
		} catch (RuntimeException e) {
			conf = null;
		}
		String ip;
		try {
			ip = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			ip = "127.0.0.1";
		}
		localIP = ip;
		serverName = value(conf, "Name", "default");
		adminServerIP = value(conf, "AdminServerIP", localIP);
		adminPort = Integer.parseInt(value(conf, "AdminPort", "6200"));
		httpPort = Integer.parseInt(value(conf, "HttpPort", "8080"));
		appServerType = value(conf, "AppServerType", "standalone");
		embedded = Boolean.valueOf(value(conf, "Embedded", "true")).booleanValue();
	}

	private static String value(Configuration conf, String key, String def) {
		String v = conf == null ? null : conf.getConfigValue("Server", "Server", key);
		return v == null || v.trim().length() == 0 ? def : v.trim();
	}

	public static synchronized ServerContext getInstance() {
		if (instance == null) {
			instance = new ServerContext();
		}
		return instance;
	}

	public String getServerName() {
		return serverName;
	}

	public String getLocalIP() {
		return localIP;
	}

	public String getAdminServerIP() {
		return adminServerIP;
	}

	public int getAdminPort() {
		return adminPort;
	}

	public int getHttpPort() {
		return httpPort;
	}

	public String getAppServerType() {
		return appServerType;
	}

	public boolean isEmbedded() {
		return embedded;
	}
}
