/*
 * Answers permission and login checks from a BPSPermissionInfo loaded by BPSUserUtil. The data
 * sits in a static field, so each new instance reloads it and replaces what every other instance
 * sees. hasPermission first rejects a permType that is not in the known permission list, then
 * looks for a user with the given id whose role list contains it. validate looks for a user whose
 * id and password match.
 */
package com.peldelia.workflow.service.organization.impl;

import com.allavan.workflow.omservice.IWFPermissionService;
import com.peldelia.workflow.api.WFRuntimeException;
import com.peldelia.workflow.service.organization.util.BPSUserUtil;

import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WFOMPermissionImpl implements IWFPermissionService {
	
    public static BPSPermissionInfo bpsPermissionInfo = null;

	public WFOMPermissionImpl() {
		super();
		this.init();
	}
	
	private void init() {
		try {
			// A missing file is only printed; the field then keeps its previous value, which is
			// null if nothing was loaded before.
			bpsPermissionInfo = BPSUserUtil.loadBpsUsersConfig();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public List<String> getPermissionList(String userID) {
		return bpsPermissionInfo.getPermissionList(userID);
	}

	public boolean hasPermission(String userID, String permType) {
		List<String> permissionList = bpsPermissionInfo.getPermissionList();
		// An unknown permission type, or a missing permission list, throws WFRuntimeException
		// instead of returning false.
		if (permissionList == null || !permissionList.contains(permType))
			throw new WFRuntimeException("error permType");
		
		List<SystemUser> list = bpsPermissionInfo.getSystemUserList();
		if (list == null) throw new WFRuntimeException("error permType");
		
		Iterator<SystemUser> it = list.iterator();
		SystemUser user = null;
		while (it.hasNext()) {
			user = it.next();
			// The first user with this id who holds permType gives true. Users with the id but
			// without that role are passed over, so duplicate ids are all searched.
			if (userID.equals(user.getId())
					&& user.getUserRoleList().contains(permType)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A null userID throws. A user matches when the ids are equal and either a non-null pwd equals
	 * the stored password, or pwd is null and the stored password is null or empty. For example,
	 * stored "" with pwd null gives true, stored "abc" with pwd null gives false, and stored null
	 * with pwd "" gives false.
	 */
	public boolean validate(String userID, String pwd, Map attributes) {
		if (userID == null) throw new WFRuntimeException("userID cann't be null");
		List<SystemUser> userList = bpsPermissionInfo.getSystemUserList();
		Iterator<SystemUser> it = userList.iterator();
				
		while (it.hasNext()) {
			SystemUser user = it.next();
			if (user == null) continue;
			// a user without password accepts a null pwd
			if (userID.equals(user.getId())
					&& (pwd != null || user.getPassword() == null || user.getPassword().length() == 0)
					&& (pwd == null || pwd.equals(user.getPassword()))) {
				return true;
			}
		}
		return false;
	}
}
