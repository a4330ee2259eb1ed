/* Stand-in for the hosting application platform: a service (local, remote or web service) whose operations are called by name. */
package com.peldelia.ext.sca.host;

public interface IServiceInvoker {

	Object[] invoke(String operationName, Object[] args) throws Exception;
}
