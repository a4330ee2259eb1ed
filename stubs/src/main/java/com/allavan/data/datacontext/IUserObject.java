/* Stand-in for the hosting application platform: the logged-in user as the platform sees it. */
package com.allavan.data.datacontext;

import java.util.Map;

public interface IUserObject {

	String getUserId();

	String getUniqueId();

	String getUserRemoteIP();

	Map<String, Object> getAttributes();

	Object get(String key);
}
