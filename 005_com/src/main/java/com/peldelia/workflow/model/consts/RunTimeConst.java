/*
 * Holds the codes the engine uses at run time: yes/no flags for timeout, current model, rollback,
 * active instances and agent permission, transition validity, store strategies, participant id
 * prefixes, work-item query scopes, component names and process catalog levels. Yes/no flags are
 * encoded either as "Y"/"N" or as "1"/"0", so each must be compared with its own pair.
 */
package com.peldelia.workflow.model.consts;

/**
 * 运行时使用到的常量
 */
public class RunTimeConst {

    /**
     * Empty public constructor; all members are static.
     */
    public RunTimeConst() {
    }

    // 流程、活动、工作项 超时是否
    public final static String TIMEOUT_TRUE = "Y";
    public final static String TIMEOUT_FALSE = "N";

    // 流程模型是否是当前模型
    public final static String PROCDEF_ISCURRENT_Y = "1";
    /**
     * The current-model flag uses "1"/"0", unlike the "Y"/"N" timeout flag above.
     */
    public final static String PROCDEF_ISCURRENT_N = "0";

    // 工作项是否是人工task
    public final static String WITYPE_MANUAL = "M";

    // 参与者任务的运行时状态
    public final static String WIPARTI_JOINTYPE_GET = "GET";
    public final static String WIPARTI_JOINTYPE_EXE = "EXE";

    // 流程回退功能
    public final static String ROLLBACK_FLAG_ON = "1";
    public final static String ROLLBACK_FLAG_OFF = "0";

    // 流程转移是否有效
    public final static String TRANSITION_TYPE_VALID = "V"; // 有效
    /**
     * Transition validity uses "V" and "I" rather than a yes/no pair.
     */
    public final static String TRANSITION_TYPE_INVALID = "I"; // 无效

    // 流程模型是否存在活动流程实例
    public final static String PROCDEF_HASACTIVE_INSTANCE_Y = "Y"; // 存在
    public final static String PROCDEF_HASACTIVE_INSTANCE_N = "N"; // 不存在

    // 存储策略
    public final static String ENGINE_STORE_STRATEGY_BATCH = "batch"; // 批存储
    public final static String ENGINE_STORE_STRATEGY_STEP = "step"; // 逐步存储       
    /**
     * Third store strategy besides batch and step; its string "default" also appears as
     * DefineConst.CALENDAR_ID_DEFAULT in an unrelated setting.
     */
    public final static String ENGINE_STORE_STRATEGY_DEFAULT = "default"; // 缺省存储   
    /**
     * Key for looking up the store strategy; it is declared as Object but holds the String
     * "storeStrategy", so equals against that string is true.
     */
    public final static Object ENG_STORE_STRATEGY_KEY = "storeStrategy"; // 存储策略的键
    

    // 参与者前缀
    // 机构
    public final static char PARTICIPANT_PREFIX_ORG = 'O';
    // 人员
    public final static char PARTICIPANT_PREFIX_PERSON = 'P';
    // 岗位
    public final static char PARTICIPANT_PREFIX_POSITION = 'Z';
    // 角色
    public final static char PARTICIPANT_PREFIX_ROLE = 'R';

    // 工作项是否允许代理
    public final static String WORKITEM_ALLOWAGENT_Y = "1";

    public final static String WORKITEM_ALLOWAGENT_N = "0";

    /**
     * Declared as Object holding "Y"; compare it with a String value using equals.
     */
    public final static Object USEDEFAGTSCOPE_Y = "Y";

    public final static Object USEDEFAGTSCOPE_N = "N";
    
    //例：admin|完成流程
    public final static String AGENT2KEY_DILM = "|";
    
    // 查询时用到的工作项范围,所有待办工作项
    public final static String ALL_WORKITEMS="ALL";
    
    // 查询时用到的工作项范围,所有已完成工作项
    public final static String FINISHED_WORKITEMS="FINISHED";
    
    // 查询时用到的工作项范围,所有别人的借用管理待办工作项
    public final static String ENTRUST_WORKITEMS="ENTRUST"; 
    
    // 查询时用到的工作项范围,所有别人的借用管理已完成工作项
    public final static String ENTRUST_FINISHED_WORKITEMS="EFINISHED"; 

    // 引擎内部组件的配置名称
    public final static String CONTRIBUTION_CONFIG_NAME = "com.peldelia.workflow.core";
    
    // 汇聚点通知MBean名称
    public final static String MESSAGE_MBEAN_NAME = "MessageConsumerMBean";
    
    //虽然牵扯到刷新组织机构，但是消息处理时只通知model，所以cluster和sync都使用此参数
    public final static String REFRESH_MEMBERS = "refresh_members";

    // 流程的全局状态
    public final static String CATALOT_GLOBAL = "0";

    // 流程的缺省状态
    public final static String CATALOT_DEFAULT = "-1";

    // 流程的局部状态
    public final static String CATALOT_DOMAIN = "1";

    // 长时间流程
    public final static String LONG_PROCESS = "Y";

    // 短时间流程
    public final static String SHORT_PROCESS = "N";
}
