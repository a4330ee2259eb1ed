/*
 * Shared governor constants: the config file location, management bean names, config file names,
 * and database type keys with matching driver class and connection URL maps. The constants with
 * literal values are compile-time constants that are inlined where they are used. Reading
 * GOVERNOR_CONFIG_FILE_NAME or calling an accessor method triggers class initialization, which
 * needs ApplicationContext to be available. The driver and URL maps use the same five keys as
 * DATABASETYPES, so a type taken from that array can be looked up in both.
 */
package com.peldelia.governor.common;

import com.allavan.runtime.core.ApplicationContext;
import com.allavan.system.annotation.Bizlet;

import java.util.HashMap;

@Bizlet("常量公共类")
public class GovernorConst {

    /**
     * Evaluated once, during class initialization, from the application's real path. A failure
     * here fails initialization of the whole class, and later changes to that path are not
     * reflected.
     */
    public static final String GOVERNOR_CONFIG_FILE_NAME = ApplicationContext
            .getInstance().getWarRealPath()
            + "/WEB-INF/governor.xml";
    public static final String GOVERNOR_CONTRIBUTION_NAME = "com.peldelia.governor"; // Governor自己的Contribution名称

    /**
     * Bare management bean names; the database-init name further down differs because it is a full
     * domain:key=value object name.
     */
    public static final String CONFIG_MANAGEMENT_MBEAN_NAME = "ConfigManagementBean";
    public static final String TARGET_PROPERTY__MANAGEMENT_MBEAN_NAME = "TargetPropertyManagementBean";
    public static final String SYS_LOGGER_CONFIG_MBEAN_NAME = "SysLoggerMBean";
    public static final String HANDLER_ACCESS_MBEAN_NAME = "HandlerAccessMBean";
    public static final String ENGINE_LOGGER_CONFIG_MBEAN_NAME = "EngineLoggerMBean";
    public static final String TRACE_LOGGER_CONFIG_MBEAN_NAME = "TraceLoggerMBean";
    public static final String CONTRIBUTION_LOGGER_CONFIG_MBEAN_NAME = "ContributionLoggerMBean";
    public static final String MUO_CONFIG_MBEAN_NAME = "MUOMBean";
    public static final String VU_CONFIG_MBEAN_NAME = "VirtualUserMBean";
    public static final String AUTH_CONFIG_MBEAN_NAME = "AuthorizationMBean";
    public static final String SYSVAR_CONFIG_MBEAN_NAME = "EnvironmentMBean";
    public static final String RUNTIME_CONFIG_MBEAN_NAME = "RuntimeMBean";
    public static final String CLIENT_ACCESS_CONFIG_MBEAN_NAME = "ClientAccessMBean";
    public static final String HTTP_ACCESS_CONFIG_MBEAN_NAME = "HttpAccessMBean";
    public static final String CACHE_CONFIG_MBEAN_NAME = "CacheMBean";
    public static final String MAIL_CONFIG_MBEAN_NAME = "MailMBean";
    public static final String SCHEDULE_CONFIG_MBEAN_NAME = "ScheduleMBean";
    public static final String LOGGING_CONFIG_MBEAN_NAME = "LoggingMBean";
    public static final String DATASOURCE_CONFIG_MBEAN_NAME = "DataSourceMBean";
    public static final String CONNECTION_CONFIG_MBEAN_NAME = "ConnectionMBean";
    public static final String DAS_CONFIG_MBEAN_NAME = "DasMBean";
    public static final String TX_CONFIG_MBEAN_NAME = "TxManagerMBean";
    // 引擎配置：
    public static final String ENGINE_CONFIG_MBEAN_NAME = "EngineMBean";
    // 数据库管理中的数据源：
    public static final String DATASOURCE_CONTRIBUTION_CONFIG_MBEAN_NAME = "DatasourceMBean";
    // 数据字典配置：
    public static final String DICT_CONFIG_MBEAN_NAME = "DictMBean";
    // 服务变量：
    public static final String SERVICEVARIABLE_CONFIG_MBEAN_NAME = "ServiceVariableMBean";
    // 统计参数
    public static final String STATISTIC_CONFIG_MBEAN_NAME = "StatisticParamMBean";
    // 调度管理：
    public static final String SCHEDULE_MANAGEMENT_MBEAN_NAME = "ScehduleManageMBean";
    /**
     * Task-factory and trigger-factory bean names that accompany the schedule management bean.
     */
    public static final String SCHEDULE_TASK_MANAGEMENT_MBEAN_NAME = "ScheduleTaskFactoryMBean";
    public static final String SCHEDULE_TRGGER_MANAGEMENT_MBEAN_NAME = "ScheduleTriggerFactoryMBean";
    // 服务发现：
    public static final String SERVICE_REGISTER_MANAGEMENT_MBEAN_NAME = "ServiceRegisterMBean";
    // 数据字典管理
    public static final String DICT_MANAGEMENT_MBEAN_NAME = "DictManagerMBean";
    // 数据库初始化
    public static final String DBINIT_MANAGEMENT_MBEAN_NAME = "eos:type=management,name=DBInitBean";

