/*
 * Maps the "wfcache" group of the first configuration module to and from a WFClusterConfigModel
 * that holds three string settings: enable, inst_cache_max_nodes and agent_cache_max_nodes.
 * toModel reads the group into a new model. toModule writes the model's values back under the same
 * group and key names, so the key strings in the two methods must stay matched.
 */
package com.peldelia.workflow.commons.config.handler;

import com.allavan.common.config.mbean.AbstractConfigurationHandler;
import com.allavan.infra.config.Configuration;
import com.allavan.infra.config.Configuration.Group;
import com.allavan.infra.config.Configuration.Module;
import com.peldelia.workflow.commons.config.model.WFClusterConfigModel;

public class WFClusterConfigurationHandler extends AbstractConfigurationHandler<WFClusterConfigModel> {

	public WFClusterConfigurationHandler(
			Configuration[] configs) {
		super(configs);
	}

	public WFClusterConfigurationHandler(
			String[] fileLoactions) {
		super(fileLoactions);

	}

	public void toLoad(WFClusterConfigModel model) {
	}

	@Override
	public WFClusterConfigModel toModel(Module[] module) {
		WFClusterConfigModel configModel = new WFClusterConfigModel();

		// Only module[0] is read; a null or empty array returns a model whose three fields are all
		// null.
		if (null != module && module.length > 0) {
			// 缓存配置模块
			Group gpr1 = module[0].getGroup("wfcache");
			configModel.setEnable(gpr1.getConfigValue("enable"));
			configModel.setInst_cache_max_nodes(gpr1
					.getConfigValue("inst_cache_max_nodes"));
			configModel.setAgent_cache_max_nodes(gpr1
					.getConfigValue("agent_cache_max_nodes"));
		}
		return configModel;
	}

	public void toModule(WFClusterConfigModel model,
			Module[] module) {
		// Nothing is written when the model is null or the array is null or empty, and only
		// module[0] is ever changed.
		if (null != model) {
			if (null != module && module.length > 0) {
				// 缓存配置模块
				module[0].setValue("wfcache", "enable", model.getEnable());
				module[0].setValue("wfcache", "inst_cache_max_nodes",
						model.getInst_cache_max_nodes());
				module[0].setValue("wfcache", "agent_cache_max_nodes",
						model.getAgent_cache_max_nodes());
			}
		}
	}

	public void toUnload() {
	}

}
