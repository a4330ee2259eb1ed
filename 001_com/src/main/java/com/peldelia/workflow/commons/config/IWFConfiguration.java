/*
 * Declares the string keys for reading workflow engine configuration, sorted as model, group and
 * value names, and the read-only accessors for engine, timer, mail, database, OM service,
 * graph-image, work-item and cluster settings. The constants are only strings, and implementing
 * classes inherit them. Several accessors come in pairs that return a ready provider object
 * alongside that provider's class name.
 */
package com.peldelia.workflow.commons.config;

import com.allavan.workflow.omservice.IWFOMService;
import com.peldelia.workflow.api.ITimeLimitCalculator;
import com.peldelia.workflow.api.TimerService;
import com.peldelia.workflow.persistence.connection.ConnectionProvider;

public interface IWFConfiguration {
	
	/**
	 * Selects which database type getExtends4sql returns entries for. A nested enum in an
	 * interface is implicitly public and static.
	 */
	static enum DB_TYPE {oracle,db2,sqlserver,informix,sybase};
	
	//flows for model
	static final String model_engine = "wfengine";
	
	/**
	 * Fields in an interface are implicitly public, static and final, so the modifiers here add
	 * nothing.
	 */
	static final String model_database = "wfdatabase";
	
	static final String model_cluster = "wfcluster";
	
	static final String model_omservice = "wfomservice";
	
	static final String model_eosclient = "wfclient";
	
	static final String model_extend_worklist_query = "extend_worklist_query";
	
	static final String model_agent_trigger = "wfagent_trigger";
	
	static final String model_worklist_change_notify = "worklist_change_notify";
	
	//flows for group
	static final String group_notify_listener = "listener_class";
	
	static final String group_startup = "startup";
	
	static final String group_timer = "timer";
	
	static final String group_transport_history = "transport_history";
	
	static final String group_event = "event";
	
	static final String group_mail = "mail";
	
	static final String group_dbtype2group = "dbtype2group";
	
	static final String group_bizlet = "bizlet";
	
	static final String group_relativedata = "relativedata";

	/**
	 * Names the group whose "class" value gives the connection provider.
	 */
	static final String group_connection_provider = "connection_provider";
	
	static final String group_feature = "feature";
	
	static final String group_wfcache = "wfcache";
	
	static final String group_omservice_provider = "omservice_provider";
	
	static final String group_ommodel = "ommodel";
	
	static final String group_fetch_leaf_participant = "fetch_leaf_participant";
	
	static final String group_agent_trigger_provider="agent_trigger_provider";
	
	/**
	 * 用于存放工作流引擎的session信息，WorkflowEngine和Tokens。
	 */
	static final String group_session="session";
	
	// 定于流程模型存放根据不同目录的path
	static final String group_processdefgraph = "processDefgraph";
	//定义流程实例存放根据不同目录的path
	static final String group_processinstgraph = "processInstgraph";

	/**
	 * 增加权限表，xls文件组
	 */
	static final String group_permission = "permission";

	/**
	 * 工作项设计窗口 options 信息
	 */
	static final String group_worklist = "worklist";


	
	//flows for value
	static final String value_startup_engine_name = "engine_name";
	static final String value_startup_loadprocess = "is_load_process";
	static final String value_timer_timeserviceprovider = "time_service_provider";
	static final String value_timer_timelimitcalculatorprovider = "timelimit_calculator_provider";
	/**
	 * A key name only. The format of the list is not defined here.
	 */
	static final String value_timelist = "time_list";
	static final String value_max_wi_num = "max_wi_num";
	static final String value_max_direct_parti_num = "max_direct_parti_num";
	static final String value_single_person_check = "single_person_check";
	static final String value_max_event_num = "max_event_num";
	static final String value_trans_strategy = "trans_strategy";
	static final String value_parti_trans_strategy = "parti_trans_strategy";
	static final String value_username = "username";
	static final String value_password = "password";
	static final String value_mailserver = "mailServer";
	static final String value_mailport = "mailPort";
	static final String value_frommail = "fromMail";
	static final String value_fromname = "fromName";
	static final String value_authlogin = "authLogin";
	static final String value_varchar_max  = "varchar_max";
	static final String value_notify_enable = "is_notify";
	/**
	 * Key strings can repeat: "class" appears for three constants, so a value is told apart only
	 * by the group it is read under.
	 */
	static final String value_notifyservice_provider = "name";
	static final String value_connection_provider_class = "class";
	static final String value_db2appender = "db2appender";
	static final String value_omservice_provider = "class";
	static final String value_maxTier = "max_tier";
	static final String value_maxnodes="maxnodes";
	static final String value_agent_handler_provider_class = "class";
	static final String value_useridxpath="user_id_xpath";
	
	static final String value_image_path="image_path";
	static final String value_postfix="postfix";
	static final String value_separator="separator";
	
	static final String value_is_qry_defs_check_right = "is_qry_defs_check_right";

	static final String value_check_all_workitem_right = "check_all_workitem_right";
	
	static final String value_is_load_relative_data = "is_load_relative_data";
	
	//工作项排序方式
	static final String value_orderType = "orderType";


	//For Distribution In Cluster
	static final String value_cluster_enable = "enable";
	static final String value_cluster_def_store_strategy = "def_store_strategy";
	static final String value_cluster_inst_pool_max_nodes = "inst_cache_max_nodes";
	static final String value_cluster_agent_cache_max_nodes = "agent_cache_max_nodes";
	static final String value_cluster_message_cache_max_size = "max_message_size";
	static final String value_cluster_heartbeat_interval = "heartbeat_interval";
	
