package com.peldelia.workflow.commons.config.model;

import com.allavan.common.config.mbean.IConfigModel;

/**
 * The engine's database connection provider setting (module wfdatabase, group
 * connection_provider, value class).
 */
public class WFConnectionProviderConfigModel implements IConfigModel {

	private static final long serialVersionUID = 1L;

	/**
	 * The value of "class" in group connection_provider. It is null when not configured.
	 */
	private String connectionProvider;

	public String getConnectionProvider() {
		return connectionProvider;
	}

	public void setConnectionProvider(String connectionProvider) {
		this.connectionProvider = connectionProvider;
	}
}
