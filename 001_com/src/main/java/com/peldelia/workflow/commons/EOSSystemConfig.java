/*
 * Lazily created single instance for system settings; isSingleConnection always reports true.
 */
package com.peldelia.workflow.commons;

/**
 * 系统配置类(还没有实现配置功能)
 */
public class EOSSystemConfig {

	private EOSSystemConfig() {
	}

	private static EOSSystemConfig inst;

	public static EOSSystemConfig getInstance() {
		if (inst == null) {
			inst = new EOSSystemConfig();
		}
		return inst;
	}

	public boolean isSingleConnection() {
		return true;
	}
}
