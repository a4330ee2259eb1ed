/*
 * Presents one configuration object over two parts, a default part and a system part, and answers
 * the settings of IWFConfiguration, IWFSysConfiguration and IWFClusterConfiguration by forwarding
 * to one of them. Each getter or setter calls straight through to the part that owns the setting,
 * and the class stores no values itself except a cached cluster view. Cluster settings go through
 * getClusterConfig. That method reuses the default part when it is already a cluster configuration
 * and otherwise wraps the default part's underlying Configuration. reload and save touch only the
 * parts that are set, whereas most forwarders assume their part is present.
 */
package com.peldelia.workflow.commons.config;

/**
 * 工作流配置，将默认配置项的访问委托给WFDefaultConfiguration，
 * 系统配置项的访问委托给WFSysConfiguration。
 */
public class WFConfiguration implements IWFConfiguration, IWFSysConfiguration, IWFClusterConfiguration, Cloneable {
	/**
	 * Set by setDefaultConfig and may hold a WFClusterConfiguration, which getClusterConfig then
	 * returns directly.
	 */
	private WFDefaultConfiguration defaultConfig = null;
	/**
	 * Owns the RMI access, cluster message and heartbeat, long-process and message framework
	 * settings; stays null until a system part is set.
	 */
	private WFSysConfiguration sysConfig = null;

	/**
	 * Returns the held part itself, so changes made through it show in this object.
	 */
	public WFDefaultConfiguration getDefaultConfig() {
		return defaultConfig;
	}

	/**
	 * Replacing the default part does not clear the cached cluster view; getClusterConfig rebuilds
	 * that view on its next call when the new part's Configuration is a different object.
	 */
	public void setDefaultConfig(WFDefaultConfiguration defaultConfig) {
		this.defaultConfig = defaultConfig;
	}

	public WFSysConfiguration getSysConfig() {
		return sysConfig;
	}

	public void setSysConfig(WFSysConfiguration sysConfig) {
		this.sysConfig = sysConfig;
	}

	/**
	 * Reloads the default part before the system part and skips either one if it is unset, so it
	 * can run after only one part has been loaded.
	 */
	public void reload() {
		if (defaultConfig != null) {
			defaultConfig.reload();
		}
		if (sysConfig != null) {
			sysConfig.reload();
		}
	}

	/**
	 * Saves in the same order as reload and likewise skips a part that is not set.
	 */
	public void save() {
		if (defaultConfig != null) {
			defaultConfig.save();
		}
		if (sysConfig != null) {
			sysConfig.save();
		}
	}

	/**
	 * From here on, forwarders to defaultConfig carry no null check, so calling one before the
	 * default part is set throws NullPointerException.
	 */
	public String getMaxTier() {
		return defaultConfig.getMaxTier();
	}

	public String getClassName4AgentHandler() {
		return defaultConfig.getClassName4AgentHandler();
	}

	/**
	 * Cluster agent cache size, cluster enablement and inst pool size come from the default part
	 * directly, not through getClusterConfig.
	 */
	public String getClusterAgentCacheMaxNodes() {
		return defaultConfig.getClusterAgentCacheMaxNodes();
	}

	public String getClusterEnabled() {
		return defaultConfig.getClusterEnabled();
	}

	public String getClusterInstPoolMaxNodes() {
		return defaultConfig.getClusterInstPoolMaxNodes();
	}

	public String getConnectionClass() {
		return defaultConfig.getConnectionClass();
	}

	public String getEngineName() {
		return defaultConfig.getEngineName();
	}

	/**
	 * The parameter type DB_TYPE comes from IWFConfigConst and is inherited through the
	 * implemented interfaces.
	 */
	public String[] getExtends4sql(DB_TYPE db_type) {
		return defaultConfig.getExtends4sql(db_type);
	}

	public boolean getIsLoadProcess() {
		return defaultConfig.getIsLoadProcess();
	}

	public String getIsLoadRelativeData() {
		return defaultConfig.getIsLoadRelativeData();
	}

	public String getIsQryDefsCheckRight() {
		return defaultConfig.getIsQryDefsCheckRight();
	}

	public String getMailAuthLogin() {
		return defaultConfig.getMailAuthLogin();
	}

