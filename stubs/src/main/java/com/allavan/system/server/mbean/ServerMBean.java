/* Stand-in for the hosting application platform: the management bean of one server. */
package com.allavan.system.server.mbean;

public interface ServerMBean {
}
