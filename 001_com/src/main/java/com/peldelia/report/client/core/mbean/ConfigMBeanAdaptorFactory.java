package com.peldelia.report.client.core.mbean;

import com.allavan.system.annotation.Bizlet;
import com.peldelia.governor.mbean.ConfigMBeanAdaptor;

@Bizlet("")
public class ConfigMBeanAdaptorFactory {

	/**
	 * 创建ReportConfigMBean适配器
	 * 
	 * @param isGroup
	 * @param targetName
	 * @param appName
	 * @return
	 */
	@Bizlet("")
	public static ConfigMBeanAdaptor createReportConfigMBeanAdaptor(boolean isGroup, String targetName, String appName) {
		// Without a contribution name the fixed "com.peldelia.report.client.api" contribution is
		// used; the overload below takes it from the caller.
		return ConfigMBeanAdaptor.createConfigMBeanAdaptor(isGroup, targetName, appName,
				"com.peldelia.report.client.api", "ReportConfigMBean", ReportConfigHandler.class);
	}

	/**
	 * 创建ReportConfigMBean适配器
	 * 
	 * @param isGroup
	 * @param targetName
	 * @param appName
	 * @param contributionName
	 * @return
	 */
	@Bizlet("")
	public static ConfigMBeanAdaptor createReportConfigMBeanAdaptor(boolean isGroup, String targetName, String appName,
			String contributionName) {
		// Same MBean name and handler as above, but the contribution comes from the caller.
		return ConfigMBeanAdaptor.createConfigMBeanAdaptor(isGroup, targetName, appName, contributionName,
				"ReportConfigMBean", ReportConfigHandler.class);
	}

	/**
	 * 创建BasicConfigModelMBean适配器
	 * 
	 * @param isGroup
	 * @param targetName
	 * @param appName
	 * @return
	 */
	@Bizlet("")
	public static ConfigMBeanAdaptor createBasicConfigMBeanAdaptor(boolean isGroup, String targetName, String appName) {
		// Uses ReportConfigHandler as well, so this MBean is read and written through the same
		// module mapping as ReportConfigMBean.
		return ConfigMBeanAdaptor.createConfigMBeanAdaptor(isGroup, targetName, appName,
				"com.peldelia.report.client.api", "BasicConfigModelMBean", ReportConfigHandler.class);

	}

	/**
	 * 创建BasicConfigModelMBean适配器
	 * 
	 * @param isGroup
	 * @param targetName
	 * @param appName
	 * @param contributionName
	 * @return
	 */
	@Bizlet("")
	public static ConfigMBeanAdaptor createBasicConfigMBeanAdaptor(boolean isGroup, String targetName, String appName,
			String contributionName) {
		return ConfigMBeanAdaptor.createConfigMBeanAdaptor(isGroup, targetName, appName, contributionName,
				"BasicConfigModelMBean", ReportConfigHandler.class);

	}
	
	/**
	 * 创建LogConfigModel适配器
	 * 
	 * @param isGroup
	 * @param targetName
	 * @param appName
	 * @return
	 */
	@Bizlet("")
	public static ConfigMBeanAdaptor createLogConfigMBeanAdaptor(boolean isGroup, String targetName, String appName) {
		// Log settings also go through ReportConfigHandler, whose toModel fills the "logger" group
		// fields.
		return ConfigMBeanAdaptor.createConfigMBeanAdaptor(isGroup, targetName, appName,
				"com.peldelia.report.client.api", "LogConfigModel", ReportConfigHandler.class);

	}

	/**
	 * 创建LogConfigModel适配器
	 * 
	 * @param isGroup
	 * @param targetName
	 * @param appName
	 * @param contributionName
	 * @return
	 */
	@Bizlet("")
	public static ConfigMBeanAdaptor createLogConfigMBeanAdaptor(boolean isGroup, String targetName, String appName,
			String contributionName) {
		return ConfigMBeanAdaptor.createConfigMBeanAdaptor(isGroup, targetName, appName, contributionName,
				"LogConfigModel", ReportConfigHandler.class);
	}
	
	
	/**
	 * 创建log4j的MBean适配器
	 * 
	 * @param isGroup
	 * @param targetName
	 * @param appName
	 * @return
	 */
	@Bizlet("")
	public static ConfigMBeanAdaptor createLog4jConfigMBeanAdaptor(boolean isGroup, String targetName, String appName) {
		
		// Log4j settings use the contribution log adaptor rather than a handler class, always for
		// the fixed "com.peldelia.report.client.api" contribution.
		return ConfigMBeanAdaptor.createContributionLogConfigMBeanAdaptor(isGroup, targetName, appName,
					"com.peldelia.report.client.api");

	}

}
