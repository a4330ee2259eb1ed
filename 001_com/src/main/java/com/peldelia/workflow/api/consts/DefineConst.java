/*
 * Collects the string and integer constants used to read and interpret process definitions: run,
 * join and split modes, time-limit and reminder settings, participant and work-item strategies,
 * invocation types, transition operators, internal variable names and trigger types. Several
 * values repeat across groups. "AND", "XOR" and "OR" serve both join and split modes,
 * "synchronous" is both SYNCTYPE_YES and TOOLAPP_SYNCTYPE_YES, and "relevantdata" is both a
 * participant type and a work-item count strategy. "organization-list", "pojo", "constant" and
 * "variable" each occur twice. A string alone therefore does not tell which group it came from;
 * the field being read must decide.
 */
package com.peldelia.workflow.api.consts;

/**
 * 流程定义中常量定义.
 * 
 */
public class DefineConst {

	/** 运行模式：自动 */
	public static final String RUN_MODE_AUTO = "auto";

	/** 运行模式：人工 */
	public static final String RUN_MODE_MANUAL = "manual";

	// 流程定义状态
	/** 流程定义状态：冻结 */
	public static final int WFPRO_CURRENTSTATE_FROZEN = 1;

	/** 流程定义状态：发布 */
	public static final int WFPRO_CURRENTSTATE_PUBLISH = 3;

	/** 流程处理时间单位：毫秒 */
	public static final String WFPRO_DURATIONUNIT = "MS";

	/** 聚合模式：与 */
	public static final String JOIN_MODE_AND = "AND";

	/** 聚合模式：异或 */
	public static final String JOIN_MODE_XOR = "XOR";

	/** 聚合模式：或 */
	public static final String JOIN_MODE_OR = "OR";

	/** 分支模式：与 */
	public static final String SPLIT_MODE_AND = "AND";

	/** 分支模式：异或 */
	public static final String SPLIT_MODE_XOR = "XOR";

	/** 分支模式：或 */
	public static final String SPLIT_MODE_OR = "OR";

	/** 执行时限策略类型：策略设定 */
	public static final String LIMIT_TIME_STRATEGY_FROMAPPOINT = "limit_strategy_designate";

	/** 执行时限策略类型：相关数据 */
	public static final String LIMIT_TIME_STRATEGY_FROMREDATA = "limit_strategy_reldata";

	/** 执行时限单位 */
	public static final String LIMIT_TIME_DAY = "D";

	/**
	 * Hour unit for execution time limits. The limit units D, H and M use the same letters as the
	 * reminder units RemindInfo_UNIT_DAY, _HOUR and _MINUTE, so a unit string compares equal in
	 * either group. The process duration unit WFPRO_DURATIONUNIT, by contrast, is the two-letter
	 * MS.
	 */
	public static final String LIMIT_TIME_HOUR = "H";

	/**
	 * Minute unit, the single letter M; it differs from MS, the millisecond duration unit, only by
	 * the trailing S, so unit checks must compare whole strings with equals and not by prefix or
	 * first character.
	 */
	public static final String LIMIT_TIME_MINUTE = "M";

	/** 提醒方法类型：email */
	public static final String RemindInfo_REMINDMETHOD_EMAIL = "email";

	/** 提醒时限单位：天，时，分 */
	public static final String RemindInfo_UNIT_DAY = "D";

	/**
	 * Hour unit for reminder time limits, equal in value to LIMIT_TIME_HOUR.
	 */
	public static final String RemindInfo_UNIT_HOUR = "H";

	/**
	 * Minute unit for reminders, equal in value to LIMIT_TIME_MINUTE; e.g.
	 * "M".equals(RemindInfo_UNIT_MINUTE) and "M".equals(LIMIT_TIME_MINUTE) are both true, so one
	 * unit parser can serve both settings.
	 */
	public static final String RemindInfo_UNIT_MINUTE = "M";

	/** 提醒触发动作类型：提醒策略-提醒 */
	public static final String RemindInfo_Strategy_RelData = "remind_strategy_reldata";

	/** 提醒触发动作类型：提醒策略-指定 */
	public static final String RemindInfo_Strategy_Designate = "remind_strategy_designate";

	/** 同步类型:同步执行 */
	public static final String SYNCTYPE_YES = "synchronous";

