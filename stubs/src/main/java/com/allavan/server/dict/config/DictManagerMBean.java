/* Stand-in for the hosting application platform: the management bean of the business dictionaries. */
package com.allavan.server.dict.config;

public interface DictManagerMBean {
}
