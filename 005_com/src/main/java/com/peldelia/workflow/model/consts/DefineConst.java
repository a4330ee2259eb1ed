/*
 * Collects the string and int codes that process definitions use. They cover activity run modes,
 * join and split modes, time-limit and reminder strategies and units, calendar ids, participant
 * sources, work-item dispatch and finish rules, automatic-activity invoke types, transition
 * condition operators and value types, manual URL types, start and restart rules, exception
 * handling and event-listener trigger types. Every member is a public static final constant.
 * Several groups reuse the same strings, such as "AND", "synchronous", "relevantdata",
 * "organization-list" and "business-variable", so a stored value has meaning only together with
 * the attribute it was read from; compare it against the constants of its own group.
 */
package com.peldelia.workflow.model.consts;

/**
 * 流程定义模型常量
 */
public class DefineConst {
	/**
	 * Public no-argument constructor with an empty body; an instance carries no state, since every
	 * field is static.
	 */
	public DefineConst() {
	}
	
	//业务活动执行模式：自动
	public static final String RUN_MODE_AUTO = "auto";
	//业务活动执行模式：手动
	public static final String RUN_MODE_MANUAL = "manual";
	//流程模型悬挂态
	public static final int WFPRO_CURRENTSTATE_FROZEN = 1;
	//流程模型发布态
	public static final int WFPRO_CURRENTSTATE_PUBLISH = 3;
	
	/**
     * 时间间隔单位AS使用<br>
     * 毫秒 各个业务活动时间计算皆以毫秒为单位
     */
    public final static String WFPRO_DURATIONUNIT = "MS";

	/* 缺省的合并模式 */
	public final static String JOIN_MODE_AND = "AND";

	/**
	 * Holds the same string as SPLIT_MODE_XOR, so a join mode and a split mode with value "XOR"
	 * compare equal; which one is meant depends on whether it was read as the join or the split
	 * setting.
	 */
	public final static String JOIN_MODE_XOR = "XOR";

	/**
	 * Third join mode; together with JOIN_MODE_AND and JOIN_MODE_XOR these are the only join
	 * values declared here, and each has an identical split counterpart below.
	 */
	public final static String JOIN_MODE_OR = "OR";

	/* 缺省的分活模式 */
	public final static String SPLIT_MODE_AND = "AND";

	/**
	 * Same value as JOIN_MODE_XOR; the three split constants repeat the three join values one for
	 * one.
	 */
	public final static String SPLIT_MODE_XOR = "XOR";

	/**
	 * Last of the split modes; like the join modes the values are upper case, so an equals
	 * comparison against a lower-case "or" does not match.
	 */
	public final static String SPLIT_MODE_OR = "OR";

	/* 活动的限制时间，限制策略的类型 */
	/* 指定时间 */
	public final static String LIMIT_TIME_STRATEGY_FROMAPPOINT = "limit_strategy_designate";

	/* 相关数据设置 */
	public final static String LIMIT_TIME_STRATEGY_FROMREDATA = "limit_strategy_reldata";

	/* 工作日历配置以及流程时间单位的表达方式 */
	/* 根据XPATH指定的数据来计算时间 */
	public final static String CALENDARSET_XPATH = "xpath";

	/* 根据具体设置的工作日历来计算时间 */
	public final static String CALENDARSET_APPOINT = "appoint";

	/* 缺省工作日历，流程自有工作日历，*/
	public final static String CALENDAR_ID_PROCESS = "process";

	/**
	 * Calendar id distinct from CALENDAR_ID_PROCESS; the word "default" is also
	 * RunTimeConst.ENGINE_STORE_STRATEGY_DEFAULT, but the two belong to unrelated settings.
	 */
	public final static String CALENDAR_ID_DEFAULT = "default";
	
	/* 参与者所拥有的人工工作时间日历 */
	public final static String CALENDAR_ID_PARTICIPANT="participant";

	/* BPS6.0使用的工作日历 */
	public final static String CALENDAR_ID_BPS6 = "calendar4BPS60";

