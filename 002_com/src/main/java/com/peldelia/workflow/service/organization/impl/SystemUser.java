package com.peldelia.workflow.service.organization.impl;

import java.util.ArrayList;
import java.util.List;

/**
 * A user of the engine's own user file: ID, password and system roles.
 */
public class SystemUser {

	private String id;

	private String password;

	/**
	 * Starts empty, never null; getUserRoleList hands out this list itself, so changes made by
	 * callers reach the user.
	 */
	private List<String> userRoleList = new ArrayList<String>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public List<String> getUserRoleList() {
		return userRoleList;
	}

	public void addUserRole(String role) {
		userRoleList.add(role);
	}
}
