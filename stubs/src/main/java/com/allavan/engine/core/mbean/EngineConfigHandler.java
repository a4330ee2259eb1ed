/*
 * Stand-in for the hosting application platform: the handler of the logic engine's settings
 * (module "Engine", group "Engine", value "Classpath" of the user settings); the model last
 * applied is the one in force, the one read from the user settings until then.
 */
package com.allavan.engine.core.mbean;

import com.allavan.common.config.ConfigurationFactory;
import com.allavan.common.config.mbean.AbstractConfigurationHandler;
import com.allavan.infra.config.Configuration;
import com.allavan.infra.config.Configuration.Group;
import com.allavan.infra.config.Configuration.Module;

public class EngineConfigHandler extends AbstractConfigurationHandler<EngineConfigModel> {

	private static volatile EngineConfigModel current;

	public EngineConfigHandler(Configuration[] configs) {
		super(configs);
	}

	public EngineConfigHandler(String[] fileLocations) {
		super(fileLocations);
	}

	/** The settings in force; null when there are no user settings. */
	public static EngineConfigModel getEngineConfigModel() {
		if (current == null) {
			Configuration user = ConfigurationFactory.getUserConfiguration();
			if (user != null) {
				current = new EngineConfigHandler(new Configuration[] { user }).load();
			}
		}
		return current;
	}

	private static Module engineModule(Module[] module) {
		if (module != null) {
			for (Module m : module) {
				if ("Engine".equals(m.getName())) {
					return m;
				}
			}
		}
		return null;
	}

	public EngineConfigModel toModel(Module[] module) {
		EngineConfigModel model = new EngineConfigModel();
		Module m = engineModule(module);
		Group g = m == null ? null : m.getGroup("Engine");
		if (g != null) {
			model.setClasspath(g.getConfigValue("Classpath"));
		}
		return model;
	}

	public void toModule(EngineConfigModel model, Module[] module) {
		Module m = engineModule(module);
		if (model != null && m != null) {
			m.setValue("Engine", "Classpath", model.getClasspath());
		}
	}

	public void toLoad(EngineConfigModel model) {
		current = model;
	}
}
