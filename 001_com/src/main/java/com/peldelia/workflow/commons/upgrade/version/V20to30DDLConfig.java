/*
 * Holds, as fixed data with no methods, the SQL for rebuilding the workflow agent tables: one
 * table of seed rows and five tables of schema changes, each written for one database dialect.
 * Every row is a two-element String array holding a statement and then the text "true" or "false".
 * Each dialect table follows the same order: drop, recreate and index WFAgent, WFAgentItem,
 * WFAgentScope and WFPersonInfo, then link them with foreign keys. After that it adds three
 * columns to WFWorkItem and WF_H_WorkItem and recreates two indexes. Code that runs a table from
 * front to back gets that order.
 */
package com.peldelia.workflow.commons.upgrade.version;

/**
 * Declares only package-private static arrays, so code in the same package reads the SQL directly.
 * None of the arrays is final, so that code can also reassign them. The five dialect arrays repeat
 * one step sequence with different types and syntax. A change to a step has to be made in every
 * dialect array that carries it, or the databases end up with different schemas. In every array,
 * each DROP and each ADD column row is flagged "false", and each CREATE and ADD CONSTRAINT row is
 * flagged "true".
 */
public class V20to30DDLConfig {
	/**
	 * Dialect-neutral seed rows, 18 in all and all flagged "false". Seven EOSMenu rows add leaf
	 * entries (isLeaf 'Y', menuLevel 2, rootID NULL) under the parents WF5_002 and WF5_003. Eleven
	 * BNDICT_T_Dictionary rows with status '0' add one WFDICT_AuditType code, 'entrust', and
	 * WFDICT_ActionType codes '500' through '509'. displayOrder does not follow menuID order:
	 * WF5_003_006 gets 8, 007 gets 9, 008 gets 6, 009 gets 7 and 010 gets 10. The statements are
	 * plain INSERTs, and nothing in them checks whether a row is already present.
	 */
	static String[][] initDataSql = new String[][] {

			{
					"INSERT INTO EOSMenu ( menuID, menuName, menuAction, menuLabel, menuView, isLeaf, menuLevel, rootID,parentsID, displayOrder, inputValue, inputKey ) VALUES ('WF5_002_004', '代理设置', 'WF51CLIENT.pr_agent.prQueryAgentByAgentFrom.do', '代理设置', NULL, 'Y', 2, NULL, 'WF5_002', 4, NULL, NULL)",
					"false" },
			{
					"INSERT INTO EOSMenu ( menuID, menuName, menuAction, menuLabel, menuView, isLeaf, menuLevel, rootID,parentsID, displayOrder, inputValue, inputKey ) VALUES ('WF5_002_005', '代理查询', 'WF51CLIENT.pr_agent.prQueryAgentByAgentTo.do', '代理查询', NULL, 'Y', 2, NULL, 'WF5_002', 5, NULL, NULL)",
					"false" },
			{
					"INSERT INTO EOSMenu ( menuID, menuName, menuAction, menuLabel, menuView, isLeaf, menuLevel, rootID,parentsID, displayOrder, inputValue, inputKey ) VALUES ('WF5_003_006', '代理管理', 'WFCOMMON.pr_automata.next.do?nextPage=/WFAGENT/page_ag/agent_que_independent.jsp', '代理管理', NULL, 'Y', 2, NULL, 'WF5_003', 8, NULL, NULL)",
					"false" },
			{
					"INSERT INTO EOSMenu ( menuID, menuName, menuAction, menuLabel, menuView, isLeaf, menuLevel, rootID,parentsID, displayOrder, inputValue, inputKey ) VALUES ('WF5_003_007', '代理范围设置', 'WFCOMMON.pr_automata.next.do?nextPage=/WFAGENT/page/agentscope_set_independent.jsp', '代理范围设置', NULL, 'Y', 2, NULL, 'WF5_003', 9, NULL, NULL)",
					"false" },
			{
					"INSERT INTO EOSMenu ( menuID, menuName, menuAction, menuLabel, menuView, isLeaf, menuLevel, rootID,parentsID, displayOrder, inputValue, inputKey ) VALUES ('WF5_003_008', '工作交接', 'WFCOMMON.pr_automata.next.do?nextPage=/internet/WFCOMMON/handover_select_person_independent.jsp', '工作交接', NULL, 'Y', 2, NULL, 'WF5_003', 6, NULL, NULL)",
					"false" },
			{
					"INSERT INTO EOSMenu ( menuID, menuName, menuAction, menuLabel, menuView, isLeaf, menuLevel, rootID,parentsID, displayOrder, inputValue, inputKey ) VALUES ('WF5_003_009', '代办管理', 'WFCOMMON.pr_automata.next.do?nextPage=/WFDELEGMGR/page/deleg_help_mgr_independent.jsp', '代办管理', NULL, 'Y', 2, NULL, 'WF5_003', 7, NULL, NULL)",
					"false" },
			{
					"INSERT INTO EOSMenu ( menuID, menuName, menuAction, menuLabel, menuView, isLeaf, menuLevel, rootID,parentsID, displayOrder, inputValue, inputKey ) VALUES ('WF5_003_010', '历史数据转移', 'WFCOMMON.pr_automata.next.do?nextPage=/internet/WFCOMMON/tran_history/WFCOMMON_TranHistory_independent.jsp', '历史数据转移', NULL, 'Y', 2, NULL, 'WF5_003', 10, NULL, NULL)",
					"false" },
			{
					"INSERT INTO BNDICT_T_Dictionary (businTypeID, businID, businName, status) VALUES ('WFDICT_AuditType' ,'entrust' , '委派相关操作','0')",
					"false" },
			{
					"INSERT INTO BNDICT_T_Dictionary (businTypeID, businID, businName, status) VALUES ('WFDICT_ActionType' ,'500' , '创建代理关系','0')",
					"false" },
			{
					"INSERT INTO BNDICT_T_Dictionary (businTypeID, businID, businName, status) VALUES ('WFDICT_ActionType' ,'501' , '修改代理关系','0')",
					"false" },
			{
					"INSERT INTO BNDICT_T_Dictionary (businTypeID, businID, businName, status) VALUES ('WFDICT_ActionType' ,'502' , '删除代理关系','0')",
					"false" },
			{
					"INSERT INTO BNDICT_T_Dictionary (businTypeID, businID, businName, status) VALUES ('WFDICT_ActionType' ,'503' , '任务交接','0')",
					"false" },
			{
					"INSERT INTO BNDICT_T_Dictionary (businTypeID, businID, businName, status) VALUES ('WFDICT_ActionType' ,'504' , '代办','0')",
					"false" },
			{
					"INSERT INTO BNDICT_T_Dictionary (businTypeID, businID, businName, status) VALUES ('WFDICT_ActionType' ,'505' , '协办','0')",
					"false" },
			{
					"INSERT INTO BNDICT_T_Dictionary (businTypeID, businID, businName, status) VALUES ('WFDICT_ActionType' ,'506' , '拒绝','0')",
					"false" },
			{
					"INSERT INTO BNDICT_T_Dictionary (businTypeID, businID, businName, status) VALUES ('WFDICT_ActionType' ,'507' , '收回','0')",
					"false" },
			{
					"INSERT INTO BNDICT_T_Dictionary (businTypeID, businID, businName, status) VALUES ('WFDICT_ActionType' ,'508' , '重做','0')",
					"false" },
			{
					"INSERT INTO BNDICT_T_Dictionary (businTypeID, businID, businName, status) VALUES ('WFDICT_ActionType' ,'509' , '确认','0')",
					"false" }

	};

