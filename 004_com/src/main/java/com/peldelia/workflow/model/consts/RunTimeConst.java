/*
 * Holds constants for process runtime flags, query selectors, participant-key prefixes and context
 * or property-map keys. The flag pairs do not share one convention: the timeout, reminder,
 * bind-datasource, agent-scope and active-instance flags use Y and N, while the
 * current-definition, rollback and allow-agent flags use 1 and 0, so each value must be compared
 * with the pair of its own field. Several keys are typed Object, among them the store-strategy
 * key, the agent-scope flags and the process, activity and work-item id keys. These compare by
 * equals with their string value but need a cast where a String parameter is expected. Participant
 * prefixes are single chars (O, P, Z, R) used to build a participant key. The cache catalog values
 * are the strings 0, -1 and 1 rather than numbers.
 */
package com.peldelia.workflow.model.consts;

/**
 * 流程运行期间的常量
 */
public class RunTimeConst {
    
     /**
     * 超时变量 Y
     */
    public static final String TIMEOUT_TRUE = "Y";

    /**
     * 超时变量 N
     */
    public static final String TIMEOUT_FALSE = "N";
    
    /**
     * 提醒变量 Y
     */
    public static final String REMINDED_TRUE = "Y";

    /**
     * 提醒变量 N
     */
    public static final String REMINDED_FALSE = "N";
    
    /**
     * 绑定数据源 True
     */
    public static final String BIND_DATASOURCE_TRUE = "Y";

    /**
     * 绑定数据源 False
     */
    public static final String BIND_DATASOURCE_FALSE = "N";
    
    /**
     * 是当前流程定义
     */
    public static final String PROCDEF_ISCURRENT_Y = "1";
    
    /**
     * 不是当前流程定义
     */
    public static final String PROCDEF_ISCURRENT_N = "0";
    
    /**
     * 工作事项 ：人工活动
     */
    public static final String WITYPE_MANUAL = "M";
    
    /**
     * 多实例活动获取方式
     */
    public static final String WIPARTI_JOINTYPE_GET = "GET";
    
    /**
     * 多实例活动执行方式
     */
    public static final String WIPARTI_JOINTYPE_EXE = "EXE";
    
	/**
	 * The rollback flag pair uses 1 and 0, the same strings as the current-definition flags, so
	 * the value alone does not tell which flag it came from.
	 */
	public static final String ROLLBACK_FLAG_ON = "1";

	public static final String ROLLBACK_FLAG_OFF = "0";
    
    /**
     * 有效转向
     */
    public static final String TRANSITION_TYPE_VALID = "V";

    /**
     * 无效转向
     */
    public static final String TRANSITION_TYPE_INVALID = "I";
    
    /**
     * 流程定义含有活动实例
     */
    public static final String PROCDEF_HASACTIVE_INSTANCE_Y = "Y";
    
    /**
     * 流程定义无活动实例
     */  
    public static final String PROCDEF_HASACTIVE_INSTANCE_N = "N";
    
    /**
     * 引擎存储策略 batch
     */
    public static final String ENGINE_STORE_STRATEGY_BATCH = "batch";
    
    /**
     * 引擎存储策略 step
     */
    public static final String ENGINE_STORE_STRATEGY_STEP = "step";
    
    /**
     * 引擎存储策略 默认为暂存的数据策略
     */
    public static final String ENGINE_STORE_STRATEGY_DEFAULT = "default";
    
    /**
     * 引擎存储策略类型 batch表示的是每一个活动所对应的数据存储
     * 在内存缓存中清除；step表示的是将清除流程实例相关数据变
     * 更部分且带事务执行数据切割；default 表示整个流程实例执
     * 行完后数据再执行持久化动作
	 */
    public static final Object ENG_STORE_STRATEGY_KEY = "storeStrategy";
    
    /**
     * 任务定义参与者Key为组织组装的前缀
     */
    public static final char PARTICIPANT_PREFIX_ORG= 'O';
    
    /**
     * 任务定义参与者Key为人组装的前缀
     */
    public static final char PARTICIPANT_PREFIX_PERSON = 'P';
    
    /**
     * 任务定义参与者Key为岗位组装的前缀
     */
    public static final char PARTICIPANT_PREFIX_POSITION = 'Z';
    
    /**
     * 任务定义参与者Key为角色组装的前缀
     */
    public static final char PARTICIPANT_PREFIX_ROLE = 'R';
    
