package com.peldelia.workflow.commons.upgrade.version;

/**
 * 从工作流1.0版本升级至2.0版本时<br>
 * 需要执行的SQL语句<br>
 *
 */
public class V10to20DDLConfig {
	
	/**初始化基础数据的SQL语句（数据字典等）**/
	static String[][] initDataSql={

		//增加了一个新的状态:待激活
		{"INSERT INTO BNDICT_T_Dictionary (businTypeID, businID, businName, status)"+
		"\tVALUES ('WFDICT_ActivityState' ,'10' ,'待激活' ,'0')","false"},

		//删除原有的流程启动者类型数据字典
		{"DELETE FROM BNDICT_T_Dictionary where businTypeID='WFDICT_ProcStarterType'","false"},
		{"DELETE FROM BNDICT_T_BusinType where businTypeID='WFDICT_ProcStarterType'","false"},
		//增加"流程启动者"类型数据字典
		{"INSERT INTO BNDICT_T_BusinType (\t   businTypeID, businTypeName)"+
		"\tVALUES ('WFDICT_ProcStarterType', '流程启动者')","true"},
		{"INSERT INTO BNDICT_T_Dictionary (\t   businTypeID, businID, businName, status)"+
		"\tVALUES ('WFDICT_ProcStarterType' ,'all' , '任意人员启动','0')","true"},
		{"INSERT INTO BNDICT_T_Dictionary (\t   businTypeID, businID, businName, status)"+
		"\tVALUES ('WFDICT_ProcStarterType' ,'organization' ,'组织机构' ,'0')","true"},

		//增加流程发布管理菜单
		{"INSERT INTO EOSMenu ( menuID, menuName, menuAction, menuLabel, menuView, isLeaf, menuLevel, rootID,"+
		"parentsID, displayOrder, inputValue, inputKey )"+
		" VALUES ('WF5_003_005', '流程发布管理', 'WFCOMMON.pr_automata.next.do?nextPage=WFPUBMGR/page/processPublishManage_independent.jsp',"+
		" '流程发布管理', NULL, 'Y', 2, NULL, 'WF5_003', 3, NULL, NULL)","false"},
		//增加角色菜单映射
		{"INSERT INTO EOSRoleMenu (menuID,roleID)"+
		"\tVALUES('WF5_003_005','rolea')","false"}
	};
		