	/**
	 * Oracle steps, 24 rows. The two named foreign keys are dropped first, and each DROP TABLE
	 * also uses cascade constraints, which removes any constraint that still references the table.
	 * Each table is dropped right before it is recreated, with NUMBER keys, VARCHAR2 text and DATE
	 * times. Foreign keys come only after both WFAgent and WFPersonInfo exist. The unique indexes
	 * allow one WFAgentItem row per (agentID, itemType, itemID) and one WFAgentScope row per
	 * (agenterID, agenterType, personID). A second row with agentID 1, itemType 'a' and itemID 'x'
	 * would be rejected. bizState is added as INT.
	 */
	static String[][] oraSql = new String[][] {
			{ "ALTER TABLE WFAgentItem DROP CONSTRAINT FK_WFAGENTI_FK_WFAGEN_WFAGENT",
					"false" },
			{ "ALTER TABLE WFAgentScope DROP CONSTRAINT FK_WFAGENTS_REFERENCE_WFPERSON",
					"false" },
			{ "DROP TABLE WFAgent cascade constraints", "false" },
			{ "CREATE TABLE WFAgent (\n"
					+ "agentID            NUMBER                           NOT NULL,\n"
					+ "agentType          VARCHAR2(64),\n"
					+ "agentFrom          VARCHAR2(64),\n"
					+ "agentTo            VARCHAR2(64),\n"
					+ "agentToType        VARCHAR2(64),\n"
					+ "startTime          DATE,\n"
					+ "endTime            DATE,\n"
					+ "agentReason        VARCHAR2(512),\n"
					+ "extend1            VARCHAR2(64),\n"
					+ "extend2            VARCHAR2(64),\n"
					+ "extend3            VARCHAR2(64),\n"
					+ "extend4            VARCHAR2(64),\n"
					+ "extend5            VARCHAR2(64),\n"
					+ "constraint PK_WFAGENT primary key (agentID)\n" + ")",
					"true" },
			{ "DROP TABLE WFAgentItem cascade constraints", "false" },
			{ "CREATE TABLE WFAgentItem (\n"
					+ "agentItemID        NUMBER                           NOT NULL,\n"
					+ "itemType           VARCHAR2(64),\n"
					+ "itemID             VARCHAR2(64),\n"
					+ "valid              VARCHAR2(5),\n"
					+ "accessType         VARCHAR2(20),\n"
					+ "agentID            NUMBER,\n"
					+ "extend1            VARCHAR2(64),\n"
					+ "extend2            VARCHAR2(64),\n"
					+ "extend3            VARCHAR2(64),\n"
					+ "constraint PK_WFAGENTITEM primary key (agentItemID)\n"
					+ ")", "true" },
			{ "DROP TABLE WFAgentScope cascade constraints", "false" },
			{ "CREATE TABLE WFAgentScope (\n"
					+ "agentScopeID       NUMBER                           NOT NULL,\n"
					+ "agenterID          VARCHAR2(64),\n"
					+ "agenterName        VARCHAR2(64),\n"
					+ "agenterType        VARCHAR2(64),\n"
					+ "personID           VARCHAR2(64),\n"
					+ "extend1            VARCHAR2(64),\n"
					+ "extend2            VARCHAR2(64),\n"
					+ "extend3            VARCHAR2(64),\n"
					+ "constraint PK_WFAGENTSCOPE primary key (agentScopeID)\n"
					+ ")", "true" },
			{ "DROP TABLE WFPersonInfo cascade constraints", "false" },
			{ "CREATE TABLE WFPersonInfo (\n"
					+ "personID           VARCHAR2(64)                     NOT NULL,\n"
					+ "useDefAgtScope     CHAR,\n"
					+ "extend1            VARCHAR2(64),\n"
					+ "extend2            VARCHAR2(64),\n"
					+ "extend3            VARCHAR2(64),\n"
					+ "extend4            VARCHAR2(64),\n"
					+ "extend5            VARCHAR2(64),\n"
					+ "extend6            VARCHAR2(64),\n"
					+ "constraint PK_WFPERSONINFO primary key (personID)\n"
					+ ")", "true" },
			{ "CREATE UNIQUE INDEX IDX_UNIQUE_AGENTITEM ON WFAgentItem (agentID ASC,itemType ASC,itemID ASC)",
					"true" },
			{ "CREATE UNIQUE INDEX IDX_UNIQUE_AGENTSCOPE ON WFAgentScope (agenterID ASC,agenterType ASC,personID ASC)",
					"true" },
			{ "ALTER TABLE WFAgentItem ADD CONSTRAINT FK_WFAGENTI_FK_WFAGEN_WFAGENT FOREIGN KEY (agentID) REFERENCES WFAgent (agentID)",
					"true" },
			{ "ALTER TABLE WFAgentScope ADD CONSTRAINT FK_WFAGENTS_REFERENCE_WFPERSON FOREIGN KEY (personID) REFERENCES WFPersonInfo (personID)",
					"true" },
			// 增加新字段
			{ "ALTER TABLE WFWorkItem ADD assistant VARCHAR2(64)", "false" },
			{ "ALTER TABLE WFWorkItem ADD bizState INT", "false" },
			{ "ALTER TABLE WFWorkItem ADD allowAgent VARCHAR2(10)", "false" },
			{ "ALTER TABLE WF_H_WorkItem ADD assistant VARCHAR2(64)", "false" },
			{ "ALTER TABLE WF_H_WorkItem ADD bizState INT", "false" },
			{ "ALTER TABLE WF_H_WorkItem ADD allowAgent VARCHAR2(10)",
					"false" },
			{ "DROP INDEX WF_IDX_Part_Extend1", "false" },
			{ "CREATE INDEX WF_IDX_Part_Extend1 ON WFWIParticipant(extend1)",
					"true" },
			{ "DROP INDEX Timer_FstTgr", "false" },
			{ "CREATE INDEX Timer_FstTgr ON WFTimer(firstTriggeTime)", "true" } };

