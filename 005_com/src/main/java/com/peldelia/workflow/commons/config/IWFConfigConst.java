/*
 * Defines the string keys used for workflow configuration lookups, named by the prefixes model_,
 * group_ and value_, plus the DB_TYPE enum of database kinds. Fields of an interface are
 * implicitly public, static and final. IWFConfiguration and IWFSysConfiguration extend this
 * interface, so they and their implementers see every key as an inherited constant. The string
 * value is the key, not the constant's name, and several names differ from their values.
 */
package com.peldelia.workflow.commons.config;

/**
 * 配置的常量，包括分组，键名。
 */
public interface IWFConfigConst {
	/**
	 * 引擎配置项<br>
	 */
	public String model_engine = "wfengine";
	/**
	 * 数据库配置项<br>
	 */
	public String model_database = "wfdatabase";
	/**
	 * 集群配置项<br>
	 */
	public String model_cluster = "wfcluster";

	public String model_omservice = "wfomservice";

	public String model_eosclient = "wfclient";

	/**
	 * 扩展的worklist查询机制配置项
	 */
	public String model_extend_worklist_query = "extend_worklist_query";
	public String model_agent_trigger = "wfagent_trigger";
	public String model_worklist_change_notify = "worklist_change_notify";
	/**
	 * Although prefixed group_, it sits among the model_ entries; the prefix only names the
	 * constant and does not change the key string listener_class.
	 */
	public String group_notify_listener = "listener_class";

	public String group_startup = "startup";
	public String group_timer = "timer";
	public String group_transport_history = "transport_history";
	public String group_event = "event";
	public String group_mail = "mail";
	public String group_dbtype2group = "dbtype2group";
	public String group_bizlet = "bizlet";
	public String group_relativedata = "relativedata";
	public String group_connection_provider = "connection_provider";
	public String group_feature = "feature";
	public String group_wfcache = "wfcache";
	public String group_omservice_provider = "omservice_provider";
	public String group_permission_provider = "permission_provider";
	public String group_ommodel = "ommodel";
	public String group_fetch_leaf_participant = "fetch_leaf_participant";
	public String group_agent_trigger_provider = "agent_trigger_provider";
	public String group_session = "session";
	/**
	 * The mixed case in processDefgraph and processInstgraph is part of the key string, so
	 * altering the case changes the string that is looked up.
	 */
	public String group_processdefgraph = "processDefgraph";
	public String group_processinstgraph = "processInstgraph";
	public String group_permission = "permission";
	public String group_worklist = "worklist";
	public String group_generateWorkItem = "generateWorkItem";

	public String value_startup_engine_name = "engine_name";
	public String value_startup_loadprocess = "is_load_process";
	public String value_generate_public = "generate_public";
	/**
	 * 计时服务的实现类
	 */
	public String value_timer_timeserviceprovider = "time_service_provider";
	/**
	 * 时限计算器的实现类
	 */
	public String value_timer_timelimitcalculatorprovider = "timelimit_calculator_provider";
	public String value_timelist = "time_list";
	public String value_max_wi_num = "max_wi_num";
	public String value_max_direct_parti_num = "max_direct_parti_num";
	public String value_single_person_check = "single_person_check";
	public String value_max_event_num = "max_event_num";
	public String value_trans_strategy = "trans_strategy";
	/**
	 * 参与者转派历史的保存策略
	 */
	public String value_parti_trans_strategy = "parti_trans_strategy";
	// 发送邮件的相关参数
	public String value_username = "username";
	/**
	 * Holds the same string as value_author_password, so the two constants can be told apart only
	 * by the group they are read under.
	 */
	public String value_password = "password";
	/**
	 * Unlike most keys, these mail keys are camelCase; rewriting the string into the snake_case
	 * pattern would change the key that is looked up.
	 */
	public String value_mailserver = "mailServer";
	public String value_mailport = "mailPort";
	public String value_frommail = "fromMail";
	public String value_fromname = "fromName";
	public String value_authlogin = "authLogin";

