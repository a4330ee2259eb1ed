package com.peldelia.workflow.service.multiom.sample;

import java.util.ArrayList;
import java.util.List;

/**
 * A system user of the sample permission service: its ID, its password in plain text and the
 * system roles (permission types) it holds.
 */
public class SampleSystemUser {

	private String id;

	private String password;

	/**
	 * Starts empty, never null. addUserRole appends, so a role added twice is held twice.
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

	/**
	 * Live list: changes made through it change this user's roles.
	 */
	public List<String> getUserRoleList() {
		return userRoleList;
	}

	public void addUserRole(String role) {
		userRoleList.add(role);
	}
}
