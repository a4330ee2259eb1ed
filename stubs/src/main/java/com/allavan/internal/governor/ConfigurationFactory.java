/*
 * Stand-in for the hosting application platform: the settings behind a settings management bean,
 * from the handler that a registered provider gives for it. The cluster is this server's group, or
 * this server when it is in none.
 */
package com.allavan.internal.governor;

import com.allavan.common.config.mbean.IConfigHandler;
import com.allavan.common.config.mbean.IConfigModel;
import com.allavan.internal.system.domain.DomainManager;
import com.allavan.internal.system.domain.ServerModel;

public class ConfigurationFactory {

	/** The settings of the named bean; null when no provider has a handler for it. */
	public static <M extends IConfigModel> IConfiguration<M> createMBeanConfiguration(String contributionName, String mbeanName)
			throws Exception {
		ServerModel server = DomainManager.getInstance().getCurrentServer();
		String cluster = server.isGroup() ? server.getGroupName() : server.getName();
		final IConfigHandler handler = ConfigHandlerProviderManager.getConfigHandler(new ConfigMBeanInfo(cluster, contributionName, mbeanName));
		if (handler == null) {
			return null;
		}
		return new HandlerConfiguration<M>(handler);
	}

	private static final class HandlerConfiguration<M extends IConfigModel> implements IConfiguration<M> {

		private final IConfigHandler handler;

		HandlerConfiguration(IConfigHandler handler) {
			this.handler = handler;
		}

		public String toString() {
			return "IConfiguration[" + handler + "]";
		}
	}
}
