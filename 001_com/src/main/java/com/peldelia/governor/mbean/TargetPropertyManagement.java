/*
 * Builds TargetMBeanProperty descriptors for configuration beans. Each method copies the
 * connection and naming arguments, fixes the type to "config", maps isGroup to "group" or
 * "server", chooses a handler class, and then works out which configuration files the bean edits.
 * In embedded mode the application name is forced to "default" and no paths are set. Otherwise a
 * named contribution gives a relative file name, while an application gets absolute paths under
 * the application's configuration repository directory for the resolved server or group.
 */
package com.peldelia.governor.mbean;

import com.allavan.access.client.mbean.HandleAccessConfigHandler;
import com.allavan.access.client.mbean.HandleAccessConfigModel;
import com.allavan.common.config.mbean.AbstractConfigurationHandler;
import com.allavan.common.config.mbean.IConfigHandler;
import com.allavan.common.config.mbean.IConfigModel;
import com.allavan.common.logging.mbean.LogConfigHandler;
import com.allavan.common.logging.mbean.LogConfigModel;
import com.allavan.system.ServerContext;
import com.allavan.system.TargetEnv;
import com.allavan.system.utility.StringUtil;
import com.peldelia.ext.system.helper.DomainHelper;
import com.peldelia.ext.system.helper.SystemHelper;

import java.io.File;

/**
 * 目标属性管理实现
 */
public class TargetPropertyManagement implements TargetPropertyManagementMBean {

	/**
	 * {@inheritDoc}
	 */
	public TargetMBeanProperty<LogConfigModel> createLogTargetMBeanProperty(String serverIP, int serverAdminPort, boolean isGroup, String targetName, String appName,
			String contributionName, String mbeanName, String logFileName) {
		// The raw type lets the instance be returned as TargetMBeanProperty<LogConfigModel>
		// through an unchecked conversion.
		TargetMBeanProperty mbeanProperty = new TargetMBeanProperty();
		mbeanProperty.setServerIP(serverIP);
		mbeanProperty.setServerAdminPort(serverAdminPort);
		mbeanProperty.setType("config"); //$NON-NLS-1$
		if (isGroup) {
			mbeanProperty.setTargetType("group"); //$NON-NLS-1$
		} else {
			mbeanProperty.setTargetType("server"); //$NON-NLS-1$
		}
		mbeanProperty.setTargetName(targetName);
		mbeanProperty.setAppName(appName);
		mbeanProperty.setContributionName(contributionName);
		mbeanProperty.setMbeanName(mbeanName);
		mbeanProperty.setMbeanConfigHandler(LogConfigHandler.class);

		// The embedded case returns before any path work, so configPath keeps its empty default
		// and the caller's appName is overwritten; for example, "crm" comes back as "default".
		if (ServerContext.getInstance().isEmbedded()) {
			mbeanProperty.setAppName("default"); //$NON-NLS-1$
			return mbeanProperty;
		}

		/*
		 * 构造配置文件的绝对路径：
		 * 
		 * 1).如果是contribution的，就是相对路径；
		 * 
		 * 2).如果是应用的，就是绝对路径
		 */
		String[] configPaths = new String[0];
		if (StringUtil.isNotNull(contributionName)) {
			// The file name is kept as given, and no directory is resolved for a contribution.
			configPaths = new String[] { logFileName };
		} else {
			// The target and its repository directory are resolved only for applications; for
			// example, directory "/repo/crm" and logFileName "log.xml" give "/repo/crm/log.xml".
			TargetEnv target = DomainHelper.getTarget(targetName, isGroup);
			String configDir = SystemHelper.getInstance().getAppConfigRepositoryDir(target, appName);
			configPaths = new String[] { new File(configDir, logFileName).getAbsolutePath() };
		}
		mbeanProperty.setConfigPath(configPaths);
		return mbeanProperty;
	}