	/* 限时的单位 天 */
	public final static String LIMIT_TIME_DAY = "D";

	/* 限时的单位 小时 */
	public final static String LIMIT_TIME_HOUR = "H";

	/* 限时的单位 分钟 */
	public final static String LIMIT_TIME_MINUTE = "M";

	/* 提醒方式 email */
	public final static String RemindInfo_REMINDMETHOD_EMAIL = "email";

	/**
	 * Reminder units reuse the time-limit letters: "D", "H" and "M" here equal LIMIT_TIME_DAY,
	 * LIMIT_TIME_HOUR and LIMIT_TIME_MINUTE, and "M" stands for minutes, not months.
	 */
	public final static String RemindInfo_UNIT_DAY = "D";

	/**
	 * Hour unit; on the millisecond basis named by WFPRO_DURATIONUNIT, an interval of 2 in this
	 * unit is 2 × 3,600,000 = 7,200,000 ms.
	 */
	public final static String RemindInfo_UNIT_HOUR = "H";

	/**
	 * Minute unit; an interval of 15 in this unit is 15 × 60,000 = 900,000 ms.
	 */
	public final static String RemindInfo_UNIT_MINUTE = "M";

	/**
	 * Reminder strategy that takes its value from relevant data; it parallels
	 * LIMIT_TIME_STRATEGY_FROMREDATA but uses a "remind_" prefix, so the reminder and time-limit
	 * strategy sets never share a string.
	 */
	public final static String RemindInfo_Strategy_RelData = "remind_strategy_reldata";

	/**
	 * Reminder strategy with a designated value, the counterpart of
	 * LIMIT_TIME_STRATEGY_FROMAPPOINT.
	 */
	public final static String RemindInfo_Strategy_Designate = "remind_strategy_designate";

	/**
	 * Same string as TOOLAPP_SYNCTYPE_YES; the two synchronisation groups carry identical values,
	 * so a value from either group matches the constant of the other.
	 */
	public final static String SYNCTYPE_YES = "synchronous"; // 同步

	/**
	 * Equal to TOOLAPP_SYNC_NO.
	 */
	public final static String SYNC_NO = "asynchronous"; // 异步

	/**
	 * Equal to TOOLAPP_SYNC_BY_ASYNC; the value is the compact "synbyasy", not a spelled-out
	 * phrase.
	 */
	public final static String SYN_BY_ASY = "synbyasy"; // 同步转异步

	/**
	 * Access type is one of "read" and "read-write"; the hyphen in the latter is part of the value
	 * and must match exactly.
	 */
	public final static String FORMFIELD_ACCESSTYPE_READ = "read"; // 只读

	public final static String FORMFIELD_ACCESSTYPE_READWRITE = "read-write"; // 读写

	/**
	 * The hyphenated "relevant-data" differs from the "relevantdata" used by
	 * PARTICIPANTINFO_PARTICIPANTTYPE_RELATIVEDATA and WORKITEM_WORKITEMNUMSTRATEGY_RELEVANTDATA,
	 * so the two spellings are not interchangeable.
	 */
	public final static String FORMFIELD_FIELDTYPE_RELEVANT_DATA = "relevant-data"; // 作

	// 相关数据

	public final static String FORMFIELD_FIELDTYPE_BUSINESS_VARIABLE = "business-variable"; // 控

	// 制变量

	/* 参与者的类型 */
	// 组织机构列表
	public final static String PARTICIPANTINFO_PARTICIPANTTYPE_ORGANIZATION = "organization-list";

	// 流程发起者
	public final static String PARTICIPANTINFO_PARTICIPANTTYPE_PROCESSSTARTER = "process-starter";

	// 从参与流程的人工活动执行者中选取参与者
	public final static String PARTICIPANTINFO_PARTICIPANTTYPE_ACTIVITYEXECUTER = "act-executer";