	/** 同步类型:异步执行 */
	public static final String SYNC_NO = "asynchronous";

	/** 同步类型:同步转异步执行 */
	public static final String SYN_BY_ASY = "synbyasy";

	/** 表单字段操作类型:只读 */
	public static final String FORMFIELD_ACCESSTYPE_READ = "read";

	/** 表单字段操作类型:可读可写 */
	public static final String FORMFIELD_ACCESSTYPE_READWRITE = "read-write";

	/** 参与者类型：机构用户列表 */
	public static final String PARTICIPANTINFO_PARTICIPANTTYPE_ORGANIZATION =
			"organization-list";

	/** 参与者类型：流程实例发起人 */
	public static final String PARTICIPANTINFO_PARTICIPANTTYPE_PROCESSSTARTER =
			"process-starter";

	/** 参与者类型：执行过活动的用户 */
	public static final String PARTICIPANTINFO_PARTICIPANTTYPE_ACTIVITYEXECUTER =
			"act-executer";

	/** 参与者类型：相关数据 */
	public static final String PARTICIPANTINFO_PARTICIPANTTYPE_RELATIVEDATA =
			"relevantdata";

	/** 参与者类型：规则 */
	public static final String PARTICIPANTINFO_PARTICIPANTTYPE_RULE =
			"rulelogic";

	/** 参与者列表类型：应用工具 */
	public static final String PARTICIPANTINFO_PARTICIPANTLIST_TYPE_TOOLAPP =
			"toolapp";

	/** 参与者列表类型：相关数据 */
	public static final String PARTICIPANTINFO_PARTICIPANTLIST_TYPE_RELDATA =
			"reldata";

	/** 参与者列表分隔符 */
	public static final String PARTICIPANTINFO_PARTICIPANTLIST_SPLIT_ORG_POS =
			".";

	/** 工作项数量控制策略：相关设定 */
	public static final String WORKITEM_WORKITEMNUMSTRATEGY_DESIGNAGE =
			"designate";

	/** 工作项数量控制策略：相关数据 */
	public static final String WORKITEM_WORKITEMNUMSTRATEGY_RELEVANTDATA =
			"relevantdata";

	/** 工作项数量控制策略：操作者数量 */
	public static final String WORKITEM_WORKITEMNUMSTRATEGY_OPERATORNUMBER =
			"operator-number";

	/** 工作项数量控制策略：参与者数量 */
	public static final String WORKITEM_WORKITEMNUMSTRATEGY_PARTICIPANTNUMBER =
			"participant-number";

	/** 工作项结束规则：全部完成 */
	public static final String WORKITEM_FINISHRULE_ALL = "all";

	/** 工作项结束规则：完成百分比指定个 */
	public static final String WORKITEM_FINISHRULE_SPECIFYPERCENT =
			"specifyPercent";

	/** 工作项结束规则：完成个数 */
	public static final String WORKITEM_FINISHRULE_SPECIFYNUM = "specifyNum";

	/** 工作项创建顺序：同时 */
	public static final String WORKITEM_WICREATEORDER_SAME = "at_the_same_time";

	/** 工作项创建顺序：逐个 */
	public static final String WORKITEM_WICREATEORDER_ONEBYONE =
			"one_by_one";

	/** 自动程序调用类型：服务组件 */
	public static final String AUTO_INVOKETYPE_SERVICE = "service-component";

	/** 自动程序调用类型：逻辑流 */
	public static final String AUTO_INVOKETYPE_LOGICFLOW = "logic-flow";

	/** 自动程序调用类型：直接调用 */
	public static final String AUTO_INVOKETYPE_POJO = "pojo";

	/** 自动程序调用类型：业务逻辑代码 */
	public static final String AUTO_INVOKETYPE_BUSINESSLOGIC =
			"business-logic";
	
	/** 自动程序调用类型：计算组件 */
	public static final String AUTO_INVOKETYPE_COMPUTELOGIC =
		"compute-logic";

	/** 自动程序执行类型:同步执行 */
	public static final String TOOLAPP_SYNCTYPE_YES = "synchronous";

	/** 自动程序执行类型:异步执行 */
	public static final String TOOLAPP_SYNC_NO = "asynchronous";