    /**
     * Runtime monitoring bean names, for statistics, SQL connection statistics, special methods
     * and online users.
     */
    public static final String STATISTIC_MONITOR_MBEAN_NAME = "StatisticMBean";
    public static final String STATISTIC_SQL_MONITOR_MBEAN_NAME = "ConnectionStatMBean";
    public static final String SPECIAL_METHOD_MBEAN_NAME = "SpecialMethodMBean";
    public static final String ONLINE_USER_MONITOR_MBEAN_NAME = "OnlineUserMBean";

    /**
     * The trailing slash lets a file name be appended directly: adding
     * CONTRIBUTION_CONFIG_FILE_NAME gives "META-INF/contribution.eosinf".
     */
    public static final String CONTRIBUTON_CONFIG_DIR_NAME = "META-INF/";
    public static final String SYS_LOGGER_CONFIG_FILE_NAME = "log4j-sys.xml";
    public static final String HANDLER_ACCESS_CONFIG_FILE_NAME = "handler-access.xml";
    public static final String ENGINE_LOGGER_CONFIG_FILE_NAME = "log4j-engine.xml";
    public static final String TRACE_LOGGER_CONFIG_FILE_NAME = "log4j-trace.xml";
    public static final String CONTRIBUTION_LOGGER_CONFIG_FILE_NAME = "log4j-contribution.xml";
    public static final String SYS_CONFIG_FILE_NAME = "sys-config.xml";
    public static final String USER_CONFIG_FILE_NAME = "user-config.xml";
    public static final String USER_LOCAL_CONFIG_FILE_NAME = "user-local-config.xml";
    public static final String CONTRIBUTION_CONFIG_FILE_NAME = "contribution.eosinf";
    
    // 支持的数据库类型
    private static final String[] DATABASETYPES = { "db2", "oracle", "sqlserver", "informix", "sybase" };

    /**
     * The method shares the private field's name, which Java allows because fields and methods
     * live in separate namespaces.
     */
    @Bizlet("获取数据库类型常量")
	public final static String[] DATABASETYPES(){
		// Returns the static array itself rather than a copy, so every caller gets the same
		// instance.
		return DATABASETYPES;
	}
	// 数据库驱动常量
	private static final HashMap<String, String> DATABASE_DRIVER_CLASS_MAP = new HashMap<String, String>(6);

	static {
		// The field is declared before this static block and static initializers run in textual
		// order, so the map already exists when these puts run. The capacity of 6 rounds up to 8
		// with a resize threshold of 6, so five entries never trigger a resize.
		DATABASE_DRIVER_CLASS_MAP.put("db2","com.ibm.db2.jcc.DB2Driver");
		DATABASE_DRIVER_CLASS_MAP.put("oracle","oracle.jdbc.driver.OracleDriver");
		DATABASE_DRIVER_CLASS_MAP.put("sqlserver","com.microsoft.jdbc.sqlserver.SQLServerDriver");
		DATABASE_DRIVER_CLASS_MAP.put("informix","com.informix.jdbc.IfxDriver");
		DATABASE_DRIVER_CLASS_MAP.put("sybase"," com.sybase.jdbc2.jdbc.SybDriver");
	}
 
	/**
	 * Shares its name with the private map, like DATABASETYPES().
	 */
	@Bizlet("获取数据库驱动常量")
	public final static HashMap<String,String> DATABASE_DRIVER_CLASS_MAP(){
		// Hands out the shared mutable map; get on a type outside the five keys returns null.
		return DATABASE_DRIVER_CLASS_MAP;
	}
	
	// 数据库接连的URL常量
	private static final HashMap<String, String> DATABASE_URL_MAP = new HashMap<String, String>(6);
	static {
		// Connection URL templates keyed by the same database type strings as the driver map.
		DATABASE_URL_MAP.put("db2","jdbc:db2://127.0.0.1:50000/default_sid");
		DATABASE_URL_MAP.put("oracle","jdbc:oracle:thin:@127.0.0.1:1521:default_sid");
		DATABASE_URL_MAP.put("sqlserver","jdbc:microsoft:sqlserver://127.0.0.1:1433;DatabaseName=default_sid;SelectMethod=Cursor");
		DATABASE_URL_MAP.put("informix","jdbc:informix-sqli://127.0.0.1:1528:INFORMIXSERVER=default_server;Database=default_sid");
		DATABASE_URL_MAP.put("sybase"," jdbc:sybase:Tds:127.0.0.1:5000/default_sid?CHARSET=utf8");
	}
 
	/**
	 * Shares its name with the private URL map, like the other accessors.
	 */
	@Bizlet("获取数据库URL常量")
	public final static HashMap<String,String> DATABASE_URL_MAP(){
		// Returns the shared map instance, not a copy.
		return DATABASE_URL_MAP;
	}

    /**
     * 服务最近调用情况，默认显示的最近记录条数。
     */
    public final static int STATISTIC_DEFAULT_QUEUE_LENGTH = 50;

}
