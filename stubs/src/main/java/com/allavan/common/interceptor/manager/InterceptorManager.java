/* Stand-in for the hosting application platform: the interceptors of each type of call, in the order they were added. */
package com.allavan.common.interceptor.manager;

import com.allavan.common.interceptor.IInterceptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InterceptorManager {

	private static final Map<String, List<IInterceptor>> interceptors = new HashMap<String, List<IInterceptor>>();

	public static synchronized void addInterceptor(String type, IInterceptor interceptor) {
		List<IInterceptor> list = interceptors.get(type);
		if (list == null) {
			interceptors.put(type, list = new ArrayList<IInterceptor>());
		}
		list.add(interceptor);
	}
}
