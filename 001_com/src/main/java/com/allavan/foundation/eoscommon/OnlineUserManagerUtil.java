/*
 * Exposes login, logout, eviction and lookup of online users as thin wrappers around
 * OnlineUserManager. The no-argument logout methods first find the current user through
 * getUserObject. That method reads the "userObject" attribute of the HTTP session behind the
 * current data context, and falls back to the MUO map context factory's session map when the data
 * context has no session. The unique-ID logout and evict methods both call
 * OnlineUserManager.logoutByUniqueId. The user-ID logout and evict methods both call
 * kickOffByUserId.
 */
package com.allavan.foundation.eoscommon;

import com.allavan.access.http.OnlineUserManager;
import com.allavan.common.muo.UserCredential;
import com.allavan.data.datacontext.DataContextManager;
import com.allavan.data.datacontext.ISessionMap;
import com.allavan.data.datacontext.IUserObject;
import com.allavan.system.annotation.Bizlet;
import com.peldelia.ext.common.muo.MUODataContextHelper;

import java.util.List;

import javax.servlet.http.HttpSession;

@Bizlet("在线用户管理")
public class OnlineUserManagerUtil {

	/**
	 * 通过凭证登录
	 * 
	 * @param credential
	 *            用户登录凭证
	 * @return 用户对象
	 */
	@Bizlet("通过凭证登录")
	public static IUserObject login(UserCredential credential) {
		return OnlineUserManager.login(credential);
	}

	/**
	 * 通过用户对象登录
	 * @param userObject
	 *            用户对象
	 */
	@Bizlet("通过用户对象登录")
	public static void login(IUserObject userObject) {
		OnlineUserManager.login(userObject);
	}

	/**
	 * 通过唯一编号注销
	 * 
	 * @param uniqueId
	 *            用户唯一编号
	 * @return 用户对象
	 */
	@Bizlet("通过唯一编号注销")
	public static IUserObject logoutByUniqueId(String uniqueId) {
		return OnlineUserManager.logoutByUniqueId(uniqueId);
	}
	private static IUserObject getUserObject(){
		ISessionMap session = DataContextManager.current().getSessionCtx();
		// The fallback is used only when the data context has no session and a map context factory
		// exists; otherwise a null session simply yields no user.
		if(session == null && MUODataContextHelper.getMapContextFactory()!=null){
			session = MUODataContextHelper.getMapContextFactory().getSessionMap();
		}
		IUserObject userObject = null;
		if(session!=null){
			Object rootObject = session.getRootObject();
			// A user is found only when the session's root object is an HttpSession; any other
			// root, or a missing attribute, gives null.
			if(rootObject instanceof HttpSession){
				userObject = (IUserObject)
					((HttpSession)rootObject).getAttribute("userObject");
			}
		}
		return userObject;
	}
	/**
	 * 通过唯一编号注销,会自动从用户MUO上下文中获取UniqueId
	 * @return 用户对象
	 */
	@Bizlet("通过唯一编号注销")
	public static IUserObject logoutByUniqueId() {
		IUserObject userObject = getUserObject();
		// With no current user, nothing is logged out and null is returned.
		if(userObject==null){
			return null;
		}
		return OnlineUserManager.logoutByUniqueId(userObject.getUniqueId());
	}

	/**
	 * 通过用户ID注销
	 * 
	 * @param userId
	 *            用户ID
	 * @return 用户对象数组
	 */
	@Bizlet("通过用户ID注销")
	public static IUserObject[] logoutByUserId(String userId) {
		return OnlineUserManager.kickOffByUserId(userId);
	}
	/**
	 * 通过用户ID注销,会自动从用户MUO上下文中获取userId
	 * @return 用户对象数组
	 */
	@Bizlet("通过用户ID注销")
	public static IUserObject[] logoutByUserId() {
		IUserObject userObject = getUserObject();
		if(userObject==null){
			// With no current user, an empty array is returned rather than null, so callers can
			// iterate the result directly.
			return new IUserObject[0];
		}
		return OnlineUserManager.kickOffByUserId(userObject.getUserId());
	}
	/**
	 * 通过唯一编号逐出用户
	 * 
	 * @param uniqueId
	 *            用户唯一编号
	 * @return 用户对象
	 */
	@Bizlet("通过唯一编号逐出用户")
	public static IUserObject evictByUniqueId(String uniqueId) {
		return OnlineUserManager.logoutByUniqueId(uniqueId);
	}

	/**
	 * 通过用户ID逐出用户
	 * 
	 * @param userId
	 *            用户ID
	 * 
	 * @return 踢出用户对象
	 */
	@Bizlet("通过用户ID逐出用户")
	public static IUserObject[] evictByUserId(String userId) {
		return OnlineUserManager.kickOffByUserId(userId);
	}

	/**
	 * 取得所有用户对象
	 * 
	 * @return 用户对象数组
	 */
	@Bizlet("取得所有用户对象")
	public static IUserObject[] getUserObjects() {
		return OnlineUserManager.getUserObjects();
	}

	/**
	 * 通过唯一编号取得用户对象
	 * 
	 * @param uniqueId
	 *            用户唯一编号
	 * @return 用户对象
	 */
	@Bizlet("通过唯一编号取得用户对象")
	public static IUserObject getUserObjectsByUniqueId(String uniqueId) {
		return OnlineUserManager.getUserObjectsByUniqueId(uniqueId);
	}

	@SuppressWarnings("unchecked")
	@Bizlet("通过用户ID取得用户对象")
	public static IUserObject[] getUserObjectsByUserId(String userId) {
		// A null userId returns an empty array without touching the map.
		if (userId == null)
			return new IUserObject[] {};
		// Fetches the list of unique IDs stored under this user ID; a missing or empty list gives
		// an empty array.
		List<String> uniqueIds = (List) OnlineUserManager.getUserIdUniqueIdMap().get(
				userId);
		if (uniqueIds == null || uniqueIds.size() == 0)
			return new IUserObject[] {};
		IUserObject[] arr = new IUserObject[uniqueIds.size()];
		// The array has exactly one slot per unique ID, in list order, and each slot holds
		// whatever getUserObjectsByUniqueId returns for that ID, without filtering.
		for(int i = 0 ;i<uniqueIds.size();i++){
			arr[i] = OnlineUserManager.getUserObjectsByUniqueId(uniqueIds.get(i));
		}
		return arr;
	}
}
