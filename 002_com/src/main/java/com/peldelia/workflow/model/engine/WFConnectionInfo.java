package com.peldelia.workflow.model.engine;

import com.allavan.data.datacontext.IUserObject;

import java.util.HashMap;
import java.util.Map;

/**
 * What a caller gives to connect to the engine: the user, the address it connects from and the
 * user's extra attributes.
 */
public class WFConnectionInfo {

	private String userID;

	private String userRemoteIP;

	/**
	 * Starts empty and is never null from the constructors; the getter hands out this map itself.
	 */
	private HashMap userAttributes = new HashMap();

	public WFConnectionInfo(String userID) {
		this.userID = userID;
	}

	/**
	 * Takes the user, address and attributes of the platform's user object.
	 */
	public WFConnectionInfo(IUserObject userObject) {
		this.userID = userObject.getUserId();
		this.userRemoteIP = userObject.getUserRemoteIP();
		// A null map leaves ours empty. Otherwise the entries are copied, so later changes to the
		// user object's map do not show here.
		Map attributes = userObject.getAttributes();
		if (attributes != null) {
			this.userAttributes.putAll(attributes);
		}
	}

	public String getUserID() {
		return userID;
	}

	public String getUserRemoteIP() {
		return userRemoteIP;
	}

	public void setUserRemoteIP(String userRemoteIP) {
		this.userRemoteIP = userRemoteIP;
	}

	public HashMap getUserAttributes() {
		return userAttributes;
	}
}
