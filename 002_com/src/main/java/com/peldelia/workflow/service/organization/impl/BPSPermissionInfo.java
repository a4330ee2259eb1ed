/*
 * Holds a list of permission role names and a list of system users, both created empty and filled
 * through the add methods. getPermissionList(userID) looks up the roles of one user by id.
 */
package com.peldelia.workflow.service.organization.impl;

import java.util.ArrayList;
import java.util.List;

/**
 * BPS权限信息列表.
 */
public class BPSPermissionInfo {
	
	/**
	 * 权限角色名称列表.
	 */
	private List<String> permissionList;
	/**
	 * BPS系统用户列表.
	 */
	private List<SystemUser> systemUserList;

	/**
	 * BPSPermissionInfo
	 * Constructor of class
	 */ 
	public BPSPermissionInfo() {
		permissionList = new ArrayList<String>();
		systemUserList = new ArrayList<SystemUser>();
	}

	/**
	 * 获得权限角色名称列表.
	 *
	 * @return List<String> 权限角色名称列表.
	 */
	public List<String> getPermissionList() {
		// Returns the internal list itself, so changes made by the caller change this object.
		return permissionList;
	}

	/**
	 * 添加权限角色名称.
	 *
	 * @param permission
	 *            权限角色名称.
	 */
	public void addPermission(String permission) {
		this.permissionList.add(permission);
	}

	/**
	 * 获得BPS系统用户列表.
	 *
	 * @return List<SystemUser> BPS系统用户列表.
	 */
	public List<SystemUser> getSystemUserList() {
		return systemUserList;
	}

	/**
	 * 添加BPS系统用户.
	 *
	 * @param systemUser
	 *            BPS系统用户.
	 */
	public void addSystemUser(SystemUser systemUser) {
		this.systemUserList.add(systemUser);
	}

	/**
	 * Returns the role list of the first user whose id equals userID, or a new empty list if none
	 * match. userID must not be null, since equals is called on it.
	 */
	public List<String> getPermissionList(String userID) {
		for (SystemUser user : systemUserList) {
			if (userID.equals(user.getId())) {
				return user.getUserRoleList();
			}
		}
		return new ArrayList<String>();
	}
}
