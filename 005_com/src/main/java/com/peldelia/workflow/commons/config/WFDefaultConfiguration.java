/*
 * Holds one Configuration object and exposes the engine settings as typed getters and setters,
 * each naming a module, a group and a key. Reads go through getValue and writes through setValue.
 * Boolean getters use Boolean.parseBoolean, so anything but "true" in any case is false. The int
 * getters use Integer.parseInt, which throws NumberFormatException on a missing or non-numeric
 * value; getMaxVarchar is the exception, since it falls back. Three service objects (the
 * organisation-model service, the worklist change notifier and the connection provider) are
 * created by reflection on first use, then cached in fields that reload and merge leave untouched.
 */
package com.peldelia.workflow.commons.config;

import com.allavan.infra.config.Configuration;
import com.allavan.infra.config.Configuration.Group;
import com.allavan.infra.config.Configuration.Module;
import com.allavan.infra.config.Configuration.Value;
import com.allavan.system.utility.ClassUtil;
import com.allavan.system.utility.StringUtil;
import com.allavan.workflow.omservice.IWFOMService;
import com.peldelia.workflow.api.IWorkListChangeNotifier;
import com.peldelia.workflow.persistence.connection.ConnectionProvider;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.Map;

/**
 * 工作流默认配置项: the engine settings read from the engine configuration file
 * (wfengine-config.xml). Values are read from the configuration on every call, so a reload or a
 * merge shows at once; setters change only the configuration in memory until save().
 */
public class WFDefaultConfiguration implements IWFConfiguration {

	/**
	 * Shared by every getter and setter. The constructor taking a Configuration keeps that exact
	 * instance, so setters called here also change what other holders of the same object see.
	 */
	private Configuration config;

	/**
	 * Lazily created cache: null means not yet created or the last creation failed. Only
	 * setOMServiceProvider resets it.
	 */
	private IWFOMService omService = null;

	/**
	 * Lazily created cache for getWorkListChangeProvider; nothing in this class resets it once it
	 * is set.
	 */
	private IWorkListChangeNotifier workListNotifier = null;

	/**
	 * Cache for getConnectionProvider, filled on first successful creation and never cleared by
	 * this class.
	 */
	private ConnectionProvider connProvider = null;

	public WFDefaultConfiguration(Configuration conf) {
		this.config = conf;
	}

	public WFDefaultConfiguration(String configPath) {
		this.config = Configuration.initConfiguration(configPath);
	}

	public Configuration getConfiguration() {
		return config;
	}

	/**
	 * Every getter funnels through here with no null check on config, unlike reload, save and
	 * merge, so a null configuration makes any getter throw NullPointerException.
	 */
	protected String getValue(String module, String group, String value) {
		return config.getConfigValue(module, group, value);
	}

	/**
	 * Subclass setters write through here; the module, group and key must match the triple the
	 * paired getter reads, or that getter will not see the change.
	 */
	protected void setValue(String module, String group, String value, String configValue) {
		config.setValue(module, group, value, configValue);
	}

	/**
	 * 重新加载配置文件
	 */
	public void reload() {
		if (config != null) {
			// Reloads values only. The OM service, notifier and connection provider cached earlier
			// are kept, and are not rebuilt from any new class names.
			config.reload();
		}
	}

	/**
	 * 保存配置内容到文件
	 */
	public void save() {
		if (config != null) {
			config.save();
		}
	}

	/**
	 * 将指定的配置内容合并到此对象内: every value of conf overwrites the value of the same module,
	 * group and name; nothing is saved to the file.
	 */
	public void merge(Configuration conf) {
		if (this.config == null || conf == null) {
			return;
		}
		// Only the modules of conf are walked, so values of this configuration that conf lacks
		// stay as they are; a merge never removes anything.
		Map<String, Module> mergeModules = conf.getModules();
		if (mergeModules == null || mergeModules.isEmpty()) {
			return;
		}
		Iterator<Module> modules = mergeModules.values().iterator();
		while (modules.hasNext()) {
			Module module = modules.next();
			Iterator<Group> groups = module.getGroups().values().iterator();
			while (groups.hasNext()) {
				Group group = groups.next();
				Iterator<Value> values = group.getValues().values().iterator();
				while (values.hasNext()) {
					Value value = values.next();
					// For example, a value engine_name with text X in group startup of module
					// engine becomes setValue(engine, startup, engine_name, X), replacing any old
					// text for that triple.
					this.config.setValue(module.getName(), group.getName(), value.getName(), value.getValue());
				}
			}
		}
	}

