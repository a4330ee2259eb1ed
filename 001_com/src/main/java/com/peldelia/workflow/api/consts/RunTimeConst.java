package com.peldelia.workflow.api.consts;

/**
 * Flag and code values stored with runtime data; many are one-letter or digit flags.
 */
public class RunTimeConst {

	/** 超时标识: 超时 */
	public static final String TIMEOUT_TRUE = "Y";

	/** 超时标识: 未超时 */
	public static final String TIMEOUT_FALSE = "N";

	/** 当前版本标识: 是 */
	public static final String PROCDEF_ISCURRENT_Y = "1";

	/** 当前版本标识: 否 */
	public static final String PROCDEF_ISCURRENT_N = "0";

	/** 工作项类型：人工 */
	public static final String WITYPE_MANUAL = "M";

	/** 工作项结合类型： 领取 */
	public static final String WIPARTI_JOINTYPE_GET = "GET";

	/** 工作项结合类型： 执行 */
	public static final String WIPARTI_JOINTYPE_EXE = "EXE";

	/** 补偿处理标识：补偿 */
	public static final String ROLLBACK_FLAG_ON = "1";

	/** 补偿处理标识：未补偿 */
	public static final String ROLLBACK_FLAG_OFF = "0";

	/** 转移类型: 执行 */
	public static final String TRANSITION_TYPE_VALID = "V";

	/** 转移类型: 回滚 */
	public static final String TRANSITION_TYPE_INVALID = "I";

	/** 是否有运行中实例 ：是 */
	public static final String PROCDEF_HASACTIVE_INSTANCE_Y = "Y";

	/** 是否有运行中实例：否 */
	public static final String PROCDEF_HASACTIVE_INSTANCE_N = "N";

	/** 引擎数据保存模式批量保存 */
	public static final String ENGINE_STORE_STRATEGY_BATCH = "batch";

	/** 引擎数据保存模式：分步保存 */
	public static final String ENGINE_STORE_STRATEGY_STEP = "step";

	/** 引擎数据保存模式：默认 */
	public static final String ENGINE_STORE_STRATEGY_DEFAULT = "default";

	/** 数据保存策略key常量 */
	public static final Object ENG_STORE_STRATEGY_KEY = "storeStrategy";
	
	/** 工作项参与者前缀类型: O 机构 */
	public static final char PARTICIPANT_PREFIX_ORG = 'O';
	
	/** 工作项参与者前缀类型: Z 岗位 */
	public static final char PARTICIPANT_PREFIX_POSITION = 'Z'; 
	
	/** 工作项参与者前缀类型: R 角色 */
	public static final char PARTICIPANT_PREFIX_ROLE = 'R'; 
	
	/** 工作项参与者前缀类型: 个人类型参与者,比如个人用户,应用,业务角色 */
	public static final char PARTICIPANT_PREFIX_PERSON = 'P';
	
	/** 是否允许代理标志: '允许' */
	public static final String WORKITEM_ALLOWAGENT_Y = "1";
	
	/** 是否允许代理标志: '不允许' */
	public static final String WORKITEM_ALLOWAGENT_N = "0";
	
	/**
	 * Declared as Object, so any comparison must use equals against a String, not ==.
	 */
	public static final Object USEDEFAGTSCOPE_Y = "Y";
	public static final Object USEDEFAGTSCOPE_N = "N";
	
	/** 工作项代理对应关系 中代理的分隔符号 */
	public static final String AGENT2KEY_DILM = "|";

	/** 将组合查询作为一种特殊的 工作项类型 */
	/** 全部工作项 */
	public static final String ALL_WORKITEMS = "ALL";
	
	/** 已办结工作项 */
	public static final String FINISHED_WORKITEMS = "FINISHED";
	
	/** 已委托工作项 */
	public static final String ENTRUST_WORKITEMS = "ENTRUST";
	
	/** 已委托办结工作项 */
	public static final String ENTRUST_FINISHED_WORKITEMS = "EFINISHED";
	
	/**
	 * A configuration key string; its value must match where it is looked up.
	 */
	public static final String CONTRIBUTION_CONFIG_NAME="com.peldelia.workflow.core";
	
	public static final String MESSAGE_MBEAN_NAME = "MessageConsumerMBean";
}