	public String getMailFrom() {
		return defaultConfig.getMailFrom();
	}

	public String getMailFromName() {
		return defaultConfig.getMailFromName();
	}

	public String getMailPassword() {
		return defaultConfig.getMailPassword();
	}

	public String getMailPort() {
		return defaultConfig.getMailPort();
	}

	public String getMailReceiver() {
		return defaultConfig.getMailReceiver();
	}

	public String getMailServer() {
		return defaultConfig.getMailServer();
	}

	public String getMailUserName() {
		return defaultConfig.getMailUserName();
	}

	public int getMaxDirectParticipantNum() {
		return defaultConfig.getMaxDirectParticipantNum();
	}

	public int getMaxEventNum() {
		return defaultConfig.getMaxEventNum();
	}

	/**
	 * Returns an int, while setVarcharMax below takes the value as a String.
	 */
	public int getMaxVarchar() {
		return defaultConfig.getMaxVarchar();
	}

	public int getMaxWorkItemNum() {
		return defaultConfig.getMaxWorkItemNum();
	}

	public int getMaxnodes() {
		return defaultConfig.getMaxnodes();
	}

	public String getOMServiceClass() {
		return defaultConfig.getOMServiceClass();
	}

	public String getOrderType() {
		return defaultConfig.getOrderType();
	}

	public String getProcessGraphImagePath() {
		return defaultConfig.getProcessGraphImagePath();
	}

	public String getProcessGraphImagePostfix() {
		return defaultConfig.getProcessGraphImagePostfix();
	}

	public String getProcessGraphImageSeparator() {
		return defaultConfig.getProcessGraphImageSeparator();
	}

	public String getProcessInstGraphImagePath() {
		return defaultConfig.getProcessInstGraphImagePath();
	}

	public String getProcessInstGraphImagePostfix() {
		return defaultConfig.getProcessInstGraphImagePostfix();
	}

	public String getProcessInstGraphImageSeparator() {
		return defaultConfig.getProcessInstGraphImageSeparator();
	}

	public boolean getSinglePersonCheck() {
		return defaultConfig.getSinglePersonCheck();
	}

	public String getTimeLimitCalculatorClass() {
		return defaultConfig.getTimeLimitCalculatorClass();
	}

	public String getTimeList() {
		return defaultConfig.getTimeList();
	}

	public String getTimerServiceClass() {
		return defaultConfig.getTimerServiceClass();
	}

	public String getTransStrategy() {
		return defaultConfig.getTransStrategy();
	}

	public String getUserIdXpath() {
		return defaultConfig.getUserIdXpath();
	}

	public String getWFEventExceptionInterceptor() {
		return defaultConfig.getWFEventExceptionInterceptor();
	}

	public String getWFTxSplitInterceptor() {
		return defaultConfig.getWFTxSplitInterceptor();
	}

	public String getWorkListChangeClass() {
		return defaultConfig.getWorkListChangeClass();
	}

	public String getWorkListNotifyEnabled() {
		return defaultConfig.getWorkListNotifyEnabled();
	}

	public boolean isActivityRecordEnable() {
		return defaultConfig.isActivityRecordEnable();
	}

	public boolean isQueryRecordEnable() {
		return defaultConfig.isQueryRecordEnable();
	}

	public boolean isWorkItemOrderAsc() {
		return defaultConfig.isWorkItemOrderAsc();
	}

	public boolean isWorkItemRecordEnable() {
		return defaultConfig.isWorkItemRecordEnable();
	}

	public void setActivityRecordEnable(boolean bool) {
		defaultConfig.setActivityRecordEnable(bool);
	}

	/**
	 * Cluster enablement is written to the default part, though the cluster message cache and
	 * heartbeat settings are read from the system part.
	 */
	public void setClusterEnabled(String configValue) {
		defaultConfig.setClusterEnabled(configValue);
	}

	public void setMailAuthLogin(String configValue) {
		defaultConfig.setMailAuthLogin(configValue);
	}

	public void setMailFrom(String configValue) {
		defaultConfig.setMailFrom(configValue);
	}

	public void setMailFromName(String configValue) {
		defaultConfig.setMailFromName(configValue);
	}