	/**
	 * DB2 steps, 22 rows. Unlike the Oracle list, there are no leading constraint drops and no
	 * cascade on DROP TABLE. Ids and bizState use DECIMAL(18,0), and times use TIMESTAMP. Several
	 * names differ from the other dialects. The unique indexes are IDX_AGENTITEM and
	 * IDX_AGENTSCOPE, not IDX_UNIQUE_*. The participant index is Part_Extend1, not
	 * WF_IDX_Part_Extend1. Both foreign keys are added without a name, so the database names them
	 * itself. Any later step that drops these objects by the other dialects' names will not match
	 * them here.
	 */
	static String[][] db2Sql = new String[][] {
			{ "DROP TABLE WFAgent", "false" },
			{ "CREATE TABLE WFAgent (\n"
					+ "agentID            DECIMAL(18,0)                           NOT NULL,\n"
					+ "agentType          VARCHAR(64),\n"
					+ "agentFrom          VARCHAR(64),\n"
					+ "agentTo            VARCHAR(64),\n"
					+ "agentToType        VARCHAR(64),\n"
					+ "startTime          TIMESTAMP,\n"
					+ "endTime            TIMESTAMP,\n"
					+ "agentReason        VARCHAR(512),\n"
					+ "extend1            VARCHAR(64),\n"
					+ "extend2            VARCHAR(64),\n"
					+ "extend3            VARCHAR(64),\n"
					+ "extend4            VARCHAR(64),\n"
					+ "extend5            VARCHAR(64),\n"
					+ "constraint PK_WFAGENT primary key (agentID)\n" + ")",
					"true" },
			{ "DROP TABLE WFAgentItem", "false" },
			{ "CREATE TABLE WFAgentItem (\n"
					+ "agentItemID        DECIMAL(18,0)                           NOT NULL,\n"
					+ "itemType           VARCHAR(64),\n"
					+ "itemID             VARCHAR(64),\n"
					+ "valid              VARCHAR(5),\n"
					+ "accessType         VARCHAR(20),\n"
					+ "agentID            DECIMAL(18,0),\n"
					+ "extend1            VARCHAR(64),\n"
					+ "extend2            VARCHAR(64),\n"
					+ "extend3            VARCHAR(64),\n"
					+ "constraint PK_WFAGENTITEM primary key (agentItemID)\n"
					+ ")", "true" },
			{ "DROP TABLE WFAgentScope", "false" },
			{ "CREATE TABLE WFAgentScope (\n"
					+ "agentScopeID       DECIMAL(18,0)                           NOT NULL,\n"
					+ "agenterID          VARCHAR(64),\n"
					+ "agenterName        VARCHAR(64),\n"
					+ "agenterType        VARCHAR(64),\n"
					+ "personID           VARCHAR(64),\n"
					+ "extend1            VARCHAR(64),\n"
					+ "extend2            VARCHAR(64),\n"
					+ "extend3            VARCHAR(64),\n"
					+ "constraint PK_WFAGENTSCOPE primary key (agentScopeID)\n"
					+ ")", "true" },
			{ "DROP TABLE WFPersonInfo", "false" },
			{ "CREATE TABLE WFPersonInfo (\n"
					+ "personID           VARCHAR(64)                     NOT NULL,\n"
					+ "useDefAgtScope     CHAR,\n"
					+ "extend1            VARCHAR(64),\n"
					+ "extend2            VARCHAR(64),\n"
					+ "extend3            VARCHAR(64),\n"
					+ "extend4            VARCHAR(64),\n"
					+ "extend5            VARCHAR(64),\n"
					+ "extend6            VARCHAR(64),\n"
					+ "constraint PK_WFPERSONINFO primary key (personID)\n"
					+ ")", "true" },
			{ "CREATE UNIQUE INDEX IDX_AGENTITEM ON WFAgentItem (agentID ASC,itemType ASC,itemID ASC)",
					"true" },
			{ "CREATE UNIQUE INDEX IDX_AGENTSCOPE ON WFAgentScope (agenterID ASC,agenterType ASC,personID ASC)",
					"true" },
			{ "ALTER TABLE WFAgentItem ADD FOREIGN KEY (agentID) REFERENCES WFAgent (agentID)",
					"true" },
			{ "ALTER TABLE WFAgentScope ADD FOREIGN KEY (personID) REFERENCES WFPersonInfo (personID)",
					"true" },

			{ "ALTER TABLE WFWorkItem ADD assistant VARCHAR(64)", "false" },
			{ "ALTER TABLE WFWorkItem ADD bizState DECIMAL(18,0)", "false" },
			{ "ALTER TABLE WFWorkItem ADD allowAgent VARCHAR(10)", "false" },
			{ "ALTER TABLE WF_H_WorkItem ADD assistant VARCHAR(64)", "false" },
			{ "ALTER TABLE WF_H_WorkItem ADD bizState DECIMAL(18,0)", "false" },
			{ "ALTER TABLE WF_H_WorkItem ADD allowAgent VARCHAR(10)", "false" },
			{ "DROP INDEX Part_Extend1", "false" },
			{ "CREATE INDEX Part_Extend1 ON WFWIParticipant(extend1)", "true" },
			{ "DROP INDEX Timer_FstTgr", "false" },
			{ "CREATE INDEX Timer_FstTgr ON WFTimer(firstTriggeTime)", "true" } };