	/**针对Oracle数据库的ddl**/
	static String[][] oraSql={
		{"DROP TABLE WFAgent cascade constraints", "false"},
		{"CREATE TABLE WFAgent(\n"+
		 "agentID\t\t \tNUMBER\tNOT NULL,\n"+
		 "agentFrom\t \tVARCHAR2(64),\n"+
		 "agentTo\t\t \tVARCHAR2(64),\n"+
		 "processDefName\tVARCHAR2(64),\n"+
	 	 "activityDefID\tVARCHAR2(64),\n"+
	 	 "agentCause\t\tVARCHAR2(512),\n"+
	 	 "operator\t\tVARCHAR2(64),\n"+
	 	 "planStartTime\tDate,\n"+
		 "planEndTime\t\tDate,\n"+
		 "startTime\t\tDate,\n"+
		 "endTime\t\tDate,\n"+
		 "agentStatus\t\tVARCHAR2(4),\n"+
		 "extend1\t\tVARCHAR2(64),\n"+
		 "extend2\t\tVARCHAR2(64),\n"+
		 "constraint PK_WFAgent primary key (agentID)\n"+
		 ")", "true"},
		
		{"DROP TABLE WFProcessInstAttr cascade constraints", "false"},
		{"CREATE TABLE WFProcessInstAttr(\n"+
		 "processInstID\t\t   NUMBER\tNOT NULL,\n"+
		 "attribute\t\t\t   long,\n"+
		 "extend1\t\t\t\t   VARCHAR2(64),\n"+
		 "extend2\t\t\t\t   VARCHAR2(64),\n"+
		 "extend3\t\t\t\t   VARCHAR2(64),\n"+
		 "constraint PK_WFProcInstAttr primary key (processInstID)\n"+
		 ")", "true"},
		 
		{"DROP TABLE WF_H_ProcessInstAttr cascade constraints", "false"},
		{"CREATE TABLE WF_H_ProcessInstAttr(\n"+
		 "processInstID\t\t   NUMBER\tNOT NULL,\n"+
		 "attribute\t\t\t   long,\n"+
		 "extend1\t\t\t\t   VARCHAR2(64),\n"+
		 "extend2\t\t\t\t   VARCHAR2(64),\n"+
		 "extend3\t\t\t\t   VARCHAR2(64),\n"+
		 "constraint PK_WFHProcInstAttr primary key (processInstID)\n"+
		 ")", "true"},
		 
		{"ALTER TABLE\tWFWorkItem ADD processInstName VARCHAR2(64)","false"},
		{"ALTER TABLE\tWFWorkItem ADD activityInstName VARCHAR2(64)","false"},
		{"ALTER TABLE\tWFWorkItem ADD processDefID NUMBER","false"},
		{"ALTER TABLE\tWFWorkItem ADD processDefName VARCHAR2(64)","false"},
		{"ALTER TABLE\tWFWorkItem ADD processChName VARCHAR2(64)","false"},
		{"ALTER TABLE\tWFWorkItem ADD activityDefID VARCHAR2(64)","false"},
		
		{"ALTER TABLE\tWF_H_WorkItem ADD processInstName VARCHAR2(64)","false"},
		{"ALTER TABLE\tWF_H_WorkItem ADD activityInstName VARCHAR2(64)","false"},
		{"ALTER TABLE\tWF_H_WorkItem ADD processDefID NUMBER","false"},
		{"ALTER TABLE\tWF_H_WorkItem ADD processDefName VARCHAR2(64)","false"},
		{"ALTER TABLE\tWF_H_WorkItem ADD processChName VARCHAR2(64)","false"},
		{"ALTER TABLE\tWF_H_WorkItem ADD activityDefID VARCHAR2(64)","false"},
		
		{"CREATE INDEX IDX_WFWORKITEM_STATE   ON WFWorkItem(currentState)","false"},
		{"CREATE INDEX IDX_WFWORKITEM_PARTICI ON WFWorkItem(participant)","false"},
		{"CREATE INDEX IDX_WFWIPARTIC_WIID    ON WFWIParticipant(workItemID)","false"},
		{"CREATE INDEX IDX_WFHWORKITEM_PARTIC ON WF_H_WorkItem(participant)","false"},
		
		{"Drop INDEX WF_IDX_H_Part_Type","false"},
		{"Drop INDEX WF_IDX_Part_Type","false"},
		{"CREATE INDEX WF_IDX_Part_Type ON WFWIParticipant(participantType\tASC,participant\tASC)","false"},
		{"CREATE INDEX WF_IDX_H_Part_Type ON WF_H_WIParticipant(participantType\tASC,participant\tASC)","false"}
		};
		
