package com.peldelia.workflow.commons.config;

/**
 * The newer name of {@link com.peldelia.workflow.commons.EOSSystemConfig}, whose single
 * instance it gives.
 */
public class EOSSystemConfig {

	private EOSSystemConfig() {
	}

	public static com.peldelia.workflow.commons.EOSSystemConfig getInstance() {
		return com.peldelia.workflow.commons.EOSSystemConfig.getInstance();
	}
}
