/* Stand-in for the hosting application platform: the management bean of its service registry. */
package com.allavan.access.client.mbean;

public interface ServiceRegisterMBean {
}
