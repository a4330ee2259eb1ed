/*
 * Holds in memory the permission names and system users that SampleUserUtil reads from the users
 * file; the lookup by user ID scans users in insertion order and returns the first match's role
 * list.
 */
package com.peldelia.workflow.service.multiom.sample;

import java.util.ArrayList;
import java.util.List;

/**
 * 示例组织模型使用的用户权限信息.
 */
public class SamplePermissionInfo {

	private List<String> permissionList;

	private List<SampleSystemUser> systemUserList;

	/**
	 * 创建空的权限信息.
	 */
	public SamplePermissionInfo() {
		this.permissionList = new ArrayList<String>();
		this.systemUserList = new ArrayList<SampleSystemUser>();
	}

	/**
	 * 获取权限列表.
	 * 
	 * @return 权限列表
	 */
	public List<String> getPermissionList() {
		// Returns the live list, so a caller's changes show up in this object.
		return this.permissionList;
	}

	/**
	 * 添加权限信息.
	 * 
	 * @param permission 权限
	 */
	public void addPermission(String permission) {
		this.permissionList.add(permission);
	}

	/**
	 * 获取系统用户列表.
	 * 
	 * @return 系统用户列表
	 */
	public List<SampleSystemUser> getSystemUserList() {
		return this.systemUserList;
	}

	/**
	 * 添加系统用户信息.
	 * 
	 * @param systemUser 系统用户信息
	 */
	public void addSystemUser(SampleSystemUser systemUser) {
		this.systemUserList.add(systemUser);
	}

	/**
	 * 获取指定ID的用户的权限列表.
	 * 
	 * @param userID 用户ID
	 * @return 权限列表
	 */
	public List<String> getPermissionList(String userID) {
		for (SampleSystemUser user : this.systemUserList) {
			// Calls equals on userID, so the argument must be non-null.
			if (userID.equals(user.getId())) {
				return user.getUserRoleList();
			}
		}
		// An unknown ID gives a new empty list on each call, never null.
		return new ArrayList<String>();
	}
}