	public void setMailPassword(String configValue) {
		defaultConfig.setMailPassword(configValue);
	}

	public void setMailPort(String configValue) {
		defaultConfig.setMailPort(configValue);
	}

	public void setMailServer(String configValue) {
		defaultConfig.setMailServer(configValue);
	}

	public void setMailUserName(String configValue) {
		defaultConfig.setMailUserName(configValue);
	}

	public void setOMServiceProvider(String configValue) {
		defaultConfig.setOMServiceProvider(configValue);
	}

	public void setQueryRecordEnable(boolean bool) {
		defaultConfig.setQueryRecordEnable(bool);
	}

	public void setTransportStategy(String configValue) {
		defaultConfig.setTransportStategy(configValue);
	}

	public void setTransportTimeList(String configValue) {
		defaultConfig.setTransportTimeList(configValue);
	}

	public void setVarcharMax(String configValue) {
		defaultConfig.setVarcharMax(configValue);
	}

	public void setWorkItemRecordEnable(boolean bool) {
		defaultConfig.setWorkItemRecordEnable(bool);
	}

	/**
	 * Forwarders to sysConfig also lack a null check and throw NullPointerException until a system
	 * part is set.
	 */
	public boolean allowRMIAccess() {
		return sysConfig.allowRMIAccess();
	}

	public String getAccessorName() {
		return sysConfig.getAccessorName();
	}

	public String getAccessorPassword() {
		return sysConfig.getAccessorPassword();
	}

	public String getClusterDefStoreStrategy() {
		return sysConfig.getClusterDefStoreStrategy();
	}

	public String getClusterHearbeatInterval() {
		return sysConfig.getClusterHearbeatInterval();
	}

	public String getClusterMaxMessageCacheSize() {
		return sysConfig.getClusterMaxMessageCacheSize();
	}

	public boolean needRMIAuthorValidate() {
		return sysConfig.needRMIAuthorValidate();
	}

	public void setAccessPassword(String configValue) {
		sysConfig.setAccessPassword(configValue);
	}

	public String getDB2Appender() {
		return defaultConfig.getDB2Appender();
	}

	public String getParticipantTransStrategy() {
		return defaultConfig.getParticipantTransStrategy();
	}

	public String getIsCheckWIPermission() {
		return defaultConfig.getIsCheckWIPermission();
	}

	public boolean isBPSCatalogPermissionInherited() {
		return defaultConfig.isBPSCatalogPermissionInherited();
	}

	public boolean enableBPSCatalogPermission() {
		return defaultConfig.enableBPSCatalogPermission();
	}

	public String getWFAuditLogInterceptor() {
		return defaultConfig.getWFAuditLogInterceptor();
	}

	public String getBPSMethodInterceptor(String key) {
		return defaultConfig.getBPSMethodInterceptor(key);
	}

	public boolean getAlwaysPersistentProcessInst() {
		return defaultConfig.getAlwaysPersistentProcessInst();
	}

	/**
	 * With no default part this setter does nothing, while setAutoDeleteProcessInst further down
	 * throws NullPointerException in the same case.
	 */
	public void setAlwaysPersistentProcessInst(String configValue) {
		if (defaultConfig != null) {
			defaultConfig.setAlwaysPersistentProcessInst(configValue);
		}
	}

	public boolean getAutoDeleteProcessInst() {
		return defaultConfig.getAutoDeleteProcessInst();
	}

	public void setAutoDeleteProcessInst(String configValue) {
		defaultConfig.setAutoDeleteProcessInst(configValue);
	}

	public boolean getAlwaysPersistentActivityInst() {
		return defaultConfig.getAlwaysPersistentActivityInst();
	}

	public void setAlwaysPersistentActivityInst(String configValue) {
		if (defaultConfig != null) {
			defaultConfig.setAlwaysPersistentActivityInst(configValue);
		}
	}

	/**
	 * Read from the system part, unlike the persistence flags around it, which come from the
	 * default part.
	 */
	public boolean getLongProcessOptimized() {
		return sysConfig.getLongProcessOptimized();
	}

	public String getPermServiceProvider() {
		return defaultConfig.getPermServiceProvider();
	}