	/**
	 * 在SQL语句中，varchar的最大长度
	 */
	public String value_varchar_max = "varchar_max";
	/**
	 * 自动删除流程实例
	 */
	public String value_auto_delete_processinst = "auto_delete_processinst";
	/**
	 * 总是保存流程实例
	 */
	public String value_always_persistent_processinst = "always_persistent_processinst";
	/**
	 * 总是保存活动实例
	 */
	public String value_always_persistent_activityinst = "always_persistent_activityinst";
	public String value_longprocess_optimized = "longprocess_optimized";

	/**
	 * 是否支持数据接口
	 */
	public String value_notify_enable = "is_notify";

	/**
	 * 数据接口的实现类名称和参数值
	 */
	public String value_notifyservice_provider = "name";

	/**
	 * Four constants here and below (the connection, omservice, permission service and agent
	 * handler providers) all hold the string class, so comparing values cannot tell which setting
	 * is meant; only the group each is read under separates them.
	 */
	public String value_connection_provider_class = "class";
	public String value_db2appender = "db2appender";
	public String value_omservice_provider = "class";
	public String value_maxTier = "max_tier";

	public String value_permission_service_provider = "class";
	public String value_maxnodes = "maxnodes";
	public String value_agent_handler_provider_class = "class";
	public String value_useridxpath = "user_id_xpath";

	public String value_image_path = "image_path";
	public String value_postfix = "postfix";
	public String value_separator = "separator";

	public String value_is_qry_defs_check_right = "is_qry_defs_check_right";
	public String value_check_all_workitem_right = "check_all_workitem_right";

	public String value_is_load_relative_data = "is_load_relative_data";
	public String value_orderType = "orderType";
	/**
	 * 配置集群开关
	 */
	public String value_cluster_enable = "enable";
	/**
	 * 集群定义节点缓存策略
	 */
	public String value_cluster_def_store_strategy = "def_store_strategy";
	/**
	 * 全局节点的最大值
	 */
	public String value_cluster_inst_pool_max_nodes = "inst_cache_max_nodes";

	/**
	 * This key parallels inst_cache_max_nodes above, even though that constant's name says
	 * inst_pool; a lookup always uses the key as written.
	 */
	public String value_cluster_agent_cache_max_nodes = "agent_cache_max_nodes";

	/**
	 * 消息缓存的最大容量
	 */
	public String value_cluster_message_cache_max_size = "max_message_size";
	/**
	 * 队列心跳间隔
	 */
	public String value_cluster_heartbeat_interval = "heartbeat_interval";

	public String value_engine_email_receiver = "emailReceiver";

	/********************************************************************
	 * 远程访问权限配置项
	 ********************************************************************/
	public String model_access_authorizationy = "access_authorization";
	/**
	 * value_author_name and value_author_password hold name and password, the same strings as
	 * value_notifyservice_provider and value_password, so the group under which they are read is
	 * what separates them.
	 */
	public String group_rmi_authorizationy = "rmi_access";
	public String value_author_validate = "validate";
	public String value_allow_access = "allow";
	public String value_author_name = "name";
	public String value_author_password = "password";

	/**
	 * 审计日志配置。
	 */
	public String model_audit_log = "audit_log";
	public String group_record_opt = "record_opt";
	public String value_record_activity = "activity";
	public String value_record_workItem = "workItem";
	public String value_record_query = "query";

	/****************************************
	 * 
	 *BPS建模配置项
	 ****************************************/
	public String model_bps_composer = "bps_composer";
	public String group_catalog_cfg = "catalog_cfg";
	public String value_permission_inherited = "permission_inherited";
	public String value_permission_enable = "permission_enable";

	/****************************************
	 * 
	 *BPS API扩展配置项
	 ****************************************/
	public String model_api_extention = "APIExtention";
	/**
	 * Key strings in this section are capitalised, unlike the lower-case keys elsewhere, and must
	 * be used exactly as written.
	 */
	public String group_method_interceptor = "MethodInterceptor";

	/**
	 * The constant names are lower case, so name() yields oracle, db2, sqlserver, informix or
	 * sybase; IWFConfiguration.getExtends4sql takes one of these. Inserting a constant before the
	 * end shifts the ordinal of each later one.
	 */
	public enum DB_TYPE {
		oracle, db2, sqlserver, informix, sybase
	}
}