		/**针对DB2数据库的ddl**/
		static String[][] db2Sql={
		{"DROP TABLE WFAgent", "false"},
		{"CREATE TABLE WFAgent(\n"+
		 "agentID\t\tDECIMAL(18, 0)\tNOT NULL,\n"+
		 "agentFrom\t \tVARCHAR(64),\n"+
		 "agentTo\t\tVARCHAR(64),\n"+
		 "processDefName\tVARCHAR(64),\n"+
	 	 "activityDefID\tVARCHAR(64),\n"+
	 	 "agentCause\t\tVARCHAR(512),\n"+
	 	 "operator\t\tVARCHAR(64),\n"+
	 	 "planStartTime\tTIMESTAMP,\n"+
		 "planEndTime\t\tTIMESTAMP,\n"+
		 "startTime\t\tTIMESTAMP,\n"+
		 "endTime\t\tTIMESTAMP,\n"+
		 "agentStatus\t\tVARCHAR(4),\n"+
		 "extend1\t\tVARCHAR(64),\n"+
		 "extend2\t\tVARCHAR(64),\n"+
		 "constraint PK_WFAgent primary key (agentID)\n"+
		 ")", "true"},
		
		{"DROP TABLE WFProcessInstAttr", "false"},
		{"CREATE TABLE WFProcessInstAttr(\n"+
		 "processInstID\t\t   DECIMAL(18, 0)\tNOT NULL,\n"+
		 "attribute\t\t\t   CLOB,\n"+
		 "extend1\t\t\t   VARCHAR(64),\n"+
		 "extend2\t\t\t   VARCHAR(64),\n"+
		 "extend3\t\t\t   VARCHAR(64),\n"+
		 "constraint PK_WFProcInstAttr primary key (processInstID)\n"+
		 ")", "true"},
		 
		{"DROP TABLE WF_H_ProcessInstAttr", "false"},
		{"CREATE TABLE WF_H_ProcessInstAttr(\n"+
		 "processInstID\t\t   DECIMAL(18, 0)\tNOT NULL,\n"+
		 "attribute\t\t\t   CLOB,\n"+
		 "extend1\t\t\t   VARCHAR(64),\n"+
		 "extend2\t\t\t   VARCHAR(64),\n"+
		 "extend3\t\t\t   VARCHAR(64),\n"+
		 "constraint PK_WFHProcInstAttr primary key (processInstID)\n"+
		 ")", "true"},
		 
		{"ALTER TABLE\tWFWorkItem ADD processInstName VARCHAR(64)","false"},
		{"ALTER TABLE\tWFWorkItem ADD activityInstName VARCHAR(64)","false"},
		{"ALTER TABLE\tWFWorkItem ADD processDefID DECIMAL(18, 0)","false"},
		{"ALTER TABLE\tWFWorkItem ADD processDefName VARCHAR(64)","false"},
		{"ALTER TABLE\tWFWorkItem ADD processChName VARCHAR(64)","false"},
		{"ALTER TABLE\tWFWorkItem ADD activityDefID VARCHAR(64)","false"},
		
		{"ALTER TABLE\tWF_H_WorkItem ADD processInstName VARCHAR(64)","false"},
		{"ALTER TABLE\tWF_H_WorkItem ADD activityInstName VARCHAR(64)","false"},
		{"ALTER TABLE\tWF_H_WorkItem ADD processDefID DECIMAL(18, 0)","false"},
		{"ALTER TABLE\tWF_H_WorkItem ADD processDefName VARCHAR(64)","false"},
		{"ALTER TABLE\tWF_H_WorkItem ADD processChName VARCHAR(64)","false"},
		{"ALTER TABLE\tWF_H_WorkItem ADD activityDefID VARCHAR(64)","false"},
		
		{"CREATE INDEX IDX_STATE   ON WFWorkItem(currentState)","false"},
		{"CREATE INDEX IDX_PARTICI ON WFWorkItem(participant)","false"},
		{"CREATE INDEX IDX_WIID    ON WFWIParticipant(workItemID)","false"},
		{"CREATE INDEX IDX_PARTIC ON WF_H_WorkItem(participant)","false"},
		
		{"Drop INDEX WF_IDX_Part_Type","false"},
		{"Drop INDEX WF_IDX_H_Part_Type","false"},
		{"CREATE INDEX WF_IDX_Part_Type ON WFWIParticipant(participantType\tASC,participant\tASC)","false"},
		{"CREATE INDEX WF_IDX_H_Part_Type ON WF_H_WIParticipant(participantType\tASC,participant\tASC)","false"}
		};
		
