/*
 * Keeps one WFConfiguration in a static field that is created by the first load call and
 * afterwards only reloaded or merged into, so callers share one set of settings;
 * retrieveWFConfiguration returns null before any load.
 */
package com.peldelia.workflow.commons.config;

import com.allavan.infra.config.Configuration;

/**
 * 流程配置信息获取辅助类
 * 
 */
public class WFConfigurationHelper {
	
	/**
	 * 流程引擎扩展配置信息类
	 */
	private static WFConfiguration config = null;
	
	private WFConfigurationHelper(){
		
	}
	
	/**
	 * 在启动方法中加载流程扩展配置信息。
	 * <p>
	 * 已加载过时仅重新加载配置内容
	 * </p>
	 */
	public static void loadWFConfiguration(Configuration conf){
		// Once a configuration is loaded, a later call ignores conf and reloads the existing store
		// instead of switching to the new one.
		if(config==null)
			config = new WFConfiguration(conf);
		else
			config.reload();
	}
	
	/**
	 * 在启动方法中加载流程扩展配置信息。
	 * <p>
	 * 已加载过时仅重新加载配置内容
	 * </p>
	 */
	public static void loadWFConfiguration(String configPath){
		if(config == null)
			config = new WFConfiguration(configPath);
		else
			config.reload();
	}
	
	/**
	 * 从配置文件中重新加载配置内容。
	 * <p>
	 * 本方法不会产生新的配置入口点，因此保持配置内容与入口点的一致对应性。
	 * </p>
	 */
	public static void reloadWFConfiguration(){
		if(config!=null)
			config.reload();
	}
	
	/**
	 * 获取配置信息
	 * @return WFConfiguration
	 */
	public static WFConfiguration retrieveWFConfiguration(){
		return config;
	}
	
	/**
	 * 合并提供的补充配置信息。
	 * @param conf Configuration
	 */
	public static void mergeWFConfiguration(Configuration conf){
		if(config!=null)
			config.merge(conf);
	}
	
	/**
	 * 合并指定路径的补充配置文件。
	 * @param configPath String
	 */
	public static void mergeWFConfiguration(String configPath){
		// The supplementary file is parsed on its own and then copied into the loaded store;
		// before any load, the merge does nothing.
		Configuration conf = Configuration.initConfiguration(configPath);
		if(conf!=null){
			mergeWFConfiguration(conf);
		}
	}
	
}
