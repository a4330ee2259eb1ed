/* Stand-in for the hosting application platform: the management bean that deploys to a server. */
package com.allavan.system.server.mbean;

public interface ServerDeployerMBean {

	void updateLicense(byte[] licenseData);
}
