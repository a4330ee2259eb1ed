/* Stand-in for the hosting application platform: the management bean of the domain. */
package com.allavan.system.domain.mbean;

public interface DomainMBean {
}