	public void setPermServiceProvider(String clazz) {
		defaultConfig.setPermServiceProvider(clazz);
	}

	public boolean getGeneratePublicWI() {
		return defaultConfig.getGeneratePublicWI();
	}

	/**
	 * View of the default part's engine configuration as a cluster configuration, made when the
	 * default part was loaded as a plain default configuration.
	 */
	private WFClusterConfiguration clusterConfig = null;

	/**
	 * The cluster settings stand in the same engine configuration as the default ones: the default
	 * part itself when it was loaded as a cluster configuration, else a cluster view of its
	 * configuration; null before the default part is loaded.
	 */
	public WFClusterConfiguration getClusterConfig() {
		// Checked first, so a default part loaded as a cluster configuration is answered by
		// itself; instanceof is false for null, which lets the null test follow.
		if (defaultConfig instanceof WFClusterConfiguration) {
			return (WFClusterConfiguration) defaultConfig;
		}
		// The cluster getters below dereference this result, so with no default part they throw
		// NullPointerException.
		if (defaultConfig == null) {
			return null;
		}
		// Compares the Configuration objects by identity, not by equals. Example: a view made over
		// configuration A is kept while the default part still returns A; once it returns another
		// object B, B != A holds and a new view over B replaces the cache.
		if (clusterConfig == null || clusterConfig.getConfiguration() != defaultConfig.getConfiguration()) {
			clusterConfig = new WFClusterConfiguration(defaultConfig.getConfiguration());
		}
		return clusterConfig;
	}

	/**
	 * From here the cluster part answers the group, watcher, task pool, participant and
	 * multi-tenancy settings.
	 */
	public boolean isMultiTenancy() {
		// Each cluster getter calls getClusterConfig anew, so it follows any change of the default
		// part without extra bookkeeping.
		return getClusterConfig().isMultiTenancy();
	}

	public String getGroupName() {
		return getClusterConfig().getGroupName();
	}

	public String getServerID() {
		return getClusterConfig().getServerID();
	}

	public boolean isGlobalProcessDef() {
		return getClusterConfig().isGlobalProcessDef();
	}

	public String getResetParticipantStrategy() {
		return getClusterConfig().getResetParticipantStrategy();
	}

	public boolean isExpandAllParticipant() {
		return getClusterConfig().isExpandAllParticipant();
	}

	public boolean isDistinctParticipant() {
		return getClusterConfig().isDistinctParticipant();
	}

	public boolean isForceJoin() {
		return getClusterConfig().isForceJoin();
	}

	public boolean isProcessDowntimeServer() {
		return getClusterConfig().isProcessDowntimeServer();
	}

	public String getServerJudgmentDownTime() {
		return getClusterConfig().getServerJudgmentDownTime();
	}

	public String getWatcherPeriod() {
		return getClusterConfig().getWatcherPeriod();
	}

	public String getWatcherDelay() {
		return getClusterConfig().getWatcherDelay();
	}

	public boolean isCheckTimeout() {
		return getClusterConfig().isCheckTimeout();
	}

	public boolean isAcrossReceive() {
		return getClusterConfig().isAcrossReceive();
	}

	public String getTimeoutTask4ReceivedTask() {
		return getClusterConfig().getTimeoutTask4ReceivedTask();
	}

	public String getTaskQueueMaxCapacity() {
		return getClusterConfig().getTaskQueueMaxCapacity();
	}

	public String getDefaultTaskPoolFilter() {
		return getClusterConfig().getDefaultTaskPoolFilter();
	}

	public String getDefaultTaskLoaderOrder() {
		return getClusterConfig().getDefaultTaskLoaderOrder();
	}

	public String getTaskLoaderByQueueName(String queueName) {
		// queueName is passed through unchanged, so the cluster part decides what a queue with no
		// loader yields.
		return getClusterConfig().getTaskLoaderByQueueName(queueName);
	}

	/**
	 * The service providers named by the default part, created on first use.
	 */
	public com.allavan.workflow.omservice.IWFOMService getOMServiceProvider() {
		// Needs the default part to be set; this object keeps no provider instance of its own.
		return defaultConfig.getOMServiceProvider();
	}

