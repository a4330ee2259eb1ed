/* Stand-in for the hosting application platform: builds the JMX remoting address of a server's MBean server. */
package com.peldelia.ext.system.management;

public class JmxServiceUrlHelper {

	/** For example ("rmi", "10.0.0.1", 6200, null) gives "service:jmx:rmi:///jndi/rmi://10.0.0.1:6200/jmxrmi"; urlPath replaces "jmxrmi". */
	public static String buildServiceUrl(String protocol, String host, int port, String urlPath) {
		String path = urlPath == null || urlPath.length() == 0 ? "jmxrmi" : urlPath;
		return "service:jmx:" + protocol + ":///jndi/" + protocol + "://" + host + ":" + port + "/" + path;
	}
}
