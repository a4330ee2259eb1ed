package com.peldelia.workflow.governor;

/**
 * The local server container as the management console addresses it: its IP and admin port.
 */
public class LocalServerModel {

	private String ip;

	/**
	 * Zero until set.
	 */
	private int port;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}
}
