/* Stand-in for the hosting application platform: the management bean of a group of servers. */
package com.allavan.system.group.mbean;

public interface GroupMBean {
}
