/* Stand-in for the hosting application platform: the registered suppliers of settings handlers, asked in the order they registered. */
package com.allavan.internal.governor;

import com.allavan.common.config.mbean.IConfigHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConfigHandlerProviderManager {

	private static final List<IConfigHandlerProvider> providers = new CopyOnWriteArrayList<IConfigHandlerProvider>();

	public static void register(IConfigHandlerProvider provider) {
		providers.add(provider);
	}

	/** The first handler a provider gives for the bean, or null when none does. */
	static IConfigHandler getConfigHandler(ConfigMBeanInfo info) throws Exception {
		for (IConfigHandlerProvider p : providers) {
			IConfigHandler h;
			try {
				h = p.getConfigHandler(info);
			} catch (Exception e) {
				throw e;
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new Exception(t);
			}
			if (h != null) {
				return h;
			}
		}
		return null;
	}
}
