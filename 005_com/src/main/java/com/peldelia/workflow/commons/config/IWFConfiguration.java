package com.peldelia.workflow.commons.config;

/**
 * 工作流默认配置项的访问接口，包括系统设置、邮件、计时、时限计算、数据库、事件、
 * 流程实例持久化、组织机构数据读取、审计日志以及BPS相关配置。
 */
public interface IWFConfiguration extends IWFConfigConst {
	/**
	 * Writes current values back to the configuration source; setters alone do not persist.
	 */
	public void save();

	/**
	 * Returned as text; callers convert it themselves.
	 */
	public String getMaxTier();

	/**
	 * Returned as a string rather than boolean, so callers decide how to interpret the value.
	 */
	public String getWorkListNotifyEnabled();

	/**
	 * 获取WorkList变化监听器的实现类
	 * 
	 * @return
	 */
	public String getWorkListChangeClass();

	/**
	 * Returns an implementation class name, not an instance.
	 */
	public String getWFEventExceptionInterceptor();

	/**
	 * 获取事务拆分点拦截的实现类
	 * 
	 * @return
	 */
	public String getWFTxSplitInterceptor();

	public String getWFAuditLogInterceptor();

	/**
	 * 该流程定义Activity下分配的工作项最大值。<br>
	 * 
	 * @return 所能创建的最大工作项数目
	 */
	public int getMaxWorkItemNum();

	/**
	 * 该流程定义Activity下允许分配的直接参与者的最大值。<br>
	 * 
	 * @return 允许直接参与者的最大值。
	 */
	public int getMaxDirectParticipantNum();

	/**
	 * 是否检查一个参与者在同一环节被重复分配。<br>
	 * 
	 * @return 为true表示需要检查，false表示不需要。
	 */
	public boolean getSinglePersonCheck();

	/**
	 * 事件的最大个数。<br>
	 * 
	 * @return 事件数目的最大值。
	 */
	public int getMaxEventNum();

	/**
	 * 获取系统是否加载所有流程到缓存的标志。
	 * 
	 * @return true：加载，false：不加载
	 */
	public boolean getIsLoadProcess();

	/**
	 * Engine name is read from the startup group.
	 */
	public String getEngineName();

	public String getTimerServiceClass();

	public String getTimeLimitCalculatorClass();

	/**
	 * Strategy for saving transport history; paired with getTimeList.
	 */
	public String getTransStrategy();

	public String getTimeList();

	/**
	 * Set TransStrategy of TransportHistory
	 * 
	 * @param configValue
	 */
	public void setTransportStategy(String configValue);

	/**
	 * Set TimeList of TransportHistory
	 * 
	 * @param configValue
	 */
	public void setTransportTimeList(String configValue);

	/**
	 * Mail settings are returned as raw strings, including the port, so no number check is made
	 * here.
	 */
	public String getMailUserName();

	public String getMailPassword();

	public String getMailServer();

	public String getMailPort();

	public String getMailFrom();

	/**
	 * fromName,发件人的别名<br>
	 * 
	 * @return
	 */
	public String getMailFromName();

	public String getMailAuthLogin();

	public String getMailReceiver();

	/**
	 * Each mail setter changes the value in memory; call save to keep it.
	 */
	public void setMailUserName(String configValue);

	public void setMailPassword(String configValue);

	public void setMailPort(String configValue);

	public void setMailServer(String configValue);

	public void setMailFrom(String configValue);

	public void setMailFromName(String configValue);

	public void setMailAuthLogin(String configValue);

	/**
	 * varchar字段的最大长度。
	 * 
	 * @return
	 */
	public int getMaxVarchar();

	/**
	 * Takes text although getMaxVarchar returns an int, so the conversion happens when reading.
	 */
	public void setVarcharMax(String configValue);

	/**
	 * 连接创建提供者<br>
	 * 
	 * @return
	 */
	public String getConnectionClass();

	/**
	 * 配置：总是保存流程实例<br>
	 * 
	 * @return
	 */
	public boolean getAlwaysPersistentProcessInst();

	/**
	 * 配置：自动删除流程实例<br>
	 * 
	 * @return
	 */
	public boolean getAutoDeleteProcessInst();

	/**
	 * 配置：总是保存Activity实例<br>
	 * 
	 * @return
	 */
	public boolean getAlwaysPersistentActivityInst();

	/**
	 * 设置配置：总是保存流程实例
	 * 
	 * @param configValue
	 */
	public void setAlwaysPersistentProcessInst(String configValue);

	/**
	 * 设置配置：总是保存活动实例
	 * 
	 * @param configValue
	 */
	public void setAlwaysPersistentActivityInst(String configValue);

