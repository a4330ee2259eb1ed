/*
 * Names the key for each kind of workflow record and declares calls that each return the next long
 * id, either for a fixed kind or for any key name.
 */
package com.peldelia.workflow.service.unique;

public interface IUniqueService {
	/**
	 * Each PK_ value is a key name; all fields in an interface are implicitly public static final,
	 * with or without those words.
	 */
	static final String PK_WFTimer = "timerID";

	static final String PK_WFActivityInstance = "activityInstID";

	static final String PK_WFAuditLog = "auditID";

	static final String PK_WFProcessControl = "controlItemID";

	static final String PK_WFProcessDefine = "processDefID";

	static final String PK_WFTempProcessDefine = "tempProcessDefID";

	static final String PK_WFProcessInstance = "processInstID";

	static final String PK_WFTransition = "transitionID";

	static final String PK_WFWIParticipant = "WIParticID";

	static final String PK_WFWorkItem = "workItemID";

	String PK_WFTransCtrl = "transCtrlID";

	String PK_WFAgent = "agentID";

	String PK_WFAgentItem = "agentItemID";

	/**
	 * Same string as PK_WFProcessInstance, so both names address the same key.
	 */
	String PK_WFProcessInstAttr = "processInstID";

	String PK_WFPersonInfo = "personID";

	String PK_WFAgentScope = "agentScopeID";

	String PK_WFRelativeData = "relDataID";

	String PK_WFAuditRecord = "auditRecordID";

	/**
	 * Generic form that takes a key name directly; the fixed-kind getters need no argument.
	 */
	long getNextKeyValue(String keyID);

	long getNextProcessInstID();

	/**
	 * get activity instance id
	 */
	long getNextActivityInstID();

	/**
	 * Return the next new Work Item id.
	 */
	long getNextWorkItemID();

	/**
	 * Return the next new participant id.
	 */
	long getNextWIParticiID();

	/**
	 * Return the next new transition id.
	 */
	long getNextTransitionID();

	/**
	 * Return the next new transition control id.
	 */
	long getNextTransCtrlID();

	long getNextTimerID();

	long getNextProcessDefID();

	long getNextAuditLogID();

	long getNextAgentID();

	long getNextAgentItemID();

	long getNextAgentScope();

	long getNextRelDataID();

	long getNextAuditRecordID();

	long getNextShortProcesInstID();

}