	// 从指定的相关数据中获取参与者, 包括组织机构模型、流程表单中的类型为相关数据
	public final static String PARTICIPANTINFO_PARTICIPANTTYPE_RELATIVEDATA = "relevantdata";

	// 规则引擎
	public final static String PARTICIPANTINFO_PARTICIPANTTYPE_RULE = "rulelogic";

	// 参与者规则
	public final static String PARTICIPANTINFO_PARTICIPANTTYPE_PARTICIPANTRULE = "participant-rule";

	// 由业务处理产生
	public final static String PARTICIPANTINFO_PARTICIPANTTYPE_BUSINESSOPERATE = "business-operation";

	/* 参与者从哪里取值 */
	public final static String PARTICIPANTINFO_PARTICIPANTLIST_TYPE_TOOLAPP = "toolapp";

	/**
	 * List source read from relevant data, the alternative to
	 * PARTICIPANTINFO_PARTICIPANTLIST_TYPE_TOOLAPP.
	 */
	public final static String PARTICIPANTINFO_PARTICIPANTLIST_TYPE_RELDATA = "reldata";

	/**
	 * Separator between the organization and position parts; "." is a regular-expression wildcard,
	 * so splitting on it with String.split needs Pattern.quote or the escaped pattern "\\.".
	 */
	public final static String PARTICIPANTINFO_PARTICIPANTLIST_SPLIT_ORG_POS = ".";

	/* 工作项的派发策略 */
	// 指定工作项个数
	public final static String WORKITEM_WORKITEMNUMSTRATEGY_DESIGNAGE = "designate";

	// 根据相关数据指定工作项个数
	public final static String WORKITEM_WORKITEMNUMSTRATEGY_RELEVANTDATA = "relevantdata";

	// 根据参与者组织机构数量而定
	public final static String WORKITEM_WORKITEMNUMSTRATEGY_OPERATORNUMBER = "operator-number";

	// 根据参与者数量而定
	public final static String WORKITEM_WORKITEMNUMSTRATEGY_PARTICIPANTNUMBER = "participant-number";

	/* 结束策略 */
	// 所有的工作项结束，活动的状态才结束，否则活动一直处于运行状态
	public final static String WORKITEM_FINISHRULE_ALL = "all";

	// 指定百分比的工作项结束即可，剩余的所有工作项终止
	public final static String WORKITEM_FINISHRULE_SPECIFYPERCENT = "specifyPercent";

	// 指定工作项数目就行，其余的终止
	public final static String WORKITEM_FINISHRULE_SPECIFYNUM = "specifyNum";


	/* 工作项创建顺序 */
	// 同时创建各个工作项
	public final static String WORKITEM_WICREATEORDER_SAME = "at_the_same_time";

	// 依次创建工作项
	public final static String WORKITEM_WICREATEORDER_ONEBYONE = "one_by_one";

	/*自动活动的实现类型*/
    // 服务构件
    public final static String AUTO_INVOKETYPE_SERVICE = "service-component";
    // 逻辑流程
    public final static String AUTO_INVOKETYPE_LOGICFLOW = "logic-flow";
    // javaBean
    public final static String AUTO_INVOKETYPE_POJO = "pojo";
    // bizlet
    public final static String AUTO_INVOKETYPE_BIZLET = "bizlet";
    // 业务逻辑
    public final static String AUTO_INVOKETYPE_BUSINESSLOGIC = "business-logic";
    // 小型计算逻辑
    public final static String AUTO_INVOKETYPE_COMPUTELOGIC = "compute-logic";
    // webservice
    public final static String AUTO_INVOKETYPE_WEBSERVICE = "webservice";
    // 自动业务操作(只在升级时使用，不在编辑期使用)
    public final static String AUTO_INVOKETYPE_BIZ_OPERATE = "business-operate";
    // 自动业务操作
    public final static String AUTO_INVOKETYPE_BUSINESS_OPERATION = "business-operation";
    // 转换
    public final static String AUTO_INVOKETYPE_ASSIGNMENT = "assignment";
   
