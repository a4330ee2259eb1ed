package com.peldelia.governor.mbean;

import com.allavan.access.client.mbean.HandleAccessConfigModel;
import com.allavan.common.config.mbean.IConfigHandler;
import com.allavan.common.config.mbean.IConfigModel;
import com.allavan.common.logging.mbean.LogConfigModel;

/**
 * 目标属性管理
 */
public interface TargetPropertyManagementMBean {

	/**
	 * 创建LogTargetMBeanProperty.
	 * 
	 * @param serverIP IP
	 * @param serverAdminPort Port
	 * @param isGroup 是否是服务器组
	 * @param targetName 目标名称
	 * @param appName 应用名称
	 * @param contributionName contribution名称
	 * @param mbeanName MBean名称
	 * @param logFileName 日志配置文件名称
	 */
	public TargetMBeanProperty<LogConfigModel> createLogTargetMBeanProperty(String serverIP, int serverAdminPort, boolean isGroup, String targetName, String appName,
			String contributionName, String mbeanName, String logFileName);

	/**
	 * 创建HandleAccessTargetMBeanProperty.
	 * 
	 * @param serverIP IP
	 * @param serverAdminPort Port
	 * @param isGroup 是否是服务器组
	 * @param targetName 目标名称
	 * @param appName 应用名称
	 * @param contributionName contribution名称
	 * @param mbeanName MBean名称
	 * @param logFileName 日志配置文件名称
	 */
	public TargetMBeanProperty<HandleAccessConfigModel> createHandleAccessTargetMBeanProperty(String serverIP, int serverAdminPort, boolean isGroup, String targetName,
			String appName, String contributionName, String mbeanName, String logFileName);

	/**
	 * 创建ConfigTargetMBeanProperty.
	 * 
	 * @param serverIP IP
	 * @param serverAdminPort Port
	 * @param isGroup 是否是服务器组
	 * @param targetName 目标名称
	 * @param appName 应用名称
	 * @param contributionName contribution名称
	 * @param mbeanName MBean名称
	 * @param mbeanConfigHandlerClass Handler
	 */
	public <M extends IConfigModel> TargetMBeanProperty<M> createConfigTargetMBeanProperty(String serverIP, int serverAdminPort, boolean isGroup, String targetName, String appName,
			String contributionName, String mbeanName, Class<? extends IConfigHandler<M>> mbeanConfigHandlerClass);
}
