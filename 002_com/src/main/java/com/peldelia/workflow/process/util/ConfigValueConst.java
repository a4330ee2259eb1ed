/*
 * Holds string constants for instance-pool types and lock types that appear in configuration
 * values.
 */
package com.peldelia.workflow.process.util;

/** 
 * 配置参数值中的一些常量名称
 *
 */
public class ConfigValueConst {

	public static final String INST_POOL_TYPE_LOCAL = "LOCAL";
	public static final String INST_POOL_TYPE_CLUSTER = "CLUSTER";
	
	public static final String LOCK_TYPE_DB = "DB";
	public static final String LOCK_TYPE_LOCAL = "LOCAL";
}