	/*工具应用程序执行方式*/
	//同步
	public final static String TOOLAPP_SYNCTYPE_YES="synchronous";
	//异步
	public final static String TOOLAPP_SYNC_NO="asynchronous";
	//同步转异步
	public final static String TOOLAPP_SYNC_BY_ASYNC="synbyasy";

	/**
	 * Mode value marking a parameter, as opposed to PARAMETER_MODE_RESULT.
	 */
	public final static String PARAMETER_MODE_PARAMETER="parameter";
	/**
	 * Mode value marking a result; these two are the only parameter modes declared.
	 */
	public final static String PARAMETER_MODE_RESULT="result";
	
    // 相等
    public final static String  TRANSITION_CONDITIONTYPE_EQ    = "EQ";
    // 大于
    public final static String  TRANSITION_CONDITIONTYPE_GT    = "GT";
    // 小于
    public final static String  TRANSITION_CONDITIONTYPE_LT    = "LT";
    // 大于等于
    public final static String  TRANSITION_CONDITIONTYPE_GE    = "GE";
    // 小于等于
    public final static String  TRANSITION_CONDITIONTYPE_LE    = "LE";
    // 不等
    public final static String  TRANSITION_CONDITIONTYPE_NE    = "NE";
    
    // 不等于
    public final static String TRANSITION_CONDITIONTYPE_OBJ_NOT_EQUAL =   "not-equal";
    // 等于
    public final static String TRANSITION_CONDITIONTYPE_OBJ_EQUAL  =   "equal";
    // 为空
    public final static String TRANSITION_CONDITIONTYPE_OBJ_IS_NULL  =   "is-null";
    // 不为空
    public final static String TRANSITION_CONDITIONTYPE_OBJ_NOT_NULL =   "not-null";
    // 为空字符串或空
    public final static String TRANSITION_CONDITIONTYPE_OBJ_IS_NULLOREMPTY = "null-empty";
    // 不为空字符串或空
    public final static String TRANSITION_CONDITIONTYPE_OBJ_NOT_NULLOREMPTY = "not-null-empty";

	//以下为判断条件右值类型
    //常量
    public final static String TRANSITION_RIGHTVALUETYPE_CONSTANT = "constant";
    //变量
    public final static String TRANSITION_RIGHTVALUETYPE_VARIABLE = "variable";

    // 业务变量
    public final static String TRANSITION_VALUETYPE_BUSINESS_VARIABLE = "business-variable";
    
    /**手动活动的URL类型*/
    // 表示URL为表现逻辑
    public final static String MANUALINFO_URLTYPE_PRESENTATIONLOGIC   =   "presentation-logic";
    // 网页
    public final static String MANUALINFO_URLTYPE_WEBPAGE = "webpage";
    // 其他
    public final static String MANUALINFO_URLTYPE_OTHER = "other";
    // 页面流
    public final static String MANUALINFO_URLTYPE_PAGEFLOW = "pageflow";
    // 人工任务
    public final static String MANUALINFO_URLTYPE_MANUAL_TASK =  "manual-task";

	//自由跳转活动的跳转范围
	/**在同一流程内自由选择*/
	public final static String FREEACTIVITYINFO_FREERANGESTRATEGY_FREEWITHINPROCESS="freeWithinProcess";

	/**从允许跳转活动列表中选择*/
	public final static String FREEACTIVITYINFO_FREERANGESTRATEGY_FREEWITHINACTIVITYLIST="freeWithinActivityList";
	/**从后续活动中选择*/
	public final static String FREEACTIVITYINFO_FREERANGESTRATEGY_FREEWITHINNEXTACTIVITES="freeWithinNextActivites";


	/**活动的启动策略，处于什么样的运行状态*/
	/**运行*/
	public final static String STARTACTIVITYSTRATEGY_ACTIVATERULE_DIRECTRUNNING="directRunning";

	/**等待活动*/
	public final static String STARTACTIVITYSTRATEGY_ACTIVATERULE_WAITINGACTIVITION="waitingActivition";

