/* Stand-in for the hosting application platform: reaches the application management bean of a server over JMX. */
package com.allavan.internal.system.deploy;

import com.allavan.internal.system.deploy.mbean.ApplicationMBean;
import com.allavan.system.management.MBeanServerAccessor;
import com.allavan.system.management.MBeanServerFactory;
import com.allavan.system.management.ObjectNameFactory;

public class ApplicationHelper {

	public static ApplicationMBean getApplicationMBean(String ip, int adminPort, String appName) {
		return MBeanServerAccessor.newProxyInstance(MBeanServerFactory.getMBeanServer(ip, adminPort),
				ObjectNameFactory.buildObjectName("management", appName, "ApplicationManagementMBean"), ApplicationMBean.class);
	}
}
