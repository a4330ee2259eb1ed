/* Stand-in for the maker's other server (its remote invocation framework): a service offered to remote callers: its name (the interface), its implementing class and its type ("pojo": a new object of the class serves each call). */
package com.peldelia.component.rif.server.endpoints;

public class ServiceEndpoint {

	private String serviceName;

	private String serviceImpl;

	private String serviceType;

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getServiceImpl() {
		return serviceImpl;
	}

	public void setServiceImpl(String serviceImpl) {
		this.serviceImpl = serviceImpl;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}
}
