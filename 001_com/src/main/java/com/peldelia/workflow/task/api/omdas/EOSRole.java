/*
 * A plain bean holding a role's id and name, with a getter and a setter for each field.
 */
package com.peldelia.workflow.task.api.omdas;

/**
 * Role record: one row of table EOSRole.
 */
public class EOSRole {

	private String roleID;
	private String roleName;

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
}
