/*
 * Holds the names of the workflow configuration MBeans, and the contribution name that
 * ConfigMBeanAdaptorFactory passes with them.
 */
package com.peldelia.workflow.governor;

public class WFGovernorConstant {
	/**
	 * 邮件MBean名称
	 */
	public final static String MAIL_CONFIG_MBEAN_NAME = "WFMailMBean";  // 邮件服务MBean名称
	/**
	 * 历史信息配置MBean名称
	 */
	public final static String TRANSPORT_HISTORY_CONFIG_MBEAN_NAME = "WFTransportHistoryMBean";
	
	/**
	 * 集群配置MBean名称
	 */
	public final static String Cluster_CONFIG_MBEAN_NAME="WFClusterMBean";

	/**
	 * 数据源配置MBean名称
	 */
	public final static String DATASOURCE_CONFIG_MBEAN_NAME="WFDatasourceMBean";
	/**
	 * OM配置MBean名称
	 */
	public final static String OM_CONFIG_MBEAN_NAME="WFOmMBean";
	/**
	 * 关联数据服务配置MBean名称
	 */
	public final static String RELATIVEDATA_CONFIG_MBEAN_NAME="WFRelativeDataMBean";
	
	/**
	 * Every builder in ConfigMBeanAdaptorFactory passes this name except the datasource one.
	 */
	public final static String WFCORE_CONTRIBUTION_CONFIG_NAME = "com.peldelia.workflow.core";
	
	/**
	 * 本地集群配置MBean名称
	 */
	public final static String Local_Cluster_CONFIG_MBEAN_NAME="WFLocalClusterMBean";
	
	/**
	 * 引擎连接提供者服务配置MBean名称
	 */
	public final static String ConnectionProvider_MBean_Name="WFConnectionProviderMBean";

	/**
	 * 工作流引擎启动与心跳配置MBEAN名称
	 */
	public final static String Startup_MBean_Name="WFStartupMBean";
	
}
