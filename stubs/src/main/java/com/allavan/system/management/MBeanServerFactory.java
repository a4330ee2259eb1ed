/* Stand-in for the hosting application platform: opens JMX connections to the MBean server of a (remote) server, over JMX remoting. */
package com.allavan.system.management;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.management.MBeanServerConnection;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

public class MBeanServerFactory {

	public static MBeanServerConnection getMBeanServer(String serviceUrl, String userName, String password, ClassLoader defaultClassLoader,
			Map<String, ?> environment) {
		Map<String, Object> env = new HashMap<String, Object>();
		if (environment != null) {
			env.putAll(environment);
		}
		if (userName != null) {
			env.put(JMXConnector.CREDENTIALS, new String[] { userName, password == null ? "" : password });
		}
		if (defaultClassLoader != null) {
			env.put(JMXConnectorFactory.DEFAULT_CLASS_LOADER, defaultClassLoader);
		}
		try {
			return JMXConnectorFactory.connect(new JMXServiceURL(serviceUrl), env).getMBeanServerConnection();
		} catch (IOException e) {
			throw new IllegalStateException("cannot connect to the MBean server at " + serviceUrl, e);
		}
	}

	public static MBeanServerConnection getMBeanServer(String ip, int port) {
		return getMBeanServer("service:jmx:rmi:///jndi/rmi://" + ip + ":" + port + "/jmxrmi", null, null, null, null);
	}
}