	/**
	 * SQL Server steps, 24 rows, in the same order as the Oracle list. DROP TABLE has no cascade
	 * option here, so the two named foreign keys are dropped first. Without that, WFAgent and
	 * WFPersonInfo could not be dropped while WFAgentItem and WFAgentScope still reference them.
	 * Times use DATETIME, and ids and bizState use DECIMAL(18,0). DROP INDEX takes the table.index
	 * form, as in WFTimer.Timer_FstTgr, while CREATE INDEX names the index alone.
	 */
	static String[][] sqlSvr = new String[][] {
			{ "ALTER TABLE WFAgentItem DROP CONSTRAINT FK_WFAGENTI_FK_WFAGEN_WFAGENT",
					"false" },
			{ "ALTER TABLE WFAgentScope DROP CONSTRAINT FK_WFAGENTS_REFERENCE_WFPERSON",
					"false" },
			{ "DROP TABLE WFAgent", "false" },
			{ "CREATE TABLE WFAgent (\n"
					+ "agentID            DECIMAL(18,0)                           NOT NULL,\n"
					+ "agentType          VARCHAR(64),\n"
					+ "agentFrom          VARCHAR(64),\n"
					+ "agentTo            VARCHAR(64),\n"
					+ "agentToType        VARCHAR(64),\n"
					+ "startTime          DATETIME,\n"
					+ "endTime            DATETIME,\n"
					+ "agentReason        VARCHAR(512),\n"
					+ "extend1            VARCHAR(64),\n"
					+ "extend2            VARCHAR(64),\n"
					+ "extend3            VARCHAR(64),\n"
					+ "extend4            VARCHAR(64),\n"
					+ "extend5            VARCHAR(64),\n"
					+ "constraint PK_WFAGENT primary key (agentID)\n" + ")",
					"true" },
			{ "DROP TABLE WFAgentItem", "false" },
			{ "CREATE TABLE WFAgentItem (\n"
					+ "agentItemID        DECIMAL(18,0)                           NOT NULL,\n"
					+ "itemType           VARCHAR(64),\n"
					+ "itemID             VARCHAR(64),\n"
					+ "valid              VARCHAR(5),\n"
					+ "accessType         VARCHAR(20),\n"
					+ "agentID            DECIMAL(18,0),\n"
					+ "extend1            VARCHAR(64),\n"
					+ "extend2            VARCHAR(64),\n"
					+ "extend3            VARCHAR(64),\n"
					+ "constraint PK_WFAGENTITEM primary key (agentItemID)\n"
					+ ")", "true" },
			{ "DROP TABLE WFAgentScope", "false" },
			{ "CREATE TABLE WFAgentScope (\n"
					+ "agentScopeID       DECIMAL(18,0)                           NOT NULL,\n"
					+ "agenterID          VARCHAR(64),\n"
					+ "agenterName        VARCHAR(64),\n"
					+ "agenterType        VARCHAR(64),\n"
					+ "personID           VARCHAR(64),\n"
					+ "extend1            VARCHAR(64),\n"
					+ "extend2            VARCHAR(64),\n"
					+ "extend3            VARCHAR(64),\n"
					+ "constraint PK_WFAGENTSCOPE primary key (agentScopeID)\n"
					+ ")", "true" },
			{ "DROP TABLE WFPersonInfo", "false" },
			{ "CREATE TABLE WFPersonInfo (\n"
					+ "personID           VARCHAR(64)                     NOT NULL,\n"
					+ "useDefAgtScope     CHAR,\n"
					+ "extend1            VARCHAR(64),\n"
					+ "extend2            VARCHAR(64),\n"
					+ "extend3            VARCHAR(64),\n"
					+ "extend4            VARCHAR(64),\n"
					+ "extend5            VARCHAR(64),\n"
					+ "extend6            VARCHAR(64),\n"
					+ "constraint PK_WFPERSONINFO primary key (personID)\n"
					+ ")", "true" },
			{ "CREATE UNIQUE INDEX IDX_UNIQUE_AGENTITEM ON WFAgentItem (agentID ASC,itemType ASC,itemID ASC)",
					"true" },
			{ "CREATE UNIQUE INDEX IDX_UNIQUE_AGENTSCOPE ON WFAgentScope (agenterID ASC,agenterType ASC,personID ASC)",
					"true" },
			{ "ALTER TABLE WFAgentItem ADD CONSTRAINT FK_WFAGENTI_FK_WFAGEN_WFAGENT FOREIGN KEY (agentID) REFERENCES WFAgent (agentID)",
					"true" },
			{ "ALTER TABLE WFAgentScope ADD CONSTRAINT FK_WFAGENTS_REFERENCE_WFPERSON FOREIGN KEY (personID) REFERENCES WFPersonInfo (personID)",
					"true" },

			// 增加新字段
			{ "ALTER TABLE WFWorkItem ADD assistant VARCHAR(64)", "false" },
			{ "ALTER TABLE WFWorkItem ADD bizState DECIMAL(18,0)", "false" },
			{ "ALTER TABLE WFWorkItem ADD allowAgent VARCHAR(10)", "false" },

			{ "ALTER TABLE WF_H_WorkItem ADD assistant VARCHAR(64)", "false" },
			{ "ALTER TABLE WF_H_WorkItem ADD bizState DECIMAL(18,0)", "false" },
			{ "ALTER TABLE WF_H_WorkItem ADD allowAgent VARCHAR(10)",
					"false" },

			{ "DROP INDEX WFWIParticipant.WF_IDX_Part_Extend1", "false" },
			{ "CREATE INDEX WF_IDX_Part_Extend1 ON WFWIParticipant(extend1)",
					"true" },

			{ "DROP INDEX WFTimer.Timer_FstTgr", "false" },
			{ "CREATE INDEX Timer_FstTgr ON WFTimer(firstTriggeTime)", "true" } };