    /**
     * The allow-agent flag also uses 1 and 0, not the Y and N of the timeout and reminder flags,
     * so a check against Y never matches these values.
     */
    public static final String WORKITEM_ALLOWAGENT_Y="1";

    public static final String WORKITEM_ALLOWAGENT_N="0";

    /**
     * 使用默认属性中配置的委托代理范围.
     */
    public static final Object USEDEFAGTSCOPE_Y = "Y";
    
    /**
     * 不使用默认属性中配置委托代理范围.
     */
    public static final Object USEDEFAGTSCOPE_N = "N";
    /**
     * 多个属性key的分隔符.
     */
    public static final String AGENT2KEY_DILM = "|"; 
    
    /**
     * Selector for all work items, alongside FINISHED, ENTRUST and EFINISHED; these are plain
     * strings, so a misspelled selector matches none of them.
     */
    public static final String ALL_WORKITEMS = "ALL"; 
    
    /** 查询所有已执行过的工作项 */
    public static final String FINISHED_WORKITEMS = "FINISHED";
    
    /** 查询所有已执行过已委托的工作项 */
    public static final String ENTRUST_WORKITEMS = "ENTRUST";
    
    /** 查询所有已执行过已委托且完成的工作项 */
    public static final String ENTRUST_FINISHED_WORKITEMS = "EFINISHED";
    
    /**
     * IoC管理的工作流核心配置项
     */
    public static final String CONTRIBUTION_CONFIG_NAME = "com.peldelia.workflow.core";
    
    /**
     * 工作流在持久化过程中使用的MBEAN的名字.
     */
    public static final String MESSAGE_MBEAN_NAME = "MessageConsumerMBean";
    
    /**
     * 接收消息后, 需要根据消息内容重新加载最新群集组织.
     */
    public static final String REFRESH_MEMBERS = "refresh_members";
    
    /**
     * 工作流优化缓存分类- 非租户隔离 
     */
    public static final String CATALOT_GLOBAL = "0";
    /**
     * 工作流优化缓存分类- 默认-使用缓存工厂默认设置 
     */
    public static final String CATALOT_DEFAULT = "-1";
    
    /**
     * 工作流优化缓存分类- 租户隔离
     */
    public static final String CATALOT_DOMAIN = "1";
    
    /**
     * 长流程标识.
     */
    public static final String LONG_PROCESS = "Y";
    
    /**
     * 短流程标识.
     */
    public static final String SHORT_PROCESS = "N";
    
    /**
     * 租户编码串的ContextException.
     */
    public static final String TENANT_ID = "TENANT_ID";
    
    /**
     * 租户权限集token的ContextException.
     */
    public static final String TENANT_TOKEN = "TENANT_TOKEN";
    
    /**
     * 标识是否查询所有租户
     */
    public static final String TENANT_ALL = "TENANT_ALL";
    
    /**
     * 租户权限集token的文件名.
     */
    public static final String TENANT_TOKEN_FILE = "peldelia_tenant.token";
    
    /**
     * 事务的Id
     */
    public static final String XID = "XID";
    
    /**
     * 是否通过WS-Rpc方式的调用
     */
    public static final String IS_WS_INVOKE = "IS_WS_INVOKE";
    
    /**
     * 把流程实例id设置到变化属性集合中
     */
    public static final Object PROC_INST_ID = "PROC_INST_ID";
    
    /**
     * 把活动实例Id设置到变化属性集合中
     */
    public static final Object ACT_INST_ID = "ACT_INST_ID";
    
    /**
     * 把任务实例id设置到变化属性集合中
     */
    public static final Object WORKITEM_ID = "WORKITEM_ID";
    
	/**
	 * 获取应用名称
	 */
	public static final String APP_NAME = "app_name";

	/**
	 * app http监听端口
	 */
	public static final String HTTP_PORT = "http_port";
	
	/**
	 * app 主机ip
	 */
	public static final String LOCAL_HOST = "local_host";

	/**
	 * 当通过与或者与或串行产生的多任务，将服务器返回的多个工作项值封装成一个数组，通过该键把它放到 IterationContext 中。
	 */
	public static final String MULTI_WI_ITER_INFO = "MULTI_WI_ITER_INFO";
	
	/**
	 * 默认数据源的名字。
	 */
	public static final String DEFAULTDATASOURCE = "__default_datasource";
	
	/**
	 * 变化属性名
	 */
	public static final String CHANGED_PROPERTIES = "changed-properties";
}
