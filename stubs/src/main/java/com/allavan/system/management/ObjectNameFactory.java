/* Stand-in for the hosting application platform: the object names of the platform's management beans. */
package com.allavan.system.management;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public class ObjectNameFactory {

	private static final String DOMAIN = "com.allavan";

	private static String value(String v) {
		return v.matches("[^,=:*?\"\\n]*") ? v : ObjectName.quote(v);
	}

	/** "com.allavan:type=..,app=..[,contribution=..],name=.."; a null contribution is left out. */
	public static ObjectName buildObjectName(String type, String appName, String contributionName, String mbeanName) {
		StringBuilder sb = new StringBuilder(DOMAIN);
		sb.append(":type=").append(value(type)).append(",app=").append(value(appName));
		if (contributionName != null && contributionName.length() > 0) {
			sb.append(",contribution=").append(value(contributionName));
		}
		sb.append(",name=").append(value(mbeanName));
		try {
			return new ObjectName(sb.toString());
		} catch (MalformedObjectNameException e) {
			throw new IllegalArgumentException(sb.toString(), e);
		}
	}

	public static ObjectName buildObjectName(String type, String appName, String mbeanName) {
		return buildObjectName(type, appName, null, mbeanName);
	}
}
