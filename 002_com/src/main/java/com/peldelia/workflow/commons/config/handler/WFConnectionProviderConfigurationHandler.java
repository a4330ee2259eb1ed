/*
 * Converts between the platform's configuration modules and WFConnectionProviderConfigModel.
 * toModel reads value class of group connection_provider from the first module, and toModule
 * writes it back there. The load and unload hooks do nothing.
 */
package com.peldelia.workflow.commons.config.handler;

import com.allavan.common.config.mbean.AbstractConfigurationHandler;
import com.allavan.infra.config.Configuration;
import com.allavan.infra.config.Configuration.Group;
import com.allavan.infra.config.Configuration.Module;
import com.peldelia.workflow.commons.config.model.WFConnectionProviderConfigModel;

/**
 * Reads and writes the connection provider setting of the wfdatabase module.
 */
public class WFConnectionProviderConfigurationHandler extends AbstractConfigurationHandler<WFConnectionProviderConfigModel> {

	public WFConnectionProviderConfigurationHandler(Configuration[] configs) {
		super(configs);
	}

	public WFConnectionProviderConfigurationHandler(String[] fileLoactions) {
		super(fileLoactions);
	}

	public void toLoad(WFConnectionProviderConfigModel model) {
	}

	@Override
	public WFConnectionProviderConfigModel toModel(Module[] module) {
		WFConnectionProviderConfigModel configModel = new WFConnectionProviderConfigModel();
		// A null or empty module array, or a missing group, gives a model whose provider is null
		// instead of an error.
		if (null != module && module.length > 0) {
			Group provider = module[0].getGroup("connection_provider");
			if (provider != null) {
				configModel.setConnectionProvider(provider.getConfigValue("class"));
			}
		}
		return configModel;
	}

	public void toModule(WFConnectionProviderConfigModel model, Module[] module) {
		// Silently skips a null model or missing modules; a null provider is still passed to
		// setValue.
		if (null != model && null != module && module.length > 0) {
			module[0].setValue("connection_provider", "class", model.getConnectionProvider());
		}
	}

	public void toUnload() {
	}
}
