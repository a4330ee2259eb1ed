/*
 * Reads three single-value groups of the first configuration module into a WFOmserviceConfigModel:
 * key "class" of "omservice_provider", "maxnodes" of "ommodel" and "max_tier" of
 * "fetch_leaf_participant". toModule writes the three values back to the same group and key.
 * Values stay strings in both directions.
 */
package com.peldelia.workflow.commons.config.handler;

import com.allavan.common.config.mbean.AbstractConfigurationHandler;
import com.allavan.infra.config.Configuration;
import com.allavan.infra.config.Configuration.Group;
import com.allavan.infra.config.Configuration.Module;
import com.peldelia.workflow.commons.config.model.WFOmserviceConfigModel;

public class WFOMServiceConfigurationHandler extends AbstractConfigurationHandler<WFOmserviceConfigModel> {

	public WFOMServiceConfigurationHandler(Configuration[] configs) {
		super(configs);
	}

	public WFOMServiceConfigurationHandler(String[] fileLoactions) {
		super(fileLoactions);

	}

	public void toLoad(WFOmserviceConfigModel omModel) {
	}

	@Override
	public WFOmserviceConfigModel toModel(Module[] module) {
		WFOmserviceConfigModel configModel = new WFOmserviceConfigModel();
		// A null or empty module array yields a model with all three fields null.
		if (null != module && module.length > 0) {
			// omservice配置模块
			Group omservice_provider = module[0].getGroup("omservice_provider");
			configModel.setOmServiceProvider(omservice_provider.getConfigValue("class"));

			// ommodel配置模块
			Group ommodel = module[0].getGroup("ommodel");
			configModel.setMaxnodes(ommodel.getConfigValue("maxnodes"));

			// fetch_leaf_participant配置模块
			Group fetch_leaf_participant = module[0].getGroup("fetch_leaf_participant");
			configModel.setMax_tier(fetch_leaf_participant.getConfigValue("max_tier"));
		}
		return configModel;
	}

	public void toModule(WFOmserviceConfigModel model, Module[] module) {
		if (null != model) {
			// Only module[0] is updated, and nothing is written when the model is null or the
			// array is null or empty.
			if (null != module && module.length > 0) {

				module[0].setValue("ommodel", "maxnodes", model.getMaxnodes());
				
				module[0].setValue("omservice_provider", "class", model.getOmServiceProvider());

				module[0].setValue("fetch_leaf_participant", "max_tier", model.getMax_tier());

			}
		}
	}

	public void toUnload() {
	}

}