	/**策略由应用程序决定*/
	public final static String STARTACTIVITYSTRATEGY_ACTIVATERULE_STARTSTRATEGYBYAPP="startStrategybyApp";


	/**活动的重启策略*/
	/**重启*/
	public final static String STARTACTIVITYSTRATEGY_RESTARTRULE_RESTART="restart";

	/**不启动*/
	public final static String STARTACTIVITYSTRATEGY_RESTARTRULE_UNSTART="unstart";

	/**跳过*/
	public final static String STARTACTIVITYSTRATEGY_RESTARTRULE_SKIP="skip";

	//流程的启动人类型
    //任何人
    public final static String WFPROCESS_PROCESSSTARTERTYPE_ALL="all";
    //任何组织机构节点用户，除下列选出的组织机构外的其他用户
    public final static String WFPROCESS_PROCESSSTARTERTYPE_ORGANIZATION="organization-list";

	//是否允许代理
	/**不允许代理*/
	public final static String ALLOWAGENT_FALSE="false";

	/**允许代理*/
	public final static String ALLOWAGENT_TRUE="true";

    /**为1,2,3值域的 数据类型*/
    public final static String FORMAL_DATACATALOG_PRIMITIVE = "primitive";
    /**文档变量 SDO*/
    public final static String FORMAL_DATACATALOG_SDO = "sdo";
    /**业务模型上的类实例 POJO*/
    public final static String FORMAL_DATACATALOG_POJO = "pojo";
    /**Xml节点数据*/
    public final static String FORMAL_DATACATALOG_NODE ="node";

    /**实参值为常量*/
    public final static String ACTUAL_DATATYPE_CONSTANT = "constant";
    /**实参值为变量*/
    public final static String ACTUAL_DATATYPE_VARIABLE = "variable";
    /**实参值为表达式*/
    public final static String ACTUAL_DATATYPE_EXPRESSION = "expression";
    /**实参值为业务变量*/
    public final static String ACTUAL_DATATYPE_BIZVARIABLE = "business-variable";

	/* 复杂条件类型 */
	public final static String TRANSITION_COMPLEXCONDITIONTYPE_JAVA = "java";

	/* 复杂条件类型 */
	public final static String TRANSITION_COMPLEXCONDITIONTYPE_EOS = "eos5";
	
    /* 条件类型 */
    /* 简单条件 */
    public final static String TRANSITION_CONDITION_TYPE_SIMPLE =  "simpleCondition";
    
    /* 复杂条件 */
    public final static String TRANSITION_CONDITION_TYPE_COMPLEX = "complexCondition";
    
    /* 分支规则 */
    public final static String TRANSITION_CONDITION_TYPE_BRANCHRULE =  "branch-rule";
	
    /* 事务类型 */
    /* 连接开始或结束活动，只有连接开始或结束活动时，分活逻辑存在的意义才会体现出来  */
    public final static String TRANSACTION_TYPE_JOIN = "join";
    
    /* 在此处挂起事务，等待外部(使用人员或系统操作)方式干预事务的继续进行  */
    public final static String TRANSACTION_TYPE_SUSPEND = "suspend";
    
    /* 缺省的，可为空，默认为连接 通用，业务不会使用这个字段 */
    public final static String TRANSACTION_SPLIT_TRUE = "true";
    
    /* 不是连接 */
    public final static String TRANSACTION_SPLIT_FALSE = "false";
    
    /**
     * Long-process flag stored as the strings "false" and "true"; RunTimeConst.LONG_PROCESS and
     * SHORT_PROCESS use "Y" and "N" instead, so a value from one set never equals a constant of
     * the other.
     */
    public final static String LONG_PROCESS_FALSE = "false";
    public final static String LONG_PROCESS_TRUE = "true";

    /** 流程内部多实例标识*/
    public final static String INTERNAL_VARIABLE_ITERATION = "iteration";

