/*
 * Shared names for the workflow data-access layer. These are table names (T_), history-table
 * counterparts (T_H_), view names (V_), column names (C_), a sort column, an int sentinel and
 * three strategy codes.
 */
package com.peldelia.workflow.service.das.model;

public interface DASConst {

	String T_WFProcessDefine = "WFProcessDefine";

	String T_WFActivityInstance = "WFActivityInst";

	/**
	 * Each T_H_ constant names the history table paired with the running table of the same suffix.
	 */
	String T_H_WFActivityInstance = "WF_H_ActivityInst";

	String T_WFAuditLog = "WFAuditLog";

	String T_WFProcessControl = "WFProcessControl";

	String T_WFProcessInstance = "WFProcessInst";

	String T_H_WFProcessInstance = "WF_H_ProcessInst";

	String T_WFProcessInstAttr = "WFProcessInstAttr";

	String T_WFTransition = "WFTransition";

	String T_WFWIParticipant = "WFWIParticipant";

	String T_H_WFWIParticipant = "WF_H_WIParticipant";

	String T_WFWorkItem = "WFWorkItem";

	String T_H_WFWorkItem = "WF_H_WorkItem";

	String T_WFTimer = "WFTimer";

	String T_WFTransCtrl = "WFTransCtrl";

	String T_WFAgent = "WFAgent";

	String T_WFAgentItem = "WFAgentItem";

	String T_WFAgentScope = "WFAgentScope";

	String T_WFPersonInfo = "WFPersonInfo";

	String V_WFActivityInst = "WFActivityInstView";

	String V_WFWorkItem = "WFWorkItemView";

	String V_WFProcessInst = "WFProcessInstView";

	/**
	 * Column names are grouped by table prefix. Several of them map to the same "currentState"
	 * column in different tables.
	 */
	String C_WFProcDef_PROCESSDEFNAME = "processDefName";

	String C_WFProcDef_PROCESSDEFCONTENT = "processDefContent";

	String C_WFProcDef_CURRENTFLAG = "currentFlag";

	String C_WFProcDef_PACKAGEID = "packageID";

	String C_WFProcInst_RELATEDATA_VCHR = "relateDataVChr";

	String C_WFProcInst_RELATEDATA = "relateData";

	String C_WFProcessInst_ATTRDATA = "attribute";

	String C_WFProcInst_CURRENTSTATE = "currentState";

	String C_WFProcessinst_PROCESSDEFID = "processDefID";

	String C_WFTimer_TIMERTYPE = "timerType";

	String C_WFTimer_TIMERKIND = "timerKind";

	String C_WFTimer_CURRENTSTATE = "currentState";

	String C_WFTimer_OBJECTID = "objectID";

	String C_WFActivityInstance_CURRENTSTATE = "currentState";

	String C_WFActivityInstance_PROCESSINSID = "processInstID";

	String C_WFActivityInstance_ACTIVITYDEFID = "activityDefID";

	String C_WFWorkItem_CURRENTSTATE = "currentState";

	String ORDER_BYENDTIME = "endTime";

	String C_WFProcInst_ISTIMEOUT = "isTimeOut";

	/**
	 * Equals Integer.MIN_VALUE + 1.
	 */
	int NEGLECT_INT_VALUE = -2147483647;

	/**
	 * Strategy codes are distinct values 0, 1 and 2, and the name of each says which table set it
	 * covers: running, history or both.
	 */
	int STRATEGY_RUNNING = 0;

	int STRATEGY_HISTORY = 1;

	int STRATEGY_BOTH = 2;

}
