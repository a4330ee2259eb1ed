/* Stand-in for the hosting application platform: the object names of the platform's domain, group, server and application management beans (domain "com.allavan"), and their lookup in an MBean server. */
package com.peldelia.system.impl.helper;

import java.io.IOException;
import java.util.Set;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public class JMXHelper {

	private static final String DOMAIN = "com.allavan";

	/** The one bean the name (which may be a pattern) stands for in the server. */
	public static ObjectName findObjectName(MBeanServerConnection mbs, ObjectName name) throws IOException,
			InstanceNotFoundException {
		Set<ObjectName> names = mbs.queryNames(name, null);
		if (names == null || names.isEmpty()) {
			throw new InstanceNotFoundException(name.toString());
		}
		return names.iterator().next();
	}

	public static ObjectName newDefaultDomainObjName() {
		return name("type=Domain,*");
	}

	public static ObjectName newGroupObjName(String groupName) {
		return name("type=Group,name=" + quote(groupName) + ",*");
	}

	public static ObjectName newServerObjName(String serverName) {
		return name("type=Server,name=" + quote(serverName) + ",*");
	}

	/** The deployer of the server the connection leads to. */
	public static ObjectName newServerDeployerObjName() {
		return name("type=ServerDeployer,*");
	}

	public static ObjectName newAppDeployerObjName(String appName) {
		return name("type=ApplicationDeployer,app=" + quote(appName) + ",*");
	}

	public static ObjectName newAppObjName(String targetName, boolean isGroup, String appName) {
		return name("type=Application," + (isGroup ? "group=" : "server=") + quote(targetName) + ",app=" + quote(appName) + ",*");
	}

	private static String quote(String v) {
		return v.matches("[^,=:*?\"\\n]*") ? v : ObjectName.quote(v);
	}

	private static ObjectName name(String keys) {
		try {
			return new ObjectName(DOMAIN + ":" + keys);
		} catch (MalformedObjectNameException e) {
			throw new IllegalArgumentException(keys, e);
		}
	}
}