	//engine邮件的接收者
	static final String value_engine_email_receiver = "emailReceiver";
	
	/**
	 * 返回引擎名称，以便在多个引擎公用一套数据库的情况下，区分不同的引擎。
	 * @return
	 */
	public String getEngineName();
	
	/**
	 * 引擎启动时，是否加载wfdbp中的流程模型
	 * 
	 * @return
	 */
	public boolean getIsLoadProcess();
	
	/**
	 * A provider getter and a class-name getter appear as pairs for the timer service, the
	 * time-limit calculator, the connection provider and the OM service.
	 */
	public TimerService getTimerServiceProvider();
	public String getTimerServiceClass();
	
	/**
	 * TimeLimitCalculatorDefault in the commons package is one implementation of the returned
	 * type.
	 */
	public ITimeLimitCalculator getTimeLimitCalculatorProvider();
	public String getTimeLimitCalculatorClass();
	
	/**
	 * The strategy is returned as a raw String, and its allowed values are not defined here.
	 */
	public String getTransStrategy();
	
	/**
	 * 事件超时查询的时间点列表
	 * @return
	 */
	public String getTimeList();
	
	/**
	 * 事件列表中，最大的工作项数目，以防止链接太大。
	 * @return
	 */
	public int getMaxWorkItemNum();
	
	/**
	 * 在待办事项中，可以看到的最多的Direct的参与者（用户）的数目
	 * @return
	 */
	public int getMaxDirectParticipantNum();
	
	/**
	 * Unlike most switches in this interface, this flag is returned as a boolean.
	 */
	public boolean getSinglePersonCheck();
	
	/**
	 * 在待办事项中，可以看到的最多的事件数目。
	 * @return
	 */
	public int getMaxEventNum();
	
	/**
	 * 获取邮件服务器的用户名。
	 * @return
	 */
	public String getMailUserName();
	
	/**
	 * 获取邮件服务器的密码。
	 * @return
	 */
	public String getMailPassword();
	
	/**
	 * 获取邮件服务器的server。
	 * @return
	 */
	public String getMailServer();
	
	/**
	 * 获取邮件服务器的port。
	 * @return
	 */
	public String getMailPort();
	
	/**
	 * 获取邮件发送的From
	 * @return
	 */
	public String getMailFrom();
	
	/**
	 * Pairs with getMailFrom and is read under the "fromName" key.
	 */
	public String getMailFromName();
	
	/**
	 * 获取邮件是否需要验证。
	 * @return
	 */
	public String getMailAuthLogin();

	/**
	 * 获值varchar的最大值。 用于判断，如果大于此值，则用clob处理。
	 * 
	 * @return
	 */
	public int getMaxVarchar();
	
	/**
	 * 返回连接池提供者
	 * @return
	 */
	public ConnectionProvider getConnectionProvider();

	/**
	 * 返回连接池提供者的类名。
	 * @return
	 */
	public String getConnectionClass();
	

	/**
	 * 返回OMservice提供者
	 * @return
	 */
	public IWFOMService getOMServiceProvider();

	/**
	 * 返回OMservice提供者的类名
	 * @return
	 */
	public String getOMServiceClass();
	
	/**
	 * 返回最大节点数
	 * @return
	 */
	public int getMaxnodes();
	

	/**
	 * 返回在xpath以及目前loadXml方法中，用户名的取值的xpath。
	 * @return
	 */
	public String getUserIdXpath();
	
	//默认路径
	public String getProcessGraphImagePath();
	/**
	 * One set of image_path, postfix and separator keys is declared, and it serves both the
	 * definition triple and the instance triple below.
	 */
	public String getProcessGraphImagePostfix();
	public String getProcessGraphImageSeparator();
	
	public String getProcessInstGraphImagePath();
	public String getProcessInstGraphImagePostfix();
	public String getProcessInstGraphImageSeparator();

	/**
	 * 返回queryprocessdefs是否要对定义过权限的流程进行判断。
	 * @return
	 */
	public String getIsQryDefsCheckRight();

	/**
	 * 返回读取工作项时,是否读取工作项的businessRelativeData属性。
	 * @return
	 */
	public String getIsLoadRelativeData();
	
	/**
	 * 工作项列表排序方式
	 * @return
	 */
	public String getOrderType();
	/**
	 * Returns the sort direction as a boolean, while getOrderType returns the sort method as a
	 * String.
	 */
	public boolean isWorkItemOrderAsc();
	
	/**
	 * Returns an array of strings chosen by the given DB_TYPE.
	 */
	public String[] getExtends4sql(DB_TYPE type); 

	public String getClassName4AgentHandler();
	
	//For Distribution In Cluster
	public String getClusterEnabled();
	/**
	 * All cluster settings are returned as String, including counts and the heartbeat interval, so
	 * the numeric ones must be parsed.
	 */
	public String getClusterInstPoolMaxNodes();
	public String getClusterDefStoreStrategy();
	public String getClusterAgentCacheMaxNodes();
	public String getClusterMaxMessageCacheSize();
	public String getClusterHearbeatInterval();
	
	/**
	 * Corresponds to the "emailReceiver" value key.
	 */
	public String getMailReceiver();
}