		/**针对SQL Server数据库的ddl**/
		static String[][] sqlSvr={
		{"DROP TABLE WFAgent", "false"},
		{"CREATE TABLE WFAgent(\n"+
		 "agentID\t\tdecimal(18, 0)\tNOT NULL,\n"+
		 "agentFrom\t \tnvarchar(64),\n"+
		 "agentTo\t\tnvarchar(64),\n"+
		 "processDefName\tnvarchar(64),\n"+
	 	 "activityDefID\tnvarchar(64),\n"+
	 	 "agentCause\t\tnvarchar(512),\n"+
	 	 "operator\t\tnvarchar(64),\n"+
	 	 "planStartTime\tdatetime,\n"+
		 "planEndTime\t\tdatetime,\n"+
		 "startTime\t\tdatetime,\n"+
		 "endTime\t\tdatetime,\n"+
		 "agentStatus\t\tnvarchar(4),\n"+
		 "extend1\t\tnvarchar(64),\n"+
		 "extend2\t\tnvarchar(64),\n"+
		 "constraint PK_WFAgent primary key (agentID)\n"+
		 ")", "true"},
		 
		{"DROP TABLE WFProcessInstAttr", "false"},
		{"CREATE TABLE WFProcessInstAttr(\n"+
		 "processInstID\t\t   decimal(18, 0)\tNOT NULL,\n"+
		 "attribute\t\t\t   ntext,\n"+
		 "extend1\t\t\t   nvarchar(64),\n"+
		 "extend2\t\t\t   nvarchar(64),\n"+
		 "extend3\t\t\t   nvarchar(64),\n"+
		 "constraint PK_WFProcInstAttr primary key (processInstID)\n"+
		 ")", "true"},
		 
		{"DROP TABLE WF_H_ProcessInstAttr", "false"},
		{"CREATE TABLE WF_H_ProcessInstAttr(\n"+
		 "processInstID\t\t   decimal(18, 0)\tNOT NULL,\n"+
		 "attribute\t\t\t   ntext,\n"+
		 "extend1\t\t\t   nvarchar(64),\n"+
		 "extend2\t\t\t   nvarchar(64),\n"+
		 "extend3\t\t\t   nvarchar(64),\n"+
		 "constraint PK_WFHProcInstAttr primary key (processInstID)\n"+
		 ")", "true"},
		
		{"ALTER TABLE\tWFWorkItem ADD processInstName nvarchar(64)","false"},
		{"ALTER TABLE\tWFWorkItem ADD activityInstName nvarchar(64)","false"},
		{"ALTER TABLE\tWFWorkItem ADD processDefID DECIMAL(18, 0)","false"},
		{"ALTER TABLE\tWFWorkItem ADD processDefName nvarchar(64)","false"},
		{"ALTER TABLE\tWFWorkItem ADD processChName nvarchar(64)","false"},
		{"ALTER TABLE\tWFWorkItem ADD activityDefID nvarchar(64)","false"},
		
		{"ALTER TABLE\tWF_H_WorkItem ADD processInstName nvarchar(64)","false"},
		{"ALTER TABLE\tWF_H_WorkItem ADD activityInstName nvarchar(64)","false"},
		{"ALTER TABLE\tWF_H_WorkItem ADD processDefID DECIMAL(18, 0)","false"},
		{"ALTER TABLE\tWF_H_WorkItem ADD processDefName nvarchar(64)","false"},
		{"ALTER TABLE\tWF_H_WorkItem ADD processChName nvarchar(64)","false"},
		{"ALTER TABLE\tWF_H_WorkItem ADD activityDefID nvarchar(64)","false"},
		
		{"CREATE INDEX IDX_WFWORKITEM_STATE   ON WFWorkItem(currentState)","false"},
		{"CREATE INDEX IDX_WFWORKITEM_PARTICI ON WFWorkItem(participant)","false"},
		{"CREATE INDEX IDX_WFWIPARTIC_WIID    ON WFWIParticipant(workItemID)","false"},
		{"CREATE INDEX IDX_WFHWORKITEM_PARTIC ON WF_H_WorkItem(participant)","false"},
		
		{"Drop INDEX WF_IDX_H_Part_Type","false"},
		{"Drop INDEX WF_IDX_Part_Type","false"},
		{"CREATE INDEX WF_IDX_Part_Type ON WFWIParticipant(participantType\tASC,participant\tASC)","false"},
		{"CREATE INDEX WF_IDX_H_Part_Type ON WF_H_WIParticipant(participantType\tASC,participant\tASC)","false"}
		};
		
		
		/**针对Sybase数据库的ddl**/
		static String[][] sqlSybase={
		{"DROP TABLE WFAgent", "false"},
		{"CREATE TABLE WFAgent(\n"+
		 "agentID\t\tdecimal(18, 0)\tnot null,\n"+
		 "agentFrom\t \tnvarchar(64)\tnull,\n"+
		 "agentTo\t\tnvarchar(64)\tnull,\n"+
		 "processDefName\tnvarchar(64)\tnull,\n"+
	 	 "activityDefID\tnvarchar(64)\tnull,\n"+
	 	 "agentCause\t\tnvarchar(255)\tnull,\n"+
	 	 "operator\t\tnvarchar(64)\tnull,\n"+
	 	 "planStartTime\tdatetime\tnull,\n"+
		 "planEndTime\t\tdatetime\tnull,\n"+
		 "startTime\t\tdatetime\tnull,\n"+
		 "endTime\t\tdatetime\tnull,\n"+
		 "agentStatus\t\tnvarchar(4)\tnull,\n"+
		 "extend1\t\tnvarchar(64)\tnull,\n"+
		 "extend2\t\tnvarchar(64)\tnull,\n"+
		 "constraint PK_WFAgent primary key (agentID)\n"+
		 ")", "true"},
		 
		{"DROP TABLE WFProcessInstAttr", "false"},
		{"CREATE TABLE WFProcessInstAttr(\n"+
		 "processInstID\t\t   decimal(18, 0)\tnot null,\n"+
		 "attribute\t\t\t   text\t\t\tnull,\n"+
		 "extend1\t\t\t   nvarchar(64)\t\tnull,\n"+
		 "extend2\t\t\t   nvarchar(64)\t\tnull,\n"+
		 "extend3\t\t\t   nvarchar(64)\t\tnull,\n"+
		 "constraint PK_WFProcInstAttr primary key (processInstID)\n"+
		 ")", "true"},
		 
		{"DROP TABLE WF_H_ProcessInstAttr", "false"},
		{"CREATE TABLE WF_H_ProcessInstAttr(\n"+
		 "processInstID\t\t   decimal(18, 0)\tnot null,\n"+
		 "attribute\t\t\t   text\t\t\tnull,\n"+
		 "extend1\t\t\t   nvarchar(64)\t\tnull,\n"+
		 "extend2\t\t\t   nvarchar(64)\t\tnull,\n"+
		 "extend3\t\t\t   nvarchar(64)\t\tnull,\n"+
		 "constraint PK_WFHProcInstAttr primary key (processInstID)\n"+
		 ")", "true"},
		
		{"ALTER TABLE\tWFWorkItem ADD processInstName nvarchar(64) null","false"},
		{"ALTER TABLE\tWFWorkItem ADD activityInstName nvarchar(64) null","false"},
		{"ALTER TABLE\tWFWorkItem ADD processDefID decimal(18, 0) null","false"},
		{"ALTER TABLE\tWFWorkItem ADD processDefName nvarchar(64) null","false"},
		{"ALTER TABLE\tWFWorkItem ADD processChName nvarchar(64) null","false"},
		{"ALTER TABLE\tWFWorkItem ADD activityDefID nvarchar(64) null","false"},
		
		{"ALTER TABLE\tWF_H_WorkItem ADD processInstName nvarchar(64) null","false"},
		{"ALTER TABLE\tWF_H_WorkItem ADD activityInstName nvarchar(64) null","false"},
		{"ALTER TABLE\tWF_H_WorkItem ADD processDefID decimal(18, 0) null","false"},
		{"ALTER TABLE\tWF_H_WorkItem ADD processDefName nvarchar(64) null","false"},
		{"ALTER TABLE\tWF_H_WorkItem ADD processChName nvarchar(64) null","false"},
		{"ALTER TABLE\tWF_H_WorkItem ADD activityDefID nvarchar(64) null","false"},
		
		{"CREATE INDEX IDX_WFWORKITEM_STATE   ON WFWorkItem(currentState)","false"},
		{"CREATE INDEX IDX_WFWORKITEM_PARTICI ON WFWorkItem(participant)","false"},
		{"CREATE INDEX IDX_WFWIPARTIC_WIID    ON WFWIParticipant(workItemID)","false"},
		{"CREATE INDEX IDX_WFHWORKITEM_PARTIC ON WF_H_WorkItem(participant)","false"},
		
		{"Drop INDEX WF_IDX_H_Part_Type","false"},
		{"Drop INDEX WF_IDX_Part_Type","false"},
		{"CREATE INDEX WF_IDX_Part_Type ON WFWIParticipant(participantType\tASC,participant\tASC)","false"},
		{"CREATE INDEX WF_IDX_H_Part_Type ON WF_H_WIParticipant(participantType\tASC,participant\tASC)","false"}
		};
	