	public com.peldelia.workflow.api.IWorkListChangeNotifier getWorkListChangeProvider() {
		return defaultConfig.getWorkListChangeProvider();
	}

	/**
	 * 获得对应底层数据库的数据库连接提供者
	 */
	public com.peldelia.workflow.persistence.connection.ConnectionProvider getConnectionProvider() {
		return defaultConfig.getConnectionProvider();
	}

	// Settings of the message framework (module wfmessage), read by the system configuration.

	public boolean isMessage_enable() {
		// Each message framework setting forwards to the system part, and the counts and intervals
		// below come back as Strings, not numbers.
		return sysConfig.isMessage_enable();
	}

	public boolean isFrontend_enable() {
		return sysConfig.isFrontend_enable();
	}

	public String getFrontend_tablePrefix() {
		return sysConfig.getFrontend_tablePrefix();
	}

	public String getFrontend_executerCoun() {
		return sysConfig.getFrontend_executerCoun();
	}

	public boolean isExecuter_consumer_deleteOnFinished() {
		return sysConfig.isExecuter_consumer_deleteOnFinished();
	}

	public String getExecuter_loader_nodeIndex() {
		return sysConfig.getExecuter_loader_nodeIndex();
	}

	public String getExecuter_loader_loadMaxNum() {
		return sysConfig.getExecuter_loader_loadMaxNum();
	}

	public String getExecuter_thread_maxThreadNum() {
		return sysConfig.getExecuter_thread_maxThreadNum();
	}

	public String getExecuter_thread_maxQueueLength() {
		return sysConfig.getExecuter_thread_maxQueueLength();
	}

	public String getExecuter_thread_retryWaitInterval() {
		return sysConfig.getExecuter_thread_retryWaitInterval();
	}

	public String getExecuter_loader_reLoadWaitInterval() {
		return sysConfig.getExecuter_loader_reLoadWaitInterval();
	}

	public String getExecuter_assistant_deemedDeadInterval() {
		return sysConfig.getExecuter_assistant_deemedDeadInterval();
	}

	public String getExecuter_assistant_checkDeadInterval() {
		return sysConfig.getExecuter_assistant_checkDeadInterval();
	}

	public String getExecuter_nurse_checkHealthInterval() {
		return sysConfig.getExecuter_nurse_checkHealthInterval();
	}

	/**
	 * Returns the system part's value as a String rather than a boolean, so callers compare text.
	 */
	public String isAssistantThreadRun() {
		return sysConfig.isAssistantThreadRun();
	}

	/**
	 * The graph colour, thickness and data transfer pool settings below come from the default part
	 * as Strings, so numeric ones must be parsed by the caller.
	 */
	public String getRuntimeColor() {
		return defaultConfig.getRuntimeColor();
	}

	public String getFinishedColor() {
		return defaultConfig.getFinishedColor();
	}

	public String getUnstartColor() {
		return defaultConfig.getUnstartColor();
	}

	public String getThicknessDegree() {
		return defaultConfig.getThicknessDegree();
	}

	public String getDataTransCorePoolSize() {
		return defaultConfig.getDataTransCorePoolSize();
	}

	public String getDataTransThreadPoolMaxSize() {
		return defaultConfig.getDataTransThreadPoolMaxSize();
	}

	public String getDataTransThreadPoolMaxQueueSize() {
		return defaultConfig.getDataTransThreadPoolMaxQueueSize();
	}

	/**
	 * The user settings (com/peldelia/workflow/api/config/wf_user_cfg.xml on the classpath, GBK);
	 * a parse failure prints the trace and returns null.
	 */
	public static org.w3c.dom.Document loadWFUserConfigDom() {
		// Stays null unless parsing succeeds.
		org.w3c.dom.Document ret = null;
		try {
			// The class loader passed is this class's own, so the file must be visible to that
			// loader.
			ret = com.peldelia.workflow.commons.utility.XML.parseStreamWithEncode(WFConfiguration.class.getClassLoader(),
					"com/peldelia/workflow/api/config/wf_user_cfg.xml", "GBK");
		} catch (com.peldelia.workflow.commons.utility.XMLException e) {
			// No exception escapes here, so callers must null-check the result before using the
			// Document.
			e.printStackTrace();
		}
		return ret;
	}
}
