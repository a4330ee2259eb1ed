package com.peldelia.workflow.api;

/**
 * The PK_* values name the key columns passed to getNextKeyValue. PK_WFProcessInstance and
 * PK_WFProcessInstAttr are both "processInstID", so the two share one key name.
 */
public interface IUniqueService {

	/** key for timerID */
	public static final String PK_WFTimer = "timerID";
	/** key for activityInstID */
	public static final String PK_WFActivityInstance = "activityInstID";
	/** key for auditLogID */
	public static final String PK_WFAuditLog = "auditID";
	/** key for controlItemID */
	public static final String PK_WFProcessControl = "controlItemID";
	/** key for processDefineID */
	public static final String PK_WFProcessDefine = "processDefID";
	/** key for processInstID */
	public static final String PK_WFProcessInstance = "processInstID";
	/** key for transitionID */
	public static final String PK_WFTransition = "transitionID";
	/** key for WIParticID */
	public static final String PK_WFWIParticipant = "WIParticID";
	/** key for workItemID */
	public static final String PK_WFWorkItem = "workItemID";
	/** key for transitionControlID */
	public static final String PK_WFTransCtrl = "transCtrlID";
	/** key for agentID */
	public static final String PK_WFAgent = "agentID";
	/** key for agentItemID */
	public static final String PK_WFAgentItem = "agentItemID";
	/** key for processInstID */
	public static final String PK_WFProcessInstAttr = "processInstID";
	/** key for personID */
	public static final String PK_WFPersonInfo = "personID";
	/** key for agentScopeID */
	public static final String PK_WFAgentScope = "agentScopeID";
	/** key for relDataID */
	public static final String PK_WFRelativeData = "relDataID";
	/** key for auditRecordID */
	public static final String PK_WFAuditRecord = "auditRecordID";

	/**
	 * 得到下一个keyName对应的key的值
	 */
	public long getNextKeyValue(String keyName);

	/**
	 * 分配流程实例的id
	 * 
	 * @return 下一个流程实例id
	 */
	public long getNextProcessInstID();

	/**
	 * 分配活动实例的id
	 */
	public long getNextActivityInstID();

	/**
	 * 分配任务实例id
	 */
	public long getNextWorkItemID();

	/**
	 * 分配工作项参与者id
	 */
	public long getNextWIParticiID();

	/**
	 * 分配活动实例转向控制id
	 */
	public long getNextTransitionID();

	/**
	 * 分配路由控制id
	 */
	public long getNextTransCtrlID();

	/**
	 * 定时器表
	 */
	public long getNextTimerID();

	/**
	 * 流程定义id
	 */
	public long getNextProcessDefID();

	/**
	 * 审计日志id
	 */
	public long getNextAuditLogID();

	/**
	 * 委托人id
	 */
	public long getNextAgentID();

	/**
	 * 委托人项id
	 */
	public long getNextAgentItemID();

	/**
	 * 委托人范围id
	 */
	public long getNextAgentScope();

	/**
	 * 流程关联数据id
	 */
	public long getNextRelDataID();

	/**
	 * 查询流程实例审计记录id
	 */
	public long getNextAuditRecordID();
}
