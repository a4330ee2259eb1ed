package com.peldelia.workflow.api.webservice.security;

import java.io.Serializable;

/**
 * 用户名令牌: the user name and password that a web service client must send when the engine's
 * security policy is enabled.
 */
public class UserNameToken implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The token filled from the engine configuration.
	 */
	public static final UserNameToken DEFALUT = new UserNameToken();

	/**
	 * DEFALUT is a single shared instance, so setting its fields changes the token for every
	 * caller that reads it.
	 */
	private String userName;

	private String password;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
