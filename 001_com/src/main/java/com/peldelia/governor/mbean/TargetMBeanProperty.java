/*
 * Serializable holder describing one configuration bean on a target. It records where to connect
 * (server IP and admin port), which server or group and which application the bean belongs to, the
 * parts of the bean's name, the handler class for model type M, and the configuration file paths.
 * TargetPropertyManagement fills it through setters.
 */
package com.peldelia.governor.mbean;

import com.allavan.common.config.mbean.IConfigHandler;
import com.allavan.common.config.mbean.IConfigModel;

import java.io.Serializable;

public class TargetMBeanProperty<M extends IConfigModel> implements Serializable {

	private static final long serialVersionUID = 3602603002687734136L;

	/**
	 * type holds the bean type, which TargetPropertyManagement sets to "config"; targetType holds
	 * "server" or "group".
	 */
	private String type, serverIP;
	private int serverAdminPort;
	private String targetType, targetName;
	private String appName;
	private String contributionName;
	private String mbeanName;
	
	/**
	 * Starts as an empty array rather than null, so it can be iterated when no paths were set, as
	 * in embedded mode; the getter and setter hand over the array itself.
	 */
	private String[] configPath = new String[0];//配置文件路径
	/**
	 * Kept as a Class object, which is serializable, so the handler is named by its type rather
	 * than carried as an instance.
	 */
	private Class<? extends IConfigHandler<M>> mbeanConfigHandler;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getContributionName() {
		return contributionName;
	}

	public void setContributionName(String contributionName) {
		this.contributionName = contributionName;
	}

	public String getMbeanName() {
		return mbeanName;
	}

	public void setMbeanName(String mbeanName) {
		this.mbeanName = mbeanName;
	}

	public String getTargetName() {
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	public String getTargetType() {
		return targetType;
	}

	public void setTargetType(String targetType) {
		this.targetType = targetType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Class<? extends IConfigHandler<M>> getMbeanConfigHandler() {
		return mbeanConfigHandler;
	}

	public void setMbeanConfigHandler(Class<? extends IConfigHandler<M>> mbeanConfigHandler) {
		this.mbeanConfigHandler = mbeanConfigHandler;
	}

	public String[] getConfigPath() {
		return configPath;
	}

	public void setConfigPath(String[] configPath) {
		this.configPath = configPath;
	}

	public String getServerIP() {
		return serverIP;
	}

	public void setServerIP(String serverIP) {
		this.serverIP = serverIP;
	}

	public int getServerAdminPort() {
		return serverAdminPort;
	}

	public void setServerAdminPort(int serverAdminPort) {
		this.serverAdminPort = serverAdminPort;
	}

}
