/*
 * Stand-in for the hosting application platform: a settings handler over configuration files.
 * Subclasses map the modules of the files to a model (toModel) and back (toModule), and apply a
 * model to the running system (toLoad).
 */
package com.allavan.common.config.mbean;

import com.allavan.infra.config.Configuration;
import com.allavan.infra.config.Configuration.Module;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractConfigurationHandler<M extends IConfigModel> implements IConfigHandler<M> {

	private final Configuration[] configs;

	public AbstractConfigurationHandler(Configuration[] configs) {
		this.configs = configs == null ? new Configuration[0] : configs;
	}

	public AbstractConfigurationHandler(String[] fileLocations) {
		this(load(fileLocations));
	}

	private static Configuration[] load(String[] fileLocations) {
		if (fileLocations == null) {
			return new Configuration[0];
		}
		Configuration[] configs = new Configuration[fileLocations.length];
		for (int i = 0; i < fileLocations.length; i++) {
			configs[i] = Configuration.initConfiguration(fileLocations[i]);
		}
		return configs;
	}

	/** The modules of all files, in the order of the files. */
	private Module[] modules() {
		List<Module> modules = new ArrayList<Module>();
		for (Configuration c : configs) {
			if (c != null) {
				modules.addAll(c.getModules().values());
			}
		}
		return modules.toArray(new Module[modules.size()]);
	}

	public abstract M toModel(Module[] module);

	public abstract void toModule(M model, Module[] module);

	public abstract void toLoad(M model);

	public M load() {
		return toModel(modules());
	}

	public void save(M model) {
		toModule(model, modules());
		for (Configuration c : configs) {
			if (c != null) {
				c.save();
			}
		}
	}

	public void apply(M model) {
		toLoad(model);
	}
}
