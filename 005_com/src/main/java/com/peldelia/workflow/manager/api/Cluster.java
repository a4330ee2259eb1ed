package com.peldelia.workflow.manager.api;

import java.io.Serializable;

/**
 * One member of the engine cluster as the console shows it: its IP and port, the key of the
 * system info row it is stored under, and its state flag (1 this member, 3 connected, 0 not
 * connected while the engine runs; -1 this member and 2 any other while the engine did not
 * start).
 */
public class Cluster implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Under the JavaBeans naming rule getIP/setIP give the property "IP", not "ip"; bindings must
	 * use that spelling.
	 */
	private String IP;

	private String port;

	private String configKey;

	/**
	 * 0 is also the default, so an unset flag reads as "not connected".
	 */
	private int flag;

	public String getIP() {
		return IP;
	}

	public void setIP(String ip) {
		this.IP = ip;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getConfigKey() {
		return configKey;
	}

	public void setConfigKey(String configKey) {
		this.configKey = configKey;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
