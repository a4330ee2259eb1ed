/*
 * Stand-in for the hosting application platform: a proxy to a management bean of a server, found
 * over JMX by application, contribution, bean name and type; the proxy implements the management
 * interfaces of the bean's class.
 */
package com.allavan.internal.governor;

import com.allavan.system.management.MBeanServerFactory;
import com.allavan.system.management.ObjectNameFactory;

import java.util.ArrayList;
import java.util.List;

import javax.management.MBeanServerConnection;
import javax.management.MBeanServerInvocationHandler;
import javax.management.ObjectName;

public class MBeanFactory {

	public static Object getMBean(String ip, int port, String appName, String contributionName, String mbeanName, String type) {
		MBeanServerConnection conn = MBeanServerFactory.getMBeanServer(ip, port);
		ObjectName name = ObjectNameFactory.buildObjectName(type, appName, contributionName, mbeanName);
		try {
			Class<?> beanClass = Class.forName(conn.getMBeanInfo(name).getClassName(), false, MBeanFactory.class.getClassLoader());
			List<Class<?>> interfaces = new ArrayList<Class<?>>();
			for (Class<?> c = beanClass; c != null; c = c.getSuperclass()) {
				for (Class<?> i : c.getInterfaces()) {
					if (i.getName().endsWith("MBean")) {
						interfaces.add(i);
					}
				}
			}
			if (interfaces.isEmpty()) {
				throw new IllegalStateException(name + " has no management interface");
			}
			return java.lang.reflect.Proxy.newProxyInstance(MBeanFactory.class.getClassLoader(), interfaces.toArray(new Class<?>[interfaces.size()]),
					new MBeanServerInvocationHandler(conn, name));
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException("cannot reach " + name, e);
		}
	}
}