		/**针对informix数据库的ddl**/
		static String[][] informix={
		{"DROP TABLE WFAgent", "false"},
		{"CREATE TABLE WFAgent(\n"+
		 "agentID\t\tDECIMAL(18, 0)\tnot null,\n"+
		 "agentFrom\t \tNVARCHAR(64),\n"+
		 "agentTo\t\tNVARCHAR(64),\n"+
		 "processDefName\tNVARCHAR(64),\n"+
	 	 "activityDefID\tNVARCHAR(64),\n"+
	 	 "agentCause\t\tNVARCHAR(255),\n"+
	 	 "operator\t\tNVARCHAR(64),\n"+
	 	 "planStartTime\tDATETIME YEAR TO MINUTE,\n"+
		 "planEndTime\t\tDATETIME YEAR TO MINUTE,\n"+
		 "startTime\t\tDATETIME YEAR TO MINUTE,\n"+
		 "endTime\t\tDATETIME YEAR TO MINUTE,\n"+
		 "agentStatus\t\tNVARCHAR(4),\n"+
		 "extend1\t\tNVARCHAR(64),\n"+
		 "extend2\t\tNVARCHAR(64),\n"+
		 "primary key (agentID) constraint PK_WFAgent\n"+
		 ")", "true"},
		
		{"DROP TABLE WFProcessInstAttr", "false"},
		{"CREATE TABLE WFProcessInstAttr(\n"+
		 "processInstID\t\t   DECIMAL(18, 0)\tnot null,\n"+
		 "attribute\t\t\t   TEXT,\n"+
		 "extend1\t\t\t   NVARCHAR(64),\n"+
		 "extend2\t\t\t   NVARCHAR(64),\n"+
		 "extend3\t\t\t   NVARCHAR(64),\n"+
		 "primary key (processInstID) constraint PK_WFProcInstAttr\n"+
		 ")", "true"},
		 
		{"DROP TABLE WF_H_ProcessInstAttr", "false"},
		{"CREATE TABLE WF_H_ProcessInstAttr(\n"+
		 "processInstID\t\t   DECIMAL(18, 0)\tnot null,\n"+
		 "attribute\t\t\t   TEXT,\n"+
		 "extend1\t\t\t   NVARCHAR(64),\n"+
		 "extend2\t\t\t   NVARCHAR(64),\n"+
		 "extend3\t\t\t   NVARCHAR(64),\n"+
		 "primary key (processInstID) constraint PK_WFHProcInstAttr\n"+
		 ")", "true"},
		 
		{"ALTER TABLE\tWFWorkItem ADD processInstName NVARCHAR(64)","false"},
		{"ALTER TABLE\tWFWorkItem ADD activityInstName NVARCHAR(64)","false"},
		{"ALTER TABLE\tWFWorkItem ADD processDefID DECIMAL(18, 0)","false"},
		{"ALTER TABLE\tWFWorkItem ADD processDefName NVARCHAR(64)","false"},
		{"ALTER TABLE\tWFWorkItem ADD processChName NVARCHAR(64)","false"},
		{"ALTER TABLE\tWFWorkItem ADD activityDefID NVARCHAR(64)","false"},
		
		{"ALTER TABLE\tWF_H_WorkItem ADD processInstName NVARCHAR(64)","false"},
		{"ALTER TABLE\tWF_H_WorkItem ADD activityInstName NVARCHAR(64)","false"},
		{"ALTER TABLE\tWF_H_WorkItem ADD processDefID DECIMAL(18, 0)","false"},
		{"ALTER TABLE\tWF_H_WorkItem ADD processDefName NVARCHAR(64)","false"},
		{"ALTER TABLE\tWF_H_WorkItem ADD processChName NVARCHAR(64)","false"},
		{"ALTER TABLE\tWF_H_WorkItem ADD activityDefID NVARCHAR(64)","false"},
		
		{"CREATE INDEX IDX_WFWORKITEM_STATE   ON WFWorkItem(currentState)","false"},
		{"CREATE INDEX IDX_WFWORKITEM_PARTICI ON WFWorkItem(participant)","false"},
		{"CREATE INDEX IDX_WFWI_WIID    ON WFWIParticipant(workItemID)","false"},
		{"CREATE INDEX IDX_WFHWORKITEM_PARTIC ON WF_H_WorkItem(participant)","false"},
		
		{"Drop INDEX WF_IDX_Part_Type","false"},
		{"Drop INDEX WF_IDX_H_Part_Type","false"},
		{"CREATE INDEX WF_IDX_Part_Type ON WFWIParticipant(participantType\tASC,participant\tASC)","false"},
		{"CREATE INDEX WF_IDX_H_Part_Type ON WF_H_WIParticipant(participantType\tASC,participant\tASC)","false"}
		};
	
}
