/* Stand-in for the hosting application platform: proxies to management beans of an MBean server connection. */
package com.allavan.system.management;

import javax.management.MBeanServerConnection;
import javax.management.MBeanServerInvocationHandler;
import javax.management.ObjectName;

public class MBeanServerAccessor {

	public static <T> T newProxyInstance(MBeanServerConnection connection, ObjectName name, Class<T> mbeanInterface) {
		return MBeanServerInvocationHandler.newProxyInstance(connection, name, mbeanInterface, false);
	}
}
