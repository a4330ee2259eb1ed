/*
 * Binds a workflow user either to the current HTTP session or, outside HTTP, to the current data
 * context. Before storing a new UserObject under the session key "userObject" and registering it
 * as online, login first clears any earlier session user through logout. setCurrentUser builds the
 * same kind of UserObject but places it in a MUODataContext instead of a session.
 */
package com.allavan.workflow.api;

import com.allavan.access.http.OnlineUserManager;
import com.allavan.data.datacontext.DataContextManager;
import com.allavan.data.datacontext.UserObject;
import com.peldelia.ext.access.http.HttpMapContextFactory;
import com.peldelia.ext.data.datacontext.http.MUODataContext;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class BPSLoginManager {

	/**
	 * Package-private, so code outside this package gets the shared instance from
	 * BPSServiceClientFactory.getLoginManager.
	 */
	BPSLoginManager() {
	};

	/**
	 * 使用EOS登录信息。
	 *
	 * @param request 当前请求
	 * @param userID 用户ID
	 * @param userName 用户名称
	 */
	@SuppressWarnings("unchecked")
	public void login(HttpServletRequest request, String userID, String userName) {
		// 先注销当前会话中已登录的用户
		logout(request);
		HttpSession session = request.getSession();
		//设置登录信息
		HttpMapContextFactory factory = new HttpMapContextFactory(request, null);
		DataContextManager.current().setMapContextFactory(factory);
		// 设置当前用户。
		UserObject user = new UserObject();
		user.setUserId(userID);
		user.setUserName(userName);
		// This key must match the one logout reads at the session, or logout would not find the
		// user.
		session.setAttribute("userObject", user);
		OnlineUserManager.login(user);
	}

	/**
	 * getSession() creates a session when none exists, so logout works even on a fresh request and
	 * then simply finds no user.
	 */
	public void logout(HttpServletRequest request) {
		HttpSession session = request.getSession();
		UserObject user = (UserObject) session.getAttribute("userObject");
		if (user != null) {
			OnlineUserManager.logoutByUniqueId(user.getUniqueId());
			session.removeAttribute("userObject");
		}
	}

	/**
	 * API环境下设置当前用户
	 *
	 * @param userID --用户ID;
	 * @param userName --用户名称
	 */
	public void setCurrentUser(String userID, String userName) {
		UserObject user = new UserObject();
		user.setUserId(userID);
		user.setUserName(userName);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userObject", user);
		String[] keys = new String[]{"userObject"};
		MUODataContext muoDC = new MUODataContext(params, keys);
		DataContextManager dcMgr = DataContextManager.current();
		dcMgr.setMUODataContext(muoDC);
	}
}