	public String getMaxTier() {
		return getValue(model_omservice, group_fetch_leaf_participant, value_maxTier);
	}

	public String getWorkListNotifyEnabled() {
		return getValue(model_worklist_change_notify, group_notify_listener, value_notify_enable);
	}

	public String getWorkListChangeClass() {
		return getValue(model_worklist_change_notify, group_notify_listener, value_notifyservice_provider);
	}

	/**
	 * 获得工作列表变化通知的实现: built once from the configured class; a blank class name gives
	 * null, and a failed creation is printed and gives null, so the next call tries again.
	 */
	public IWorkListChangeNotifier getWorkListChangeProvider() {
		if (this.workListNotifier == null) {
			try {
				String className = getWorkListChangeClass();
				// A blank class name returns null without caching anything, so each call reads the
				// configured name again until one is set.
				if (StringUtil.isNullOrBlank(className)) {
					return null;
				}
				// The Throwable catch below also covers a ClassCastException when the class does
				// not implement IWorkListChangeNotifier; the field then stays null.
				this.workListNotifier = (IWorkListChangeNotifier) ClassUtil.newInstance(className, null);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return this.workListNotifier;
	}

	/**
	 * 获得对应底层数据库的数据库连接提供者
	 */
	public ConnectionProvider getConnectionProvider() {
		if(this.connProvider == null){
			String className = getValue("wfdatabase", "connection_provider", "class");
			try {
				// Only the listed reflective exceptions and LinkageError are caught and printed,
				// leaving the field null for another try on the next call. A ClassCastException
				// from the cast, or any other unchecked exception, reaches the caller.
				this.connProvider = (ConnectionProvider) ClassUtil.newInstance(className, null);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (LinkageError e) {
				e.printStackTrace();
			}
		}
		return this.connProvider;
	}

	public String getWFEventExceptionInterceptor() {
		return getValue(model_engine, "interceptor", "event_exception");
	}

	public String getWFTxSplitInterceptor() {
		return getValue(model_engine, "interceptor", "tx_split");
	}

	public String getWFAuditLogInterceptor() {
		return getValue(model_engine, "interceptor", "audit_log");
	}

	public int getMaxWorkItemNum() {
		// Integer.parseInt throws NumberFormatException when the value is missing or not an
		// integer; this getter has no default.
		return Integer.parseInt(getValue(model_engine, group_event, value_max_wi_num));
	}

	public int getMaxDirectParticipantNum() {
		return Integer.parseInt(getValue(model_engine, group_event, value_max_direct_parti_num));
	}

	public boolean getSinglePersonCheck() {
		return Boolean.parseBoolean(getValue(model_engine, group_event, value_single_person_check));
	}

	public int getMaxEventNum() {
		return Integer.parseInt(getValue(model_engine, group_event, value_max_event_num));
	}

	public boolean getIsLoadProcess() {
		return Boolean.parseBoolean(getValue(model_engine, group_startup, value_startup_loadprocess));
	}

	public String getEngineName() {
		return getValue(model_engine, group_startup, value_startup_engine_name);
	}

	public void setEngineName(String configValue) {
		setValue(model_engine, group_startup, value_startup_engine_name, configValue);
	}

	public String getTimerServiceClass() {
		return getValue(model_engine, group_timer, value_timer_timeserviceprovider);
	}

	public String getTimeLimitCalculatorClass() {
		return getValue(model_engine, group_timer, value_timer_timelimitcalculatorprovider);
	}

	public String getTransStrategy() {
		return getValue(model_engine, group_transport_history, value_trans_strategy);
	}

	public String getTimeList() {
		return getValue(model_engine, group_transport_history, value_timelist);
	}

	public void setTransportStategy(String configValue) {
		setValue(model_engine, group_transport_history, value_trans_strategy, configValue);
	}

	public void setTransportTimeList(String configValue) {
		setValue(model_engine, group_transport_history, value_timelist, configValue);
	}

	public String getParticipantTransStrategy() {
		return getValue(model_engine, group_transport_history, value_parti_trans_strategy);
	}

	public String getMailUserName() {
		return getValue(model_engine, group_mail, value_username);
	}

	public String getMailPassword() {
		return getValue(model_engine, group_mail, value_password);
	}

	public String getMailServer() {
		return getValue(model_engine, group_mail, value_mailserver);
	}

	public String getMailPort() {
		return getValue(model_engine, group_mail, value_mailport);
	}

	public String getMailFrom() {
		return getValue(model_engine, group_mail, value_frommail);
	}

	public String getMailFromName() {
		return getValue(model_engine, group_mail, value_fromname);
	}

	public String getMailAuthLogin() {
		return getValue(model_engine, group_mail, value_authlogin);
	}

	public String getMailReceiver() {
		return getValue(model_engine, group_mail, value_engine_email_receiver);
	}

	public void setMailUserName(String configValue) {
		setValue(model_engine, group_mail, value_username, configValue);
	}

	public void setMailPassword(String configValue) {
		setValue(model_engine, group_mail, value_password, configValue);
	}

	public void setMailPort(String configValue) {
		setValue(model_engine, group_mail, value_mailport, configValue);
	}

	public void setMailServer(String configValue) {
		setValue(model_engine, group_mail, value_mailserver, configValue);
	}

	public void setMailFrom(String configValue) {
		setValue(model_engine, group_mail, value_frommail, configValue);
	}

	public void setMailFromName(String configValue) {
		setValue(model_engine, group_mail, value_fromname, configValue);
	}

	public void setMailAuthLogin(String configValue) {
		setValue(model_engine, group_mail, value_authlogin, configValue);
	}

	/**
	 * Falls back to 2000 when the value is not an integer.
	 */
	public int getMaxVarchar() {
		int maxVarchar = 2000;
		try {
			// Integer.valueOf throws NumberFormatException for null as well as for text such as
			// "2k", so a missing value also yields 2000.
			maxVarchar = Integer.valueOf(getValue(model_engine, group_relativedata, value_varchar_max));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return maxVarchar;
	}

	public void setVarcharMax(String configValue) {
		setValue(model_engine, group_relativedata, value_varchar_max, configValue);
	}

	public String getConnectionClass() {
		return getValue(model_database, group_connection_provider, value_connection_provider_class);
	}

	public String getDB2Appender() {
		return getValue(model_database, group_feature, value_db2appender);
	}

	public boolean getAlwaysPersistentProcessInst() {
		// These cache flags live in the wfcache group of the cluster module, the same group that
		// getClusterEnabled and the pool-size getters read.
		return Boolean.parseBoolean(getValue(model_cluster, group_wfcache, value_always_persistent_processinst));
	}

	public boolean getAutoDeleteProcessInst() {
		return Boolean.parseBoolean(getValue(model_cluster, group_wfcache, value_auto_delete_processinst));
	}

	public boolean getAlwaysPersistentActivityInst() {
		return Boolean.parseBoolean(getValue(model_cluster, group_wfcache, value_always_persistent_activityinst));
	}

	public void setAlwaysPersistentProcessInst(String configValue) {
		setValue(model_cluster, group_wfcache, value_always_persistent_processinst, configValue);
	}

	public void setAlwaysPersistentActivityInst(String configValue) {
		setValue(model_cluster, group_wfcache, value_always_persistent_activityinst, configValue);
	}

	public void setAutoDeleteProcessInst(String configValue) {
		setValue(model_cluster, group_wfcache, value_auto_delete_processinst, configValue);
	}

	public String getOMServiceClass() {
		return getValue(model_omservice, group_omservice_provider, value_omservice_provider);
	}

	/**
	 * 获得组织模型服务提供者: built once from the configured class; a failed creation is printed
	 * and gives null, so the next call tries again.
	 */
	public IWFOMService getOMServiceProvider() {
		if (this.omService == null) {
			try {
				// Any Throwable is caught here, including a class that cannot be found or a failed
				// cast, so this method does not throw for a bad class name.
				this.omService = (IWFOMService) ClassUtil.newInstance(getOMServiceClass(), null);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return this.omService;
	}

	/**
	 * 设置组织模型服务提供者: names the class in the configuration (in memory until save()); the
	 * provider is created anew from it on the next getOMServiceProvider().
	 */
	public void setOMServiceProvider(String configValue) {
		setValue(model_omservice, group_omservice_provider, value_omservice_provider, configValue);
		// Clearing the cache is what lets the new class take effect; otherwise the provider
		// created earlier would keep being returned.
		this.omService = null;
	}

	public String getPermServiceProvider() {
		return getValue(model_omservice, group_permission_provider, value_permission_service_provider);
	}

	public void setPermServiceProvider(String clazz) {
		// Unlike setOMServiceProvider, no cached object depends on this value, so nothing needs
		// clearing.
		setValue(model_omservice, group_permission_provider, value_permission_service_provider, clazz);
	}

	public int getMaxnodes() {
		// Parsed on each call, so a missing maxnodes value throws NumberFormatException instead of
		// giving a default.
		return Integer.parseInt(getValue(model_omservice, group_ommodel, value_maxnodes));
	}

	public void setMaxnodes(String configValue) {
		setValue(model_omservice, group_ommodel, value_maxnodes, configValue);
	}

	public String getUserIdXpath() {
		return getValue(model_eosclient, group_session, value_useridxpath);
	}

	public String getProcessGraphImagePath() {
		return getValue(model_eosclient, group_processdefgraph, value_image_path);
	}

	public String getProcessGraphImagePostfix() {
		return getValue(model_eosclient, group_processdefgraph, value_postfix);
	}

	public String getProcessGraphImageSeparator() {
		return getValue(model_eosclient, group_processdefgraph, value_separator);
	}

	public String getProcessInstGraphImagePath() {
		return getValue(model_eosclient, group_processinstgraph, value_image_path);
	}

	public String getProcessInstGraphImagePostfix() {
		return getValue(model_eosclient, group_processinstgraph, value_postfix);
	}

	public String getProcessInstGraphImageSeparator() {
		return getValue(model_eosclient, group_processinstgraph, value_separator);
	}

	public String getIsQryDefsCheckRight() {
		return getValue(model_eosclient, group_permission, value_is_qry_defs_check_right);
	}

	public String getIsCheckWIPermission() {
		return getValue(model_eosclient, group_permission, value_check_all_workitem_right);
	}

	public String getIsLoadRelativeData() {
		return getValue(model_engine, group_relativedata, value_is_load_relative_data);
	}

	public String getOrderType() {
		return getValue(model_eosclient, group_worklist, value_orderType);
	}

	public boolean isWorkItemOrderAsc() {
		// The comparison is case-sensitive and null-safe: "ASC" gives true, while "asc", "DESC" or
		// a missing value give false.
		return "ASC".equals(this.getOrderType());
	}

	/**
	 * 获取支持扩展的字段: the database type names a group of the extend_worklist_query module whose
	 * keys extend1..extend9 fill the nine slots; null when no group is named or all are blank.
	 */
	public String[] getExtends4sql(DB_TYPE dbType) {
		// dbType must not be null, since toString is called on it; its text is the key that names
		// the group holding the extension columns.
		String extendsGroupName = getValue(model_extend_worklist_query, group_dbtype2group, dbType.toString());
		if (StringUtil.isNullOrBlank(extendsGroupName)) {
			return null;
		}
		boolean allNull = true;
		// Nine slots, filled from extend1 to extend9. The loop runs to the array length, so
		// changing the size changes how many keys are read.
		String[] ret = new String[9];
		for (int i = 0; i < ret.length; i++) {
			// For example, with extend1 = a, extend3 = b and the rest blank, ret becomes [a, null,
			// b, null, null, null, null, null, null]. Each slot keeps its position, and a blank
			// key leaves null.
			String cfgVal = getValue(model_extend_worklist_query, extendsGroupName, "extend" + (i + 1));
			if (StringUtil.isNotNullAndBlank(cfgVal)) {
				allNull = false;
				ret[i] = cfgVal;
			}
		}
		// A single null, rather than an array of nine nulls, tells callers that no extension
		// column is configured.
		return allNull ? null : ret;
	}

	public String getClassName4AgentHandler() {
		return getValue(model_agent_trigger, group_agent_trigger_provider, value_agent_handler_provider_class);
	}

	public String getClusterEnabled() {
		return getValue(model_cluster, group_wfcache, value_cluster_enable);
	}

	public void setClusterEnabled(String configValue) {
		setValue(model_cluster, group_wfcache, value_cluster_enable, configValue);
	}

	public String getClusterInstPoolMaxNodes() {
		return getValue(model_cluster, group_wfcache, value_cluster_inst_pool_max_nodes);
	}

	public String getClusterAgentCacheMaxNodes() {
		return getValue(model_cluster, group_wfcache, value_cluster_agent_cache_max_nodes);
	}

	public boolean isActivityRecordEnable() {
		return Boolean.parseBoolean(getValue(model_audit_log, group_record_opt, value_record_activity));
	}

	public boolean isWorkItemRecordEnable() {
		return Boolean.parseBoolean(getValue(model_audit_log, group_record_opt, value_record_workItem));
	}

	public boolean isQueryRecordEnable() {
		return Boolean.parseBoolean(getValue(model_audit_log, group_record_opt, value_record_query));
	}

	public void setActivityRecordEnable(boolean bool) {
		// Stored as "true" or "false", which the paired getter reads back through
		// Boolean.parseBoolean.
		setValue(model_audit_log, group_record_opt, value_record_activity, String.valueOf(bool));
	}

	public void setWorkItemRecordEnable(boolean bool) {
		setValue(model_audit_log, group_record_opt, value_record_workItem, String.valueOf(bool));
	}

	public void setQueryRecordEnable(boolean bool) {
		setValue(model_audit_log, group_record_opt, value_record_query, String.valueOf(bool));
	}

	public boolean isBPSCatalogPermissionInherited() {
		return Boolean.parseBoolean(getValue(model_bps_composer, group_catalog_cfg, value_permission_inherited));
	}

	public boolean enableBPSCatalogPermission() {
		return Boolean.parseBoolean(getValue(model_bps_composer, group_catalog_cfg, value_permission_enable));
	}

	public String getBPSMethodInterceptor(String methodpos) {
		// The method position itself is the key inside the method interceptor group, so each
		// position gets its own configured entry.
		return getValue(model_api_extention, group_method_interceptor, methodpos);
	}

	public boolean getGeneratePublicWI() {
		return Boolean.parseBoolean(getValue(model_engine, group_generateWorkItem, value_generate_public));
	}

	public String getRuntimeColor() {
		// The link colours and thickness come from a literal link_color group of the eosclient
		// module, as raw strings.
		return getValue(model_eosclient, "link_color", "runtime_color");
	}

	public String getFinishedColor() {
		return getValue(model_eosclient, "link_color", "finished_color");
	}

	public String getUnstartColor() {
		return getValue(model_eosclient, "link_color", "unstart_color");
	}

	public String getThicknessDegree() {
		return getValue(model_eosclient, "link_color", "thickness_degree");
	}

	public String getDataTransCorePoolSize() {
		// These thread-pool sizes come back as raw strings; parsing and any default are left to
		// the caller.
		return getValue(model_engine, group_transport_history, "core_pool_size");
	}

	public String getDataTransThreadPoolMaxSize() {
		return getValue(model_engine, group_transport_history, "max_pool_size");
	}

	public String getDataTransThreadPoolMaxQueueSize() {
		return getValue(model_engine, group_transport_history, "max_queue_size");
	}
}
