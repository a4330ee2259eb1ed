package com.peldelia.workflow.commons.config;

import com.allavan.infra.config.Configuration;

/**
 * WF Configuration的辅助类<br>
 * 1. 加载WF配置项。<br>
 * 2. 重新加载WF配置项。<br>
 * 3. 获取WF配置项<br>
 * 
 * <br>
 * 用户指引：<br>
 * 1. 使用loadWFDefaultConfiguration和loadWFSysConfiguration接口，用配置文件初始化WF配置项。<br>
 * 2. 使用retrieveWFConfiguration，获取WF配置项<br>
 * 3. 如果配置项有修改，请使用reloadWFConfiguration接口，使得配置项更新<br>
 */
public class WFConfigurationHelper {

	/**
	 * Single shared instance for the whole process; loads fill its parts in place, so references
	 * handed out earlier see later loads.
	 */
	private static WFConfiguration config = new WFConfiguration();

	/**
	 * private the constructor
	 */
	private WFConfigurationHelper() {
	}

	/**
	 * 加载默认配置文件。
	 * 
	 * @param conf
	 */
	public static void loadWFDefaultConfiguration(Configuration conf) {
		// Only the first call builds the default part from conf; later calls ignore conf and just
		// reload both existing parts.
		if (config.getDefaultConfig() == null) {
			WFDefaultConfiguration defconfig = new WFDefaultConfiguration(conf);
			config.setDefaultConfig(defconfig);
		} else {
			config.reload();
		}
	}

	/**
	 * 加载系统配置文件。<br>
	 * 
	 * @param conf
	 */
	public static void loadWFSysConfiguration(Configuration conf) {
		// Same rule for the system part: a second call does not switch to the new conf, it only
		// reloads.
		if (config.getSysConfig() == null) {
			WFSysConfiguration sysConfig = new WFSysConfiguration(conf);
			config.setSysConfig(sysConfig);
		} else {
			config.reload();
		}
	}

	/**
	 * 加载系统配置文件。<br>
	 * 
	 * @param configPath
	 */
	public static void loadWFSysConfiguration(String configPath) {
		// Path based variant with the same first-call-only behaviour.
		if (config.getSysConfig() == null) {
			WFSysConfiguration sysConfig = new WFSysConfiguration(configPath);
			config.setSysConfig(sysConfig);
		} else {
			config.reload();
		}
	}

	/**
	 * 通过默认配置文件加载。
	 * 
	 * @param configPath
	 */
	public static void loadWFDefaultConfiguration(String configPath) {
		// A later call with a different path does not replace the loaded file; it reloads what is
		// already set.
		if (config.getDefaultConfig() == null) {
			WFDefaultConfiguration defconfig = new WFDefaultConfiguration(configPath);
			config.setDefaultConfig(defconfig);
		} else {
			config.reload();
		}
	}

	/**
	 * 加载集群配置文件: the engine configuration file, read as a cluster configuration that also
	 * serves as the default part.<br>
	 * 
	 * @param configPath
	 */
	public static void loadWFClusterConfiguration(String configPath) {
		if (config.getDefaultConfig() == null) {
			WFClusterConfiguration clusterConfig = new WFClusterConfiguration(configPath);
			config.setDefaultConfig(clusterConfig);
		} else {
			config.reload();
		}
	}

	/**
	 * 加载流程配置信息 from a configuration already read; same as loadWFDefaultConfiguration.
	 * 
	 * @param conf
	 */
	public static void loadWFConfiguration(Configuration conf) {
		loadWFDefaultConfiguration(conf);
	}

	/**
	 * 合并指定路径的补充配置文件 into the default part; same as mergeWFDefaultConfiguration.
	 * 
	 * @param configPath
	 */
	public static void mergeWFConfiguration(String configPath) {
		mergeWFDefaultConfiguration(configPath);
	}

	/**
	 * 合并默认配置文件。<br>
	 * 
	 * @param configPath
	 */
	public static void mergeWFDefaultConfiguration(String configPath) {
		// Merging is skipped when the file yields no configuration or the default part is not yet
		// loaded, so load before merging.
		Configuration conf = Configuration.initConfiguration(configPath);
		if (conf != null) {
			WFDefaultConfiguration defaultConfig = WFConfigurationHelper.config.getDefaultConfig();
			if (defaultConfig != null) {
				defaultConfig.merge(conf);
			}
		}
	}

	/**
	 * 重新加载。
	 */
	public static void reloadWFConfiguration() {
		// config is set at class initialisation, so this check is always true.
		if (config != null) {
			config.reload();
		}
	}

	/**
	 * 获取配置项。
	 * 
	 * @return
	 */
	public static WFConfiguration retrieveWFConfiguration() {
		// Returns the live shared object; changes made through it affect every caller.
		return config;
	}

}
