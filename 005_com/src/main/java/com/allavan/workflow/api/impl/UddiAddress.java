package com.allavan.workflow.api.impl;

import java.io.Serializable;

/**
 * One UDDI address from uddi-address.xml: its ID (the logic name a client is located by), its
 * type ("local" for the engine in this process, otherwise remote), and the UDDI host, port, web
 * context and credentials a remote client connects with.
 */
public class UddiAddress implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The type of an address served by the engine in this process.
	 */
	public static final String TYPE_LOCAL = "local";

	private String id;

	private String type;

	private String uddiHost;

	/**
	 * The port is kept as text and is not checked here to be a number.
	 */
	private String uddiPort;

	private String uddiWebContext;

	private String uddiUserID;

	private String uddiPassword;

	private String description;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the ID, under which clients ask for this address
	 */
	public String getLogicName() {
		// There is no field of its own: the logic name is the ID, so setId changes both.
		return id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return true when the type is "local" (in any case)
	 */
	public boolean isLocal() {
		// Trims and ignores case, so " LOCAL " is local; a null type or any other text counts as
		// remote.
		return type != null && TYPE_LOCAL.equalsIgnoreCase(type.trim());
	}

	public String getUddiHost() {
		return uddiHost;
	}

	public void setUddiHost(String uddiHost) {
		this.uddiHost = uddiHost;
	}

	public String getUddiPort() {
		return uddiPort;
	}

	public void setUddiPort(String uddiPort) {
		this.uddiPort = uddiPort;
	}

	public String getUddiWebContext() {
		return uddiWebContext;
	}

	public void setUddiWebContext(String uddiWebContext) {
		this.uddiWebContext = uddiWebContext;
	}

	public String getUddiUserID() {
		return uddiUserID;
	}

	public void setUddiUserID(String uddiUserID) {
		this.uddiUserID = uddiUserID;
	}

	public String getUddiPassword() {
		return uddiPassword;
	}

	public void setUddiPassword(String uddiPassword) {
		this.uddiPassword = uddiPassword;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