	/**
	 * 设置配置：自动删除流程实例
	 * 
	 * @param configValue
	 */
	public void setAutoDeleteProcessInst(String configValue);

	/**
	 * 组织机构模型读取接口的类名
	 * 
	 * @return
	 */
	public String getOMServiceClass();

	/**
	 * 加载 leaf participant的筛选层数
	 * 
	 * @return
	 */
	public int getMaxnodes();

	/**
	 * Sets the organisation model service class read back by getOMServiceClass.
	 */
	public void setOMServiceProvider(String configValue);

	/**
	 * xpath
	 * 
	 * @return
	 */
	public String getUserIdXpath();

	/**
	 * 流程图相关配置
	 * 
	 * @return
	 */
	public String getProcessGraphImagePath();

	/**
	 * Get the ProcessGraph ImagePostfix
	 * 
	 * @return
	 */
	public String getProcessGraphImagePostfix();

	/**
	 * Get ProcessGraph ImageSeparator
	 * 
	 * @return
	 */
	public String getProcessGraphImageSeparator();

	/**
	 * Get ProcessInstGraph ImagePath
	 * 
	 * @return
	 */
	public String getProcessInstGraphImagePath();

	/**
	 * Get ProcessInstGraph ImagePostfix
	 * 
	 * @return
	 */
	public String getProcessInstGraphImagePostfix();

	/**
	 * Get ProcessInstGraph ImageSeparator
	 * 
	 * @return
	 */
	public String getProcessInstGraphImageSeparator();

	/**
	 * 得到查询流程定义时检查权限的配置
	 * 
	 * @return
	 */
	public String getIsQryDefsCheckRight();

	/**
	 * 得到设置是否启动初始化关联数据
	 * 
	 * @return
	 */
	public String getIsLoadRelativeData();

	/**
	 * 得到自定义工作项查询的排序列
	 * 
	 * @return
	 */
	public String getOrderType();

	/**
	 * 工作项的排序
	 * 
	 * @return
	 */
	public boolean isWorkItemOrderAsc();

	/**
	 * 得到关于数据库的配置扩展项(针对不同的数据库数据库表需要扩展)
	 * 
	 * @return
	 */
	public String[] getExtends4sql(DB_TYPE dbType);

	/**
	 * 获取agent_handler 的类名<br>
	 * 
	 * @return
	 */
	public String getClassName4AgentHandler();

	/**
	 * 读取集群模块是否开启。
	 * 
	 * @return
	 */
	public String getClusterEnabled();

	/**
	 * 设置集群模块是否开启。
	 * 
	 * @param config
	 */
	public void setClusterEnabled(String config);

	/**
	 * 集群的全局流程实例最大容量。<br>
	 * 
	 * @return
	 */
	public String getClusterInstPoolMaxNodes();

	/**
	 * 集群的代理实例最大容量。
	 * 
	 * @return
	 */
	public String getClusterAgentCacheMaxNodes();

	/**
	 * The three audit flags below control which kinds of operations are recorded in the audit log.
	 */
	public boolean isActivityRecordEnable();

	public boolean isWorkItemRecordEnable();

	public boolean isQueryRecordEnable();

	/**
	 * 设置Activity活动是否被记录的标识
	 * 
	 * @param bool
	 */
	public void setActivityRecordEnable(boolean bool);

	/**
	 * 设置WorkItem活动是否被记录的标识
	 * 
	 * @param bool
	 */
	public void setWorkItemRecordEnable(boolean bool);

	/**
	 * 设置Query查询是否被记录的标识
	 * 
	 * @param bool
	 */
	public void setQueryRecordEnable(boolean bool);

	/**
	 * 返回db2appender配置项
	 * 
	 * @return
	 */
	public String getDB2Appender();

	/**
	 * 返回参与者转派策略
	 * 
	 * @return
	 */
	public String getParticipantTransStrategy();

	/**
	 * 获得判定是否需要检查工作项的执行权限配置信息
	 * 
	 * @return
	 */
	public String getIsCheckWIPermission();

	/**
	 * 获取catalog的权限是否需要继承
	 * 
	 * @return
	 */
	public boolean isBPSCatalogPermissionInherited();

	/**
	 * 根据拦截点的类型，获取BPS API扩展的拦截器类名。
	 * 
	 * @param methodpos
	 * @return
	 */
	public String getBPSMethodInterceptor(String methodpos);

	/**
	 * 得到是否为公共工作项生成工作项的配置。<br>
	 * 
	 * @return
	 */
	public boolean getGeneratePublicWI();
}