	/**
	 * @see com.peldelia.governor.mbean.TargetPropertyManagementMBean#createHandleAccessTargetMBeanProperty(java.lang.String,
	 *      int, boolean, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public TargetMBeanProperty<HandleAccessConfigModel> createHandleAccessTargetMBeanProperty(String serverIP, int serverAdminPort, boolean isGroup, String targetName,
			String appName, String contributionName, String mbeanName, String logFileName) {
		// Takes the same steps as the log variant; only the handler class differs.
		TargetMBeanProperty mbeanProperty = new TargetMBeanProperty();
		mbeanProperty.setServerIP(serverIP);
		mbeanProperty.setServerAdminPort(serverAdminPort);
		mbeanProperty.setType("config"); //$NON-NLS-1$
		if (isGroup) {
			mbeanProperty.setTargetType("group"); //$NON-NLS-1$
		} else {
			mbeanProperty.setTargetType("server"); //$NON-NLS-1$
		}
		mbeanProperty.setTargetName(targetName);
		mbeanProperty.setAppName(appName);
		mbeanProperty.setContributionName(contributionName);
		mbeanProperty.setMbeanName(mbeanName);
		mbeanProperty.setMbeanConfigHandler(HandleAccessConfigHandler.class);

		if (ServerContext.getInstance().isEmbedded()) {
			mbeanProperty.setAppName("default"); //$NON-NLS-1$
			return mbeanProperty;
		}

		/*
		 * 构造配置文件的绝对路径：
		 * 
		 * 1).如果是contribution的，就是相对路径；
		 * 
		 * 2).如果是应用的，就是绝对路径
		 */
		String[] configPaths = new String[0];
		if (StringUtil.isNotNull(contributionName)) {
			configPaths = new String[] { logFileName };
		} else {
			TargetEnv target = DomainHelper.getTarget(targetName, isGroup);
			String configDir = SystemHelper.getInstance().getAppConfigRepositoryDir(target, appName);
			configPaths = new String[] { new File(configDir, logFileName).getAbsolutePath() };
		}
		mbeanProperty.setConfigPath(configPaths);
		return mbeanProperty;
	}

	/**
	 * {@inheritDoc}
	 */
	public <M extends IConfigModel> TargetMBeanProperty<M> createConfigTargetMBeanProperty(String serverIP, int serverAdminPort, boolean isGroup, String targetName, String appName,
			String contributionName, String mbeanName, Class<? extends IConfigHandler<M>> mbeanConfigHandlerClass) {
		TargetMBeanProperty mbeanProperty = new TargetMBeanProperty();
		mbeanProperty.setServerIP(serverIP);
		mbeanProperty.setServerAdminPort(serverAdminPort);
		mbeanProperty.setType("config"); //$NON-NLS-1$
		if (isGroup) {
			mbeanProperty.setTargetType("group"); //$NON-NLS-1$
		} else {
			mbeanProperty.setTargetType("server"); //$NON-NLS-1$
		}
		mbeanProperty.setTargetName(targetName);
		mbeanProperty.setAppName(appName);
		mbeanProperty.setContributionName(contributionName);
		mbeanProperty.setMbeanName(mbeanName);

		// A handler is stored only when it is non-null and assignable to
		// AbstractConfigurationHandler; anything else leaves the handler null without an error.
		if (mbeanConfigHandlerClass != null && AbstractConfigurationHandler.class.isAssignableFrom(mbeanConfigHandlerClass)) {
			mbeanProperty.setMbeanConfigHandler(mbeanConfigHandlerClass);
		}

		if (ServerContext.getInstance().isEmbedded()) {
			mbeanProperty.setAppName("default"); //$NON-NLS-1$
			return mbeanProperty;
		}

		/*
		 * 构造配置文件的绝对路径：
		 * 
		 * 1).如果是contribution的，就是相对路径；
		 * 
		 * 2).如果是应用的，就是绝对路径
		 */
		String[] configPaths = new String[0];
		if (StringUtil.isNotNull(contributionName)) {
			// For a contribution the single path is the fixed name "contribution.eosinf"; no file
			// name comes from the caller in this method.
			configPaths = new String[] { "contribution.eosinf" }; //$NON-NLS-1$
		} else {
			TargetEnv target = DomainHelper.getTarget(targetName, isGroup);
			String configDir = SystemHelper.getInstance().getAppConfigRepositoryDir(target, appName);
			// A group gets sys-config.xml and user-config.xml, and a single server also gets
			// user-local-config.xml as a third path, in that order.
			if (isGroup) {
				configPaths = new String[] { new File(configDir, "sys-config.xml").getAbsolutePath(), new File(configDir, "user-config.xml").getAbsolutePath() }; //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				configPaths = new String[] { new File(configDir, "sys-config.xml").getAbsolutePath(), new File(configDir, "user-config.xml").getAbsolutePath(), new File(configDir, "user-local-config.xml").getAbsolutePath() }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
		mbeanProperty.setConfigPath(configPaths);
		return mbeanProperty;
	}
}