	/**
	 * Sybase steps, 26 rows: the SQL Server sequence between a leading commit transaction and a
	 * closing begin transaction. Both of those rows are flagged "false". The pair ends any open
	 * transaction before the DDL and opens a new one afterwards. A caller that still expects its
	 * own transaction would therefore find an empty one. Text columns are NVARCHAR, and the six
	 * added columns state null explicitly, so they stay nullable. DROP INDEX uses the table.index
	 * form, as on SQL Server.
	 */
	static String[][] sqlSybase = new String[][] {
			// 首先把数据库上面的事务提交下
			{ "commit transaction", "false" },
			{ "ALTER TABLE WFAgentItem DROP CONSTRAINT FK_WFAGENTI_FK_WFAGEN_WFAGENT",
					"false" },
			{ "ALTER TABLE WFAgentScope DROP CONSTRAINT FK_WFAGENTS_REFERENCE_WFPERSON",
					"false" },
			{ "DROP TABLE WFAgent", "false" },
			{ "CREATE TABLE WFAgent (\n"
					+ "agentID            DECIMAL(18,0)                           NOT NULL,\n"
					+ "agentType          NVARCHAR(64),\n"
					+ "agentFrom          NVARCHAR(64),\n"
					+ "agentTo            NVARCHAR(64),\n"
					+ "agentToType        NVARCHAR(64),\n"
					+ "startTime          DATETIME,\n"
					+ "endTime            DATETIME,\n"
					+ "agentReason        NVARCHAR(512),\n"
					+ "extend1            NVARCHAR(64),\n"
					+ "extend2            NVARCHAR(64),\n"
					+ "extend3            NVARCHAR(64),\n"
					+ "extend4            NVARCHAR(64),\n"
					+ "extend5            NVARCHAR(64),\n"
					+ "constraint PK_WFAGENT primary key (agentID)\n" + ")",
					"true" },
			{ "DROP TABLE WFAgentItem", "false" },
			{ "CREATE TABLE WFAgentItem (\n"
					+ "agentItemID        DECIMAL(18,0)                           NOT NULL,\n"
					+ "itemType           NVARCHAR(64),\n"
					+ "itemID             NVARCHAR(64),\n"
					+ "valid              NVARCHAR(5),\n"
					+ "accessType         NVARCHAR(20),\n"
					+ "agentID            DECIMAL(18,0),\n"
					+ "extend1            NVARCHAR(64),\n"
					+ "extend2            NVARCHAR(64),\n"
					+ "extend3            NVARCHAR(64),\n"
					+ "constraint PK_WFAGENTITEM primary key (agentItemID)\n"
					+ ")", "true" },
			{ "DROP TABLE WFAgentScope", "false" },
			{ "CREATE TABLE WFAgentScope (\n"
					+ "agentScopeID       DECIMAL(18,0)                           NOT NULL,\n"
					+ "agenterID          NVARCHAR(64),\n"
					+ "agenterName        NVARCHAR(64),\n"
					+ "agenterType        NVARCHAR(64),\n"
					+ "personID           NVARCHAR(64),\n"
					+ "extend1            NVARCHAR(64),\n"
					+ "extend2            NVARCHAR(64),\n"
					+ "extend3            NVARCHAR(64),\n"
					+ "constraint PK_WFAGENTSCOPE primary key (agentScopeID)\n"
					+ ")", "true" },
			{ "DROP TABLE WFPersonInfo", "false" },
			{ "CREATE TABLE WFPersonInfo (\n"
					+ "personID           NVARCHAR(64)                     NOT NULL,\n"
					+ "useDefAgtScope     CHAR,\n"
					+ "extend1            NVARCHAR(64),\n"
					+ "extend2            NVARCHAR(64),\n"
					+ "extend3            NVARCHAR(64),\n"
					+ "extend4            NVARCHAR(64),\n"
					+ "extend5            NVARCHAR(64),\n"
					+ "extend6            NVARCHAR(64),\n"
					+ "constraint PK_WFPERSONINFO primary key (personID)\n"
					+ ")", "true" },
			{ "CREATE UNIQUE INDEX IDX_UNIQUE_AGENTITEM ON WFAgentItem (agentID ASC,itemType ASC,itemID ASC)",
					"true" },
			{ "CREATE UNIQUE INDEX IDX_UNIQUE_AGENTSCOPE ON WFAgentScope (agenterID ASC,agenterType ASC,personID ASC)",
					"true" },
			{ "ALTER TABLE WFAgentItem ADD CONSTRAINT FK_WFAGENTI_FK_WFAGEN_WFAGENT FOREIGN KEY (agentID) REFERENCES WFAgent (agentID)",
					"true" },
			{ "ALTER TABLE WFAgentScope ADD CONSTRAINT FK_WFAGENTS_REFERENCE_WFPERSON FOREIGN KEY (personID) REFERENCES WFPersonInfo (personID)",
					"true" },

			// 增加新字段
			{ "ALTER TABLE WFWorkItem ADD assistant NVARCHAR(64) null",
					"false" },
			{ "ALTER TABLE WFWorkItem ADD bizState DECIMAL(18,0) null",
					"false" },
			{ "ALTER TABLE WFWorkItem ADD allowAgent NVARCHAR(10) null",
					"false" },
			{ "ALTER TABLE WF_H_WorkItem ADD assistant NVARCHAR(64) null",
					"false" },
			{ "ALTER TABLE WF_H_WorkItem ADD bizState DECIMAL(18,0) null",
					"false" },
			{ "ALTER TABLE WF_H_WorkItem ADD allowAgent NVARCHAR(10) null",
					"false" },
			{ "DROP INDEX WFWIParticipant.WF_IDX_Part_Extend1", "false" },
			{ "CREATE INDEX WF_IDX_Part_Extend1 ON WFWIParticipant(extend1)",
					"true" },

			{ "DROP INDEX WFTimer.Timer_FstTgr", "false" },
			{ "CREATE INDEX Timer_FstTgr ON WFTimer(firstTriggeTime)", "true" },
			// 把数据库上面的事务开启下
			{ "begin transaction", "false" } };