	/** 自动程序执行类型:同步转异步执行 */
	public static final String TOOLAPP_SYNC_BY_ASYNC = "synbyasy";

	/** 参数模式：参数 */
	public static final String PARAMETER_MODE_PARAMETER = "parameter";

	/** 参数模式：结果 */
	public static final String PARAMETER_MODE_RESULT = "result";

	/** 转移条件运算操作符：等于 */
	public static final String TRANSITION_CONDITIONTYPE_EQ = "EQ";

	/** 转移条件运算操作符：大于 */
	public static final String TRANSITION_CONDITIONTYPE_GT = "GT";

	/** 转移条件运算操作符：小于 */
	public static final String TRANSITION_CONDITIONTYPE_LT = "LT";

	/** 转移条件运算操作符：大于等于 */
	public static final String TRANSITION_CONDITIONTYPE_GE = "GE";

	/** 转移条件运算操作符：小于等于 */
	public static final String TRANSITION_CONDITIONTYPE_LE = "LE";

	/** 转移条件运算操作符：不等于 */
	public static final String TRANSITION_CONDITIONTYPE_NE = "NE";

	/** 转移对象条件运算符：不等于 */
	public static final String TRANSITION_CONDITIONTYPE_OBJ_NOT_EQUAL =
			"not-equal";

	/** 转移对象条件运算符：等于 */
	public static final String TRANSITION_CONDITIONTYPE_OBJ_EQUAL = "equal";

	/** 转移对象条件运算符：为空 */
	public static final String TRANSITION_CONDITIONTYPE_OBJ_IS_NULL =
			"is-null";

	/** 转移对象条件运算符：不为空 */
	public static final String TRANSITION_CONDITIONTYPE_OBJ_NOT_NULL =
			"not-null";

	/** 转移对象条件运算符：为空或null */
	public static final String TRANSITION_CONDITIONTYPE_OBJ_IS_NULLOREMPTY =
			"null-empty";

	/** 转移对象条件运算符：不为空也不为null */
	public static final String TRANSITION_CONDITIONTYPE_OBJ_NOT_NULLOREMPTY =
			"not-null-empty";

	/** 比较对象类型：常量 */
	public static final String TRANSITION_RIGHTVALUETYPE_CONSTANT = "constant";

	/** 比较对象类型：变量 */
	public static final String TRANSITION_RIGHTVALUETYPE_VARIABLE = "variable";

	/** 工作项服务类型：表示层处理逻辑 */
	public static final String MANUALINFO_URLTYPE_PRESENTATIONLOGIC =
			"presentation-logic";

	/** 工作项服务类型：web */
	public static final String MANUALINFO_URLTYPE_WEBPAGE = "webpage";

	/** 工作项服务类型：其他 */
	public static final String MANUALINFO_URLTYPE_OTHER = "other";

	/** 工作项服务类型：pageflow */
	public static final String MANUALINFO_URLTYPE_PAGEFLOW = "pageflow";

	/** 自由跳转范围策略：流程内 */
	public static final String FREEACTIVITYINFO_FREERANGESTRATEGY_FREEWITHINPROCESS =
			"freeWithinProcess";

	/** 自由跳转范围策略：活动列表 */
	public static final String FREEACTIVITYINFO_FREERANGESTRATEGY_FREEWITHINACTIVITYLIST =
			"freeWithinActivityList";

	/** 自由跳转范围策略：后续活动 */
	public static final String FREEACTIVITYINFO_FREERANGESTRATEGY_FREEWITHINNEXTACTIVITES =
			"freeWithinNextActivites";

	/** 启动活动策略：激活规则，直接执行 */
	public static final String STARTACTIVITYSTRATEGY_ACTIVATERULE_DIRECTRUNNING =
			"directRunning";

	/** 启动活动策略：激活规则，等待激活 */
	public static final String STARTACTIVITYSTRATEGY_ACTIVATERULE_WAITINGACTIVITION =
			"waitingActivition";

	/** 启动活动策略：激活规则，由应用程序决定 */
	public static final String STARTACTIVITYSTRATEGY_ACTIVATERULE_STARTSTRATEGYBYAPP =
			"startStrategybyApp";

	/** 启动活动策略：重启规则，重启策略 */
	public static final String STARTACTIVITYSTRATEGY_RESTARTRULE_RESTART =
			"restart";

