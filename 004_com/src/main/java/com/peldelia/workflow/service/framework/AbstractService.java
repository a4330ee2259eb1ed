/*
 * Base service holding a settable name and startup index, with config and stop left as no-ops for
 * subclasses to override.
 */
package com.peldelia.workflow.service.framework;

import com.allavan.infra.config.Configuration;

/**
 * 服务组件基类
 */
public abstract class AbstractService implements Service {

	private String serviceName;

	/**
	 * Services whose index is never set keep the largest int value.
	 */
	private int startupIndex = Integer.MAX_VALUE;

	@SuppressWarnings("unused")
	public void config(Configuration.Group[] group) {
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public int getStartupIndex() {
		return startupIndex;
	}

	public void setStartupIndex(int index) {
		this.startupIndex = index;
	}

	public void stop() {
	}

}
