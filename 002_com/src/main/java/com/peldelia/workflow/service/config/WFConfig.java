/*
 * Holds the file name of the engine's internal implementation configuration.
 */
package com.peldelia.workflow.service.config;

public class WFConfig {

	/** 内部实现配置文件 */
	public static final String ENGINE_INNER_IMPLEMENTATION_CONFIG_FILE = "engine-implementation.xml";    
    
}