	/** 启动活动策略：重启规则，不启动策略 */
	public static final String STARTACTIVITYSTRATEGY_RESTARTRULE_UNSTART =
			"unstart";

	/** 启动活动策略：重启规则，调过规则 */
	public static final String STARTACTIVITYSTRATEGY_RESTARTRULE_SKIP =
			"skip";

	/** 流程定义启动类型：无限制 */
	public static final String WFPROCESS_PROCESSSTARTERTYPE_ALL = "all";

	/** 流程定义启动类型：机构用户列表 */
	public static final String WFPROCESS_PROCESSSTARTERTYPE_ORGANIZATION =
			"organization-list";

	/** 允许代理模式 不允许 */
	public static final String ALLOWAGENT_FALSE = "false";

	/** 允许代理模式 允许 */
	public static final String ALLOWAGENT_TRUE = "true";

	/** 形式参数数据目录:基本类型 */
	public static final String FORMAL_DATACATALOG_PRIMITIVE = "primitive";

	/** 形式参数数据目录:数据对象 */
	public static final String FORMAL_DATACATALOG_SDO = "sdo";

	/** 形式参数数据目录:Java类 */
	public static final String FORMAL_DATACATALOG_POJO = "pojo";

	/** 形式参数数据目录:元数据节点 */
	public static final String FORMAL_DATACATALOG_NODE = "node";

	/** 实际参数数据类型:常量 */
	public static final String ACTUAL_DATATYPE_CONSTANT = "constant";

	/** 实际参数数据类型:变量 */
	public static final String ACTUAL_DATATYPE_VARIABLE = "variable";

	/** 实际参数数据类型:表达式 */
	public static final String ACTUAL_DATATYPE_EXPRESSION = "expression";

	/** 转移条件复杂条件类型：java */
	public static final String TRANSITION_COMPLEXCONDITIONTYPE_JAVA = "java";

	/** 转移条件复杂条件类型：eos */
	public static final String TRANSITION_COMPLEXCONDITIONTYPE_EOS = "eos5";
	
	/** 转移条件条件类型 : 简单条件 */
	public static final String TRANSITION_CONDITION_TYPE_SIMPLE = "simpleCondition";
	
	/** 转移条件条件类型 : 复杂条件 */
	public static final String TRANSITION_CONDITION_TYPE_COMPLEX = "complexCondition";
	
	/** 特殊转移: join */
	public static final String TRANSACTION_TYPE_JOIN = "join";
	
	/** 特殊转移: suspend */
	public static final String TRANSACTION_TYPE_SUSPEND = "suspend";
	
	/** Transaction split : true */
	public static final String TRANSACTION_SPLIT_TRUE = "true";
	
	/** Transaction split : false */
	public static final String TRANSACTION_SPLIT_FALSE = "false";
	
	/** 系统内部变量 : 本流程*/
	public static final String INTERNAL_VARIABLE_PROCESS = "thisProcessInst";

	/** 系统内部变量 : 本活动*/
	public static final String INTERNAL_VARIABLE_ACTIVITY = "thisActivityInst";

	/** 系统内部变量 : 本工作项*/
	public static final String INTERNAL_VARIABLE_WORKITEM = "thisWorkItem";

	/** 系统内部变量 : 上层流程*/
	public static final String INTERNAL_VARIABLE_PARENTCONTEXT = "parentContext";
	
	/** 系统内部变量 : 系统流程*/
	public static final String INTERNAL_VARIABLE_SYSCONTEXT = "systemContext";
	
	/** 系统内部变量 ： 循环变量 */
	public static final String INTERNAL_VARIABLE_ITERATION = "iteration";
	
	/** 自动程序调用异常类型 ： 自动回退*/
	public static final String TOOLAPP_EXCEPTION_ROLLBACK = "rollback";
	
	/** 自动程序调用异常类型 ： 忽略异常*/
	public static final String TOOLAPP_EXCEPTION_IGNORE = "ignore";
	
	/** 自动程序调用异常类型 ： 中断流程*/
	public static final String TOOLAPP_EXCEPTION_INTERRUPT = "interrupt";

	/** 自动程序调用异常类型 ： 自动回退至指定活动*/
	public static final String TOOLAPP_EXCEPTION_AUTO_BACK = "auto-backact";
	
