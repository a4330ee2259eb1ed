/*
 * Builds ConfigMBeanAdaptor instances for the workflow engine's configuration groups and exposes
 * each builder under a Bizlet name. Most builders read the local IP and admin port from
 * ServerContext and the application name from ApplicationContext. They pass these together with
 * the server name, the contribution name, an MBean name from WFGovernorConstant and a
 * configuration handler class. getLogAppenders takes a log adaptor and narrows its appender names
 * to audit or trace entries by name.
 */
package com.peldelia.workflow.governor;

import com.allavan.common.logging.mbean.LogConfigModel;
import com.allavan.runtime.core.ApplicationContext;
import com.allavan.system.ServerContext;
import com.allavan.system.annotation.Bizlet;
import com.peldelia.governor.mbean.ConfigMBeanAdaptor;
import com.peldelia.workflow.commons.config.handler.WFClusterConfigurationHandler;
import com.peldelia.workflow.commons.config.handler.WFConnectionProviderConfigurationHandler;
import com.peldelia.workflow.commons.config.handler.WFEngineConfigurationHandler;
import com.peldelia.workflow.commons.config.handler.WFOMServiceConfigurationHandler;
import com.peldelia.workflow.commons.config.model.WFClusterConfigModel;
import com.peldelia.workflow.commons.config.model.WFConnectionProviderConfigModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建管理配置MBeanAdaptor对象的工厂类
 *
 *
 */
@Bizlet(value="WFConfigMBeanAdaptor")
public class ConfigMBeanAdaptorFactory {
	
	public ConfigMBeanAdaptorFactory() {
		super();
	}
	
	@Bizlet("createRelativeDataConfigMBeanAdaptor")
	public static ConfigMBeanAdaptor getRelativeDataConfigMBeanAdaptor(){
		// Each call reads the server and application context again, so the adaptor gets the values
		// current at call time.
		String serverIP=ServerContext.getInstance().getLocalIP();
		int serverAdminPort=ServerContext.getInstance().getAdminPort();
		String appName=ApplicationContext.getInstance().getAppName();
		// Relative-data settings use WFEngineConfigurationHandler, the same handler class as mail,
		// history and startup; only the MBean name tells these groups apart.
		return ConfigMBeanAdaptor.createConfigMBeanAdaptor(serverIP, serverAdminPort,false,
				ServerContext.getInstance().getServerName(), appName,
				WFGovernorConstant.WFCORE_CONTRIBUTION_CONFIG_NAME, 
				WFGovernorConstant.RELATIVEDATA_CONFIG_MBEAN_NAME, WFEngineConfigurationHandler.class);
	}
	
	@Bizlet("createMailMBeanAdaptor")
	public static ConfigMBeanAdaptor getMailConfigMBeanAdaptor(){
		String serverIP=ServerContext.getInstance().getLocalIP();
		int serverAdminPort=ServerContext.getInstance().getAdminPort();
		String appName=ApplicationContext.getInstance().getAppName();
		return ConfigMBeanAdaptor.createConfigMBeanAdaptor(serverIP, serverAdminPort,false,
				ServerContext.getInstance().getServerName(), appName,
				WFGovernorConstant.WFCORE_CONTRIBUTION_CONFIG_NAME,
				WFGovernorConstant.MAIL_CONFIG_MBEAN_NAME, WFEngineConfigurationHandler.class);
	}
	
	@Bizlet("createOMMBeanAdaptor")
	public static ConfigMBeanAdaptor getOMConfigMBeanAdaptor(){
		String serverIP=ServerContext.getInstance().getLocalIP();
		int serverAdminPort=ServerContext.getInstance().getAdminPort();
		String appName=ApplicationContext.getInstance().getAppName();
		// OM settings are the one group here handled by WFOMServiceConfigurationHandler.
		return ConfigMBeanAdaptor.createConfigMBeanAdaptor(serverIP, serverAdminPort,false,
				ServerContext.getInstance().getServerName(), appName,
				WFGovernorConstant.WFCORE_CONTRIBUTION_CONFIG_NAME,
				WFGovernorConstant.OM_CONFIG_MBEAN_NAME, WFOMServiceConfigurationHandler.class);
	}
	
	@Bizlet("createLogConfigMBeanAdaptor")
	public static ConfigMBeanAdaptor createLogConfigMBeanAdaptor(){
		String appName=ApplicationContext.getInstance().getAppName();
		// Takes no IP or admin port; the server name, application name and contribution name alone
		// select the log configuration.
		return ConfigMBeanAdaptor.createContributionLogConfigMBeanAdaptor(false,ServerContext.getInstance().getServerName(), 
				appName,WFGovernorConstant.WFCORE_CONTRIBUTION_CONFIG_NAME);
	}
	
