/* Stand-in for the hosting application platform: who logs in, as the application has established it (user id and name, and the address the user comes from). */
package com.allavan.common.muo;

import java.io.Serializable;

public class UserCredential implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String userId;

	private final String userName;

	private final String remoteIP;

	public UserCredential(String userId, String userName, String remoteIP) {
		this.userId = userId;
		this.userName = userName;
		this.remoteIP = remoteIP;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getRemoteIP() {
		return remoteIP;
	}
}
