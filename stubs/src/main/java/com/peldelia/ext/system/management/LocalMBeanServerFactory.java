/* Stand-in for the hosting application platform: the MBean server of this virtual machine. */
package com.peldelia.ext.system.management;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;

public class LocalMBeanServerFactory {

	public static MBeanServer getLocalMBeanServer() {
		return ManagementFactory.getPlatformMBeanServer();
	}
}
