/*
 * Bizlet services for client login: validate4Login checks the password with the OM service, then
 * requires the "bpsclient" permission, and only when both pass registers the user with
 * OnlineUserManager and returns 1. getErrorMessage maps that 0/1 result to display text.
 */
package com.peldelia.workflow.client;

import com.allavan.access.http.OnlineUserManager;
import com.allavan.data.datacontext.UserObject;
import com.allavan.system.annotation.Bizlet;
import com.peldelia.workflow.api.ServiceFactory;

/** 
 * 【提供业务服务】
 */
@Bizlet
public class Validate4Login {

	@Bizlet("validate4Login")
	public int validate4Login(UserObject userObj, String pwd){
		// Result stays 0 for a null user, a failed password check or a missing permission.
		int result = 0;
		if (userObj == null) {
			return result;
		}
		boolean success = ServiceFactory.getOMService().validate(userObj.getUserId(), pwd, null);
		if(success) {
			// The permission check runs only after the password check passes.
			success = ServiceFactory.getOMService().hasPersimmion(userObj.getUserId(), "bpsclient");
		}
		if(success) {
			result = 1;
			OnlineUserManager.login(userObj);
		}
		return result;
	}
	
	@Bizlet("getErrorMessage")
	public String getErrorMessage(int result) {
		// Only result 0 yields the invalid-credentials message; any other code, including success
		// 1, gives an empty string.
		if(result == 0)
			return "【客户端】用户名或密码验证无效，用户名不存在或者错误的密码";
		return "";
	}
}
