/*
 * Checks a management-console login. The user's password is validated through the OM service, and
 * the user must then also hold the "bpsmanager" permission. Only when both pass is the user
 * recorded as online and 1 returned. getErrorMessage turns a 0 result into the failure text.
 */
package com.peldelia.workflow.manager;

import com.allavan.access.http.OnlineUserManager;
import com.allavan.data.datacontext.UserObject;
import com.allavan.system.annotation.Bizlet;
import com.peldelia.workflow.api.ServiceFactory;

@Bizlet("Validate4Login")
public class Validate4Login {
	
	/**
	 * @param userObj
	 * @param pwd
	 * @return 0: 用户名或密码验证无效，1：验证成功
	 */
	@Bizlet("validate4Login")
	public int validate4Login(UserObject userObj, String pwd){
		int result = 0;
		
		if (userObj == null || userObj.getUserId() == null){
			return result;
		}
		
		boolean success = ServiceFactory.getOMService().validate(userObj.getUserId(), pwd, null);
		if (success) {
			// Runs only after the password check succeeds, so a user with a wrong password is
			// never queried for the permission.
			success = ServiceFactory.getOMService().hasPersimmion(userObj.getUserId(), "bpsmanager");
		}
		if (success){
			result = 1;
			
			//将该用户记录到登陆用户列表中
			OnlineUserManager.login(userObj);
		}
		
		return result;
	}
	
	@Bizlet("getErrorMessage")
	public String getErrorMessage(int result){
		if (result == 0){
			return "【管理监控端】用户名或密码验证无效，用户名不存在或者错误的密码";
		} 
		
		return "";
	}
	
	
}