    /*活动*/
    //异常处理策略
    // 异常 - 回滚
    public final static String TOOLAPP_EXCEPTION_ROLLBACK = "rollback";
    //异常 - 忽略
	public final static String TOOLAPP_EXCEPTION_IGNORE = "ignore";
	//异常 - 中断
	public final static String TOOLAPP_EXCEPTION_INTERRUPT = "interrupt";
	//异常 - 退回
	public final static String TOOLAPP_EXCEPTION_AUTO_BACK = "auto-backact";
    //异常 - 任意跳转
	public final static String TOOLAPP_EXCEPTION_AUTO_JUMP = "auto-freejump";
    //异常 - 交给异常处理程序
	public final static String TOOLAPP_EXCEPTION_AUTO_APPLICATION = "auto-application";

	// 由原参与者重启
	public final static String MANUALINFO_RESTART_PARTICIPANT_ORIGINAL = "originalParticipant";

	// 最后执行此活动的参与人重启策略
	public final static String MANUALINFO_RESTART_PARTICIPANT_FINAL = "finalParticipant";

	/**流程事件监听器的触发类型*/
	// 启动之前
	public final static String TRIGGETYPE_PROC_BEFORE_START = "before-start-proc";
	// 启动之后
	public final static String TRIGGETYPE_PROC_AFTER_START = "after-start-proc";
	// 结束之前
	public final static String TRIGGETYPE_PROC_BEFORE_FINISH = "before-finish-proc";
	// 结束之后
	public final static String TRIGGETYPE_PROC_AFTER_FINISH = "after-finish-proc";
	//流程恢复之后
	public final static String TRIGGETYPE_PROC_AFTER_RESUME = "after-resume-proc";
	//流程挂起之后
	public final static String TRIGGETYPE_PROC_AFTER_SUSPEND = "after-suspend-proc";
	//流程超时之后
	public final static String TRIGGETYPE_PROC_AFTER_TIMEOUT = "after-timeout-proc";
	//流程提醒之后
	public final static String TRIGGETYPE_PROC_AFTER_REMIND = "after-remind-proc";

	/**活动事件监听器的触发类型*/
	// 准备启动之前
	public final static String TRIGGETYPE_ACT_BEFORE_START = "before-start-act";
	// 启动之后
	public final static String TRIGGETYPE_ACT_AFTER_START = "after-start-act";
	// 准备结束
	public final static String TRIGGETYPE_ACT_BEFORE_FINISH = "before-finish-act";
	// 结束之后
	public final static String TRIGGETYPE_ACT_AFTER_FINISH = "after-finish-act";
	// 活动恢复后
	public final static String TRIGGETYPE_ACT_AFTER_RESUME = "after-resume-act";
	// 活动挂起后
	public final static String TRIGGETYPE_ACT_AFTER_SUSPEND = "after-suspend-act";

	/**工作项事件监听器的触发类型*/
	// 工作项创建之后
	public final static String TRIGGETYPE_WI_AFTER_CREATE = "after-create-wi";
	// 工作项被领取之后
	public final static String TRIGGETYPE_WI_AFTER_GET = "after-get-wi";
	// 工作项被取消领取之后
	public final static String TRIGGETYPE_WI_AFTER_CANCEL_GET = "after-cancel-wi";
	// 在工作项完成之前
	public final static String TRIGGETYPE_WI_BEFORE_FINISH = "before-finish-wi";
	// 在工作项完成之后
	public final static String TRIGGETYPE_WI_AFTER_FINISH = "after-finish-wi";
	// 工作项恢复后
	public final static String TRIGGETYPE_WI_AFTER_RESUME = "after-resume-wi";
	// 工作项挂起后
	public final static String TRIGGETYPE_WI_AFTER_SUSPEND = "after-suspend-wi";
	// 工作项超时后
	public final static String TRIGGETYPE_WI_AFTER_TIMEOUT = "after-timeout-wi";
	// 工作项提醒后的监听器
	public final static String TRIGGETYPE_WI_AFTER_REMIND = "after-remind-wi";

}