	/**
	 * type selects the filter. "audit" keeps names starting with AUDITRECORD, and "trace" keeps
	 * the rest except SYS_ROLLING_FILE. Any other value, including null, returns getAppenders'
	 * result unfiltered. Example: for AUDITRECORD_DB, SYS_ROLLING_FILE and CONSOLE, audit gives
	 * [AUDITRECORD_DB] and trace gives [CONSOLE].
	 */
	@Bizlet("getAuditTraceLogAppenders")
	public static String[] getLogAppenders(ConfigMBeanAdaptor<LogConfigModel> adaptor, String type){
		LogConfigModel configModel = adaptor.getConfigModel();
		String[] logConfigAppenders = configModel.getAppenders();
		List<String> resultAppendersList = new ArrayList<String>();
		// Calling equals on the literal keeps a null type from throwing; a null type falls to the
		// else branch.
		if("audit".equals(type)){
		   filterAuditLogAppdenders(resultAppendersList,logConfigAppenders);
		}else if("trace".equals(type)){
			filterTraceLogAppdenders(resultAppendersList, logConfigAppenders);
		}else{
			return logConfigAppenders;
		}	
		// Converts the filtered list to an array of the right size; an empty result gives an empty
		// array, not null.
		return resultAppendersList.toArray(new String[resultAppendersList.size()]);
	}
	private static void filterAuditLogAppdenders(List<String> resultAppendersList, String[] logConfigAppenders) {
		// Entries must be non-null, since startsWith on a null entry throws NullPointerException.
		for(int i =0; i<logConfigAppenders.length; i++){
			if(logConfigAppenders[i].startsWith("AUDITRECORD")){
				resultAppendersList.add(logConfigAppenders[i]);
			}
		}
	}
	private static void filterTraceLogAppdenders(List<String> resultAppendersList, String[] logConfigAppenders){
		for(int i = 0; i<logConfigAppenders.length; i++){
			// Trace is the complement of audit minus SYS_ROLLING_FILE. That name is matched
			// exactly, while the audit test is a prefix match.
			if(!logConfigAppenders[i].startsWith("AUDITRECORD") && !"SYS_ROLLING_FILE".equals(logConfigAppenders[i])){
				resultAppendersList.add(logConfigAppenders[i]);
			}
		}
	}
	
	@Bizlet("createHistoryMBeanAdaptor")
	public static ConfigMBeanAdaptor getHistoryMBeanAdaptor(){
		String serverIP=ServerContext.getInstance().getLocalIP();
		int serverAdminPort=ServerContext.getInstance().getAdminPort();
		String appName=ApplicationContext.getInstance().getAppName();
		return ConfigMBeanAdaptor.createConfigMBeanAdaptor(serverIP, serverAdminPort,false,
				ServerContext.getInstance().getServerName(), appName,
				WFGovernorConstant.WFCORE_CONTRIBUTION_CONFIG_NAME,
				WFGovernorConstant.TRANSPORT_HISTORY_CONFIG_MBEAN_NAME, WFEngineConfigurationHandler.class);
	}
	
	/**
	 * Typed with WFClusterConfigModel so callers get the cluster model without a cast; it pairs
	 * with WFClusterConfigurationHandler.
	 */
	@Bizlet("createClusterConfigMBeanAdaptor")
	public static ConfigMBeanAdaptor<WFClusterConfigModel> createClusterConfigMBeanAdaptor(){
		String serverIP=ServerContext.getInstance().getLocalIP();
		int serverAdminPort=ServerContext.getInstance().getAdminPort();
		String appName=ApplicationContext.getInstance().getAppName();
		return ConfigMBeanAdaptor.createConfigMBeanAdaptor(serverIP, serverAdminPort,false,
				ServerContext.getInstance().getServerName(), appName,
				WFGovernorConstant.WFCORE_CONTRIBUTION_CONFIG_NAME,
				WFGovernorConstant.Cluster_CONFIG_MBEAN_NAME, WFClusterConfigurationHandler.class);
	}
	
	@Bizlet("createDataSourceConfigMBeanAdaptor")
	public static ConfigMBeanAdaptor createDataSourceConfigMBeanAdaptor(){
		String serverIP=ServerContext.getInstance().getLocalIP();
		int serverAdminPort=ServerContext.getInstance().getAdminPort();
		String appName=ApplicationContext.getInstance().getAppName();
		// Uses the adaptor's own datasource factory, which takes no contribution name, MBean name
		// or handler class.
		return ConfigMBeanAdaptor.createDatasourceConfigMBeanAdaptor(serverIP, serverAdminPort,false,
				ServerContext.getInstance().getServerName(), appName);
	}
	
	/**
	 * Typed with WFConnectionProviderConfigModel, and pairs ConnectionProvider_MBean_Name with its
	 * own handler class.
	 */
	@Bizlet("createConnectionProviderConfigMBeanAdaptor")
	public static ConfigMBeanAdaptor<WFConnectionProviderConfigModel> createConnectionProviderConfigMBeanAdaptor(){
		String serverIP=ServerContext.getInstance().getLocalIP();
		int serverAdminPort=ServerContext.getInstance().getAdminPort();
		String appName=ApplicationContext.getInstance().getAppName();
		return ConfigMBeanAdaptor.createConfigMBeanAdaptor(serverIP, serverAdminPort,false,
				ServerContext.getInstance().getServerName(), appName,
				WFGovernorConstant.WFCORE_CONTRIBUTION_CONFIG_NAME,
				WFGovernorConstant.ConnectionProvider_MBean_Name, WFConnectionProviderConfigurationHandler.class);
	}
	
	@Bizlet("createStartupConfigMBeanAdaptor")
	public static ConfigMBeanAdaptor createStartupConfigMBeanAdaptor(){
		String serverIP=ServerContext.getInstance().getLocalIP();
		int serverAdminPort=ServerContext.getInstance().getAdminPort();
		String appName=ApplicationContext.getInstance().getAppName();
		// Startup and heartbeat settings also go through WFEngineConfigurationHandler.
		return ConfigMBeanAdaptor.createConfigMBeanAdaptor(serverIP, serverAdminPort,false,
				ServerContext.getInstance().getServerName(), appName,
				WFGovernorConstant.WFCORE_CONTRIBUTION_CONFIG_NAME,
				WFGovernorConstant.Startup_MBean_Name, WFEngineConfigurationHandler.class);
	}
	
}