	/** 自动程序调用异常类型 ： 自动跳转至指定活动*/
	public static final String TOOLAPP_EXCEPTION_AUTO_JUMP = "auto-freejump";
	
	/** 自动程序调用异常类型 ： 触发指定自动程序*/
	public static final String TOOLAPP_EXCEPTION_AUTO_APPLICATION = "auto-application";
		
	/** 回退重启参与者 ： 初始参与者*/
	public static final String MANUALINFO_RESTART_PARTICIPANT_ORIGINAL = "originalParticipant";
	
	/** 回退重启参与者 ： 最后处理人*/
	public static final String MANUALINFO_RESTART_PARTICIPANT_FINAL = "finalParticipant";
	
	/** 触发类型 : 流程执行前 */
	public static final String TRIGGETYPE_PROC_BEFORE_START = "before-start-proc";
	
	/** 触发类型 : 流程开始后 */
	public static final String TRIGGETYPE_PROC_AFTER_START = "after-start-proc";
	
	/** 触发类型 : 流程结束前 */
	public static final String TRIGGETYPE_PROC_BEFORE_FINISH = "before-finish-proc"; 
	
	/** 触发类型 : 流程结束后 */
	public static final String TRIGGETYPE_PROC_AFTER_FINISH = "after-finish-proc";
	
	/** 触发类型 : 流程恢复后 */
	public static final String TRIGGETYPE_PROC_AFTER_RESUME = "after-resume-proc";	
	
	/** 触发类型 : 流程挂起后 */
	public static final String TRIGGETYPE_PROC_AFTER_SUSPEND = "after-suspend-proc";
	
	/** 触发类型 : 流程超时执行后 */
	public static final String TRIGGETYPE_PROC_AFTER_TIMEOUT = "after-timeout-proc" ;
	
	/** 触发类型 : 流程预警触发后 */
	public static final String TRIGGETYPE_PROC_AFTER_REMIND = "after-remind-proc" ;
	
	/** 触发类型 : 活动执行前 */
	public static final String TRIGGETYPE_ACT_BEFORE_START = "before-start-act";
	
	/** 触发类型 : 活动执行后 */
	public static final String TRIGGETYPE_ACT_AFTER_START = "after-start-act";
	
	/** 触发类型 : 活动完成前 */
	public static final String TRIGGETYPE_ACT_BEFORE_FINISH = "before-finish-act";
	
	/** 触发类型 : 活动完成后 */
	public static final String TRIGGETYPE_ACT_AFTER_FINISH = "after-finish-act"; 
	
	/** 触发类型 : 活动恢复后 */
	public static final String TRIGGETYPE_ACT_AFTER_RESUME = "after-resume-act";
	
	/** 触发类型 : 活动挂起后 */
	public static final String TRIGGETYPE_ACT_AFTER_SUSPEND = "after-suspend-act";
	
	/** 触发类型 : 工作项创建后 */
	public static final String TRIGGETYPE_WI_AFTER_CREATE = "after-create-wi";
	
	/** 触发类型 : 工作项领取后 */
	public static final String TRIGGETYPE_WI_AFTER_GET = "after-get-wi";
	
	/** 触发类型 : 工作项取消领取后 */
	public static final String TRIGGETYPE_WI_AFTER_CANCEL_GET = "after-cancel-wi";
	
	/** 触发类型 : 工作项完成前 */
	public static final String TRIGGETYPE_WI_BEFORE_FINISH = "before-finish-wi";
	
	/** 触发类型 : 工作项完成后 */
	public static final String TRIGGETYPE_WI_AFTER_FINISH = "after-finish-wi";
	
	/** 触发类型 : 工作项恢复后 */
	public static final String TRIGGETYPE_WI_AFTER_RESUME = "after-resume-wi";
	
	/** 触发类型 : 工作项挂起后 */
	public static final String TRIGGETYPE_WI_AFTER_SUSPEND = "after-suspend-wi";
	
	/** 触发类型 : 工作项超时执行后 */
	public static final String TRIGGETYPE_WI_AFTER_TIMEOUT = "after-timeout-wi" ; 
	
	/** 触发类型 : 工作项预警触发后 */
	public static final String TRIGGETYPE_WI_AFTER_REMIND = "after-remind-wi" ; 
	
}
