/*
 * Sets up workflow logging and loads two XML configuration files from the application config
 * directory when the runtime starts. It registers each file under a fixed key, keeps them together
 * in one array and loads that array through ConfigurationHelper. On stop the same array is
 * unloaded and logging is unregistered, so stop relies on start having run first.
 */
package com.peldelia.workflow.api.listener;

import com.allavan.infra.config.Configuration;
import com.allavan.runtime.core.ApplicationContext;
import com.allavan.runtime.core.IRuntimeListener;
import com.allavan.runtime.core.RuntimeEvent;
import com.peldelia.common.config.impl.ConfigurationHelper;
import com.peldelia.common.config.impl.ConfigurationRegister;
import com.peldelia.workflow.commons.logging.WFLoggerFactory;

/**
 * 基于MWEB RuntimeListion实现 BPS Configuration生命周期控制
 *
 */
public class WFAppConfigStartupRuntimeListener implements IRuntimeListener {

	/**
	 * Filled by start and read by stop; it holds the engine configuration first and the system
	 * configuration second.
	 */
	private Configuration[] configs;

	public void start(RuntimeEvent runtimeEvent) {
		String configPath = ApplicationContext.getInstance().getApplicationConfigPath();

		WFLoggerFactory.register(configPath + "/" + "log4j-wf.xml");
		Configuration wfclusterConfiguration = Configuration.initConfiguration(configPath
				+ "/"
				+ "wfengine-config.xml");
		Configuration wfsysConfiguration = Configuration.initConfiguration(configPath
				+ "/"
				+ "wfsys-config.xml");
		ConfigurationRegister.register("APP:WFDEFAULT", wfclusterConfiguration);
		ConfigurationRegister.register("APP:WFSYS", wfsysConfiguration);
		// The same array, in this order, is later handed to unLoad in stop, so load and unload
		// cover the same two configurations.
		Configuration[] configstmp = new Configuration[] {
				wfclusterConfiguration, wfsysConfiguration };
		this.configs = configstmp;
		
        ConfigurationHelper.initLoad(configs,"app");
	}

	public void stop(RuntimeEvent runtimeEvent) {
		ConfigurationHelper.unLoad(configs,"app");
		WFLoggerFactory.unRegister();
	}

}