	/**
	 * Informix steps, 22 rows. Like DB2, there are no leading constraint drops. The constraint
	 * name follows its clause: "primary key (agentID) constraint PK_WFAGENT", and for foreign keys
	 * "ADD CONSTRAINT FOREIGN KEY ... CONSTRAINT name". agentReason is NVARCHAR(254) here rather
	 * than 512 as elsewhere. startTime and endTime are DATE, which in Informix holds only a day,
	 * not a time of day. Index names match the Oracle list, and DROP INDEX uses the bare index
	 * name.
	 */
	static String[][] informix = new String[][] {
			{ "DROP TABLE WFAgent", "false" },
			{ "CREATE TABLE WFAgent (\n"
					+ "agentID            DECIMAL(18,0)                           NOT NULL,\n"
					+ "agentType          NVARCHAR(64),\n"
					+ "agentFrom          NVARCHAR(64),\n"
					+ "agentTo            NVARCHAR(64),\n"
					+ "agentToType        NVARCHAR(64),\n"
					+ "startTime          DATE,\n"
					+ "endTime            DATE,\n"
					+ "agentReason        NVARCHAR(254),\n"
					+ "extend1            NVARCHAR(64),\n"
					+ "extend2            NVARCHAR(64),\n"
					+ "extend3            NVARCHAR(64),\n"
					+ "extend4            NVARCHAR(64),\n"
					+ "extend5            NVARCHAR(64),\n"
					+ "primary key (agentID) constraint PK_WFAGENT\n" + ")",
					"true" },
			{ "DROP TABLE WFAgentItem", "false" },
			{ "CREATE TABLE WFAgentItem (\n"
					+ "agentItemID        DECIMAL(18,0)                           NOT NULL,\n"
					+ "itemType           NVARCHAR(64),\n"
					+ "itemID             NVARCHAR(64),\n"
					+ "valid              NVARCHAR(5),\n"
					+ "accessType         NVARCHAR(20),\n"
					+ "agentID            DECIMAL(18,0),\n"
					+ "extend1            NVARCHAR(64),\n"
					+ "extend2            NVARCHAR(64),\n"
					+ "extend3            NVARCHAR(64),\n"
					+ "primary key (agentItemID) constraint PK_WFAGENTITEM\n"
					+ ")", "true" },
			{ "DROP TABLE WFAgentScope", "false" },
			{ "CREATE TABLE WFAgentScope (\n"
					+ "agentScopeID       DECIMAL(18,0)                           NOT NULL,\n"
					+ "agenterID          NVARCHAR(64),\n"
					+ "agenterName        NVARCHAR(64),\n"
					+ "agenterType        NVARCHAR(64),\n"
					+ "personID           NVARCHAR(64),\n"
					+ "extend1            NVARCHAR(64),\n"
					+ "extend2            NVARCHAR(64),\n"
					+ "extend3            NVARCHAR(64),\n"
					+ "primary key (agentScopeID) constraint PK_WFAGENTSCOPE\n"
					+ ")", "true" },
			{ "DROP TABLE WFPersonInfo", "false" },
			{ "CREATE TABLE WFPersonInfo (\n"
					+ "personID           NVARCHAR(64)                     NOT NULL,\n"
					+ "useDefAgtScope     CHAR,\n"
					+ "extend1            NVARCHAR(64),\n"
					+ "extend2            NVARCHAR(64),\n"
					+ "extend3            NVARCHAR(64),\n"
					+ "extend4            NVARCHAR(64),\n"
					+ "extend5            NVARCHAR(64),\n"
					+ "extend6            NVARCHAR(64),\n"
					+ "primary key (personID) constraint PK_WFPERSONINFO\n"
					+ ")", "true" },
			{ "CREATE UNIQUE INDEX IDX_UNIQUE_AGENTITEM ON WFAgentItem (agentID ASC,itemType ASC,itemID ASC)",
					"true" },
			{ "CREATE UNIQUE INDEX IDX_UNIQUE_AGENTSCOPE ON WFAgentScope (agenterID ASC,agenterType ASC,personID ASC)",
					"true" },
			{ "ALTER TABLE WFAgentItem ADD CONSTRAINT FOREIGN KEY (agentID) REFERENCES WFAgent (agentID) CONSTRAINT FK_WFAGENTI_FK_WFAGEN_WFAGENT",
					"true" },
			{ "ALTER TABLE WFAgentScope ADD CONSTRAINT FOREIGN KEY (personID) REFERENCES WFPersonInfo (personID) CONSTRAINT FK_WFAGENTS_REFERENCE_WFPERSON",
					"true" },

			// 增加新字段

			{ "ALTER TABLE WFWorkItem ADD assistant NVARCHAR(64)", "false" },
			{ "ALTER TABLE WFWorkItem ADD bizState DECIMAL(18,0)", "false" },
			{ "ALTER TABLE WFWorkItem ADD allowAgent NVARCHAR(10)", "false" },
			{ "ALTER TABLE WF_H_WorkItem ADD assistant NVARCHAR(64)", "false" },
			{ "ALTER TABLE WF_H_WorkItem ADD bizState DECIMAL(18,0)", "false" },
			{ "ALTER TABLE WF_H_WorkItem ADD allowAgent NVARCHAR(10)",
					"false" },
			{ "DROP INDEX WF_IDX_Part_Extend1", "false" },
			{ "CREATE INDEX WF_IDX_Part_Extend1 ON WFWIParticipant(extend1)",
					"true" },
			{ "DROP INDEX Timer_FstTgr", "false" },
			{ "CREATE INDEX Timer_FstTgr ON WFTimer(firstTriggeTime)", "true" } };
}
