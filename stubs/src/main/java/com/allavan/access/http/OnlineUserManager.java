/* Stand-in for the hosting application platform: the users logged in to the application, by the unique id of each login and by user id. */
package com.allavan.access.http;

import com.allavan.common.muo.UserCredential;
import com.allavan.data.datacontext.IUserObject;
import com.allavan.data.datacontext.UserObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OnlineUserManager {

	private static final Map<String, IUserObject> byUniqueId = new LinkedHashMap<String, IUserObject>();

	private static final Map<String, List<String>> byUserId = new HashMap<String, List<String>>();

	public static synchronized void login(IUserObject user) {
		byUniqueId.put(user.getUniqueId(), user);
		List<String> ids = byUserId.get(user.getUserId());
		if (ids == null) {
			byUserId.put(user.getUserId(), ids = new ArrayList<String>());
		}
		if (!ids.contains(user.getUniqueId())) {
			ids.add(user.getUniqueId());
		}
	}

	public static IUserObject login(UserCredential credential) {
		UserObject user = new UserObject();
		user.setUserId(credential.getUserId());
		user.setUserName(credential.getUserName());
		user.setUserRemoteIP(credential.getRemoteIP());
		login(user);
		return user;
	}

	/** Ends one login; returns its user, or null when there was no such login. */
	public static synchronized IUserObject logoutByUniqueId(String uniqueId) {
		IUserObject user = byUniqueId.remove(uniqueId);
		if (user != null) {
			List<String> ids = byUserId.get(user.getUserId());
			if (ids != null) {
				ids.remove(uniqueId);
				if (ids.isEmpty()) {
					byUserId.remove(user.getUserId());
				}
			}
		}
		return user;
	}

	/** Ends all logins of the user; returns their user objects. */
	public static synchronized IUserObject[] kickOffByUserId(String userId) {
		List<String> ids = byUserId.get(userId);
		List<IUserObject> users = new ArrayList<IUserObject>();
		if (ids != null) {
			for (String id : new ArrayList<String>(ids)) {
				IUserObject u = logoutByUniqueId(id);
				if (u != null) {
					users.add(u);
				}
			}
		}
		return users.toArray(new IUserObject[users.size()]);
	}

	public static synchronized IUserObject[] getUserObjects() {
		return byUniqueId.values().toArray(new IUserObject[byUniqueId.size()]);
	}

	public static synchronized IUserObject getUserObjectsByUniqueId(String uniqueId) {
		return byUniqueId.get(uniqueId);
	}

	/** User id -> the unique ids of the user's logins (a copy). */
	public static synchronized Map<String, List<String>> getUserIdUniqueIdMap() {
		Map<String, List<String>> copy = new HashMap<String, List<String>>();
		for (Map.Entry<String, List<String>> e : byUserId.entrySet()) {
			copy.put(e.getKey(), new ArrayList<String>(e.getValue()));
		}
		return copy;
	}
}
