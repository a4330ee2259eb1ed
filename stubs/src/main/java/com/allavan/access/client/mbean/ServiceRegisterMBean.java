/* Stand-in for the hosting application platform: SKELETON. */
package com.allavan.access.client.mbean;

public interface ServiceRegisterMBean {
}
