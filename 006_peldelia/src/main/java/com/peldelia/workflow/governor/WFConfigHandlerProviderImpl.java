/*
 * Builds the config handler for a cluster-level MBean. It resolves the cluster repository's config
 * directory and loads wfengine-config.xml and wfsys-config.xml, caching each by full path. It then
 * reads the handler class and config file type for the MBean from the Mbean section of
 * wfsys-config.xml. Finally it instantiates the handler reflectively, with either a log file path
 * or both configurations.
 */
package com.peldelia.workflow.governor;

import com.allavan.common.config.mbean.IConfigHandler;
import com.allavan.infra.config.Configuration;
import com.allavan.internal.governor.ConfigMBeanInfo;
import com.allavan.internal.governor.IConfigHandlerProvider;
import com.allavan.system.utility.StringUtil;
import com.peldelia.ext.system.embedded.EmbeddedSystemCache;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * BPS配置.
 */
public class WFConfigHandlerProviderImpl implements IConfigHandlerProvider {
	
	/**
	 * Keyed by full file path, so each cluster directory gets its own entries; a loaded
	 * configuration is reused for the life of this provider and is never reloaded from disk.
	 */
	private Map<String, Configuration> configCache = new LinkedHashMap<String, Configuration>();

	/*
	 * (non-Javadoc)
	 * @see com.allavan.internal.governor.IConfigHandlerProvider#getConfigHandler(com.allavan.internal.governor.ConfigMBeanInfo)
	 */
	public IConfigHandler getConfigHandler(ConfigMBeanInfo info) throws Throwable {
		if(info == null){
			return null;
		}
		String clusterName = info.getClusterName();
		String contributionName = info.getContributionName();
		String mbeanName = info.getMbeanName();
		String configPath =  EmbeddedSystemCache.getInstance().getRepositoryDir(clusterName) + "/config";
		if(!StringUtil.isNullOrBlank(contributionName)){
			// Only cluster-wide configuration is handled; any non-blank contribution name is
			// rejected.
			throw new IllegalArgumentException("Not support contribution cluster config!");
		}else{
			// configCache 缓存已加载的wfengine-config.xml和wfsys-config.xml
			String wfengineConfigPath = configPath + File.separator + "wfengine-config.xml";
			Configuration wfengineConfig = configCache.get(wfengineConfigPath);
			if(wfengineConfig == null){
				wfengineConfig = Configuration.initConfiguration(new File(wfengineConfigPath));
				configCache.put(wfengineConfigPath, wfengineConfig);
			}
			String wfsysConfigPath =  configPath + File.separator + "wfsys-config.xml";
			Configuration wfsysConfig = configCache.get(wfsysConfigPath);
			if(wfsysConfig == null){
				wfsysConfig = Configuration.initConfiguration(new File(wfsysConfigPath));
				configCache.put(wfsysConfigPath, wfsysConfig);
			}
			Configuration[] _configs = new Configuration[] { wfengineConfig, wfsysConfig };
			String handlerClass = wfsysConfig.getConfigValue("Mbean", mbeanName, "Handler");
			Class clazz = WFConfigHandlerProviderImpl.class.getClassLoader().loadClass(handlerClass.trim());
			String configFileType = wfsysConfig.getConfigValue("Mbean", mbeanName, "ConfigFileType");
			if (configFileType.equals("applog")) {
				String logFile = wfsysConfig.getConfigValue("Mbean", mbeanName, "LogFile");
				String logFileName = new File(configPath, logFile).getAbsolutePath();
				// For type applog, LogFile is resolved against the config directory, e.g.
				// "logs/a.log" under ".../config" becomes the absolute ".../config/logs/a.log",
				// and is passed to a String constructor.
				return (IConfigHandler) clazz.getConstructor(String.class).newInstance(logFileName);
			} else if (configFileType.equals("config")) {
				// The array is wrapped in Object[] so that newInstance passes it as the single
				// Configuration[] argument instead of spreading it as varargs; any other file type
				// yields null.
				return (IConfigHandler) clazz.getConstructor(Configuration[].class)
				        .newInstance(new Object[] { _configs });
			} else {
				return null;
			}
		}
	}

}
