-- Schema of the workflow engine for MySQL/MariaDB (dbType MySql of sqlscripts.xml).
-- Tables and columns as the engine's code reads and writes them: its entities (table, bean
-- properties), its SQL and its upgrade DDL. The server must compare table names without
-- regard to case (lower_case_table_names=1): the code writes them in several spellings.
-- The running tables are keyed by the instance (or work item) by which the history transfer
-- deletes their rows, so that a transfer locks only its own instance's rows.

DROP TABLE IF EXISTS EOSMenu;
CREATE TABLE EOSMenu (
	menuID VARCHAR(64),
	menuName VARCHAR(255),
	menuAction VARCHAR(255),
	menuLabel VARCHAR(255),
	menuView VARCHAR(255),
	isLeaf VARCHAR(255),
	menuLevel VARCHAR(255),
	rootID VARCHAR(64),
	parentsID VARCHAR(64),
	displayOrder VARCHAR(255),
	inputValue VARCHAR(255),
	inputKey VARCHAR(255)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

DROP TABLE IF EXISTS EOSORG_T_Employee;
CREATE TABLE EOSORG_T_Employee (
	OEmail VARCHAR(255),
	operatorID VARCHAR(64),
	orgID INT,
	positionID INT
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

DROP TABLE IF EXISTS EOSORG_T_Organization;
CREATE TABLE EOSORG_T_Organization (
	orgID INT,
	orgName VARCHAR(255),
	orgSEQ VARCHAR(255),
	parentOrgID INT
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

DROP TABLE IF EXISTS EOSORG_T_Position;
CREATE TABLE EOSORG_T_Position (
	positionID INT,
	positionName VARCHAR(255),
	orgID INT,
	EOSORG_T_PositionRole VARCHAR(255)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

DROP TABLE IF EXISTS EOSOperator;
CREATE TABLE EOSOperator (
	userID VARCHAR(64),
	operatorName VARCHAR(255),
	operatorID VARCHAR(64)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

DROP TABLE IF EXISTS EOSOperatorRole;
CREATE TABLE EOSOperatorRole (
	roleID VARCHAR(64),
	operatorID VARCHAR(64)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

DROP TABLE IF EXISTS EOSRole;
CREATE TABLE EOSRole (
	roleID VARCHAR(64),
	roleName VARCHAR(255)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

DROP TABLE IF EXISTS EOSRoleMenu;
CREATE TABLE EOSRoleMenu (
	menuID VARCHAR(64),
	roleID VARCHAR(64)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

DROP TABLE IF EXISTS EOS_UNIQUE_TABLE;
CREATE TABLE EOS_UNIQUE_TABLE (
	VALUE DECIMAL(19,0),
	NAME VARCHAR(255) NOT NULL,
	PRIMARY KEY (NAME)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

DROP TABLE IF EXISTS WFActivityInst;
CREATE TABLE WFActivityInst (
	rollbackFlag VARCHAR(255),
	activityDefID VARCHAR(255),
	activityInstDesc VARCHAR(2000),
	activityInstID DECIMAL(19,0) NOT NULL,
	activityInstName VARCHAR(255),
	activityType VARCHAR(255),
	createTime VARCHAR(255),
	currentState INT,
	endTime VARCHAR(255),
	priority INT,
	processInstID DECIMAL(19,0),
	subProcessID DECIMAL(19,0),
	startTime VARCHAR(255),
	catalogName VARCHAR(255),
	catalogUUID VARCHAR(255),
	LIMITNUM VARCHAR(64),
	LIMITNUMDESC VARCHAR(2000),
	FINALTIME VARCHAR(255),
	ISTIMEOUT VARCHAR(255),
	TIMEOUTNUM VARCHAR(64),
	TIMEOUTNUMDESC VARCHAR(2000),
	EXTEND1 VARCHAR(255),
	EXTEND2 VARCHAR(255),
	PRIMARY KEY (activityInstID),
	KEY (processInstID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

DROP TABLE IF EXISTS WFAgent;
CREATE TABLE WFAgent (
	agentFrom VARCHAR(255),
	agentID DECIMAL(19,0) NOT NULL,
	agentReason VARCHAR(2000),
	agentTo VARCHAR(255),
	agentType VARCHAR(255),
	endTime VARCHAR(255),
	startTime VARCHAR(255),
	agentToType VARCHAR(255),
	tenantID VARCHAR(255),
	extend1 VARCHAR(64),
	extend2 VARCHAR(64),
	extend3 VARCHAR(64),
	extend4 VARCHAR(64),
	extend5 VARCHAR(64),
	PRIMARY KEY (agentID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

DROP TABLE IF EXISTS WFAgentItem;
CREATE TABLE WFAgentItem (
	accessType VARCHAR(255),
	agentID DECIMAL(19,0),
	agentItemID DECIMAL(19,0) NOT NULL,
	itemID VARCHAR(255),
	itemType VARCHAR(255),
	valid VARCHAR(255),
	extend1 VARCHAR(64),
	extend2 VARCHAR(64),
	extend3 VARCHAR(64),
	PRIMARY KEY (agentItemID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

DROP TABLE IF EXISTS WFAgentScope;
CREATE TABLE WFAgentScope (
	agenterID VARCHAR(255),
	agenterName VARCHAR(255),
	agenterType VARCHAR(255),
	agentScopeID DECIMAL(19,0) NOT NULL,
	personID VARCHAR(255),
	extend1 VARCHAR(64),
	extend2 VARCHAR(64),
	extend3 VARCHAR(64),
	PRIMARY KEY (agentScopeID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

DROP TABLE IF EXISTS WFAuditRecord;
CREATE TABLE WFAuditRecord (
	message VARCHAR(2000),
	auditRecordID DECIMAL(19,0) NOT NULL,
	uniqueID VARCHAR(255),
	logOccasion VARCHAR(255),
	actionType VARCHAR(255),
	actionName VARCHAR(255),
	userName VARCHAR(255),
	createTime VARCHAR(255),
	ipAddress VARCHAR(255),
	optionLevel VARCHAR(255),
	processInstID DECIMAL(19,0),
	activityInstID DECIMAL(19,0),
	workItemID DECIMAL(19,0),
	processDefineID DECIMAL(19,0),
	PRIMARY KEY (auditRecordID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

DROP TABLE IF EXISTS WFBizInfo;
CREATE TABLE WFBizInfo (
	processInstID DECIMAL(19,0) NOT NULL,
	bizTableName VARCHAR(255),
	strField1 VARCHAR(255),
	nmField1 DECIMAL(19,0),
	dtField1 DATETIME,
	PRIMARY KEY (processInstID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

DROP TABLE IF EXISTS WFBizMapping;
CREATE TABLE WFBizMapping (
	bizTableName VARCHAR(255) NOT NULL,
	bizFieldName VARCHAR(255) NOT NULL,
	wfFieldName VARCHAR(255),
	PRIMARY KEY (bizTableName, bizFieldName)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

DROP TABLE IF EXISTS WFInvokeInfo;
CREATE TABLE WFInvokeInfo (
	xid VARCHAR(255),
	invokeId VARCHAR(255),
	userId VARCHAR(255),
	invoke LONGBLOB,
	invokeState INT,
	invokeTime DATETIME,
	compensateState INT,
	extend1 VARCHAR(255),
	extend2 VARCHAR(255),
	extend3 VARCHAR(255),
	extend4 DECIMAL(18,0),
	extend5 DECIMAL(18,0),
	tenant_id VARCHAR(255),
	seqNum INT
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

DROP TABLE IF EXISTS WFNotificationInst;
CREATE TABLE WFNotificationInst (
	notificationID DECIMAL(19,0) NOT NULL,
	type VARCHAR(255),
	title VARCHAR(255),
	sender VARCHAR(255),
	recipient VARCHAR(255),
	state VARCHAR(255),
	timeOutFlag VARCHAR(255),
	remindedFlag VARCHAR(255),
	createTime VARCHAR(255),
	confirmTime VARCHAR(255),
	finalTime VARCHAR(255),
	remindTime VARCHAR(255),
	message VARCHAR(2000),
	actionURL VARCHAR(2000),
	procDefID DECIMAL(19,0),
	procInstID DECIMAL(19,0),
	actInstID DECIMAL(19,0),
	workItemID DECIMAL(19,0),
	procDefName VARCHAR(255),
	procInstName VARCHAR(255),
	actInstName VARCHAR(255),
	workItemName VARCHAR(255),
	tenant_id VARCHAR(255),
	PRIMARY KEY (notificationID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

DROP TABLE IF EXISTS WFOptMsg;
CREATE TABLE WFOptMsg (
	processDefID DECIMAL(19,0),
	processInstID DECIMAL(19,0),
	activityInstID DECIMAL(19,0),
	workItemID DECIMAL(19,0),
	messageID DECIMAL(19,0) NOT NULL,
	producer VARCHAR(255),
	receiver VARCHAR(255),
	correlationType VARCHAR(255),
	operationType VARCHAR(255),
	correlationID DECIMAL(19,0),
	content LONGTEXT,
	createTime VARCHAR(255),
	PRIMARY KEY (messageID),
	KEY (processInstID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

DROP TABLE IF EXISTS WFPackage;
CREATE TABLE WFPackage (
	packageID VARCHAR(255) NOT NULL,
	packageName VARCHAR(255),
	processCount INT,
	PRIMARY KEY (packageID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

DROP TABLE IF EXISTS WFPersonInfo;
CREATE TABLE WFPersonInfo (
	personID VARCHAR(255) NOT NULL,
	useDefAgtScope VARCHAR(255),
	extend1 VARCHAR(64),
	extend2 VARCHAR(64),
	extend3 VARCHAR(64),
	extend4 VARCHAR(64),
	extend5 VARCHAR(64),
	extend6 VARCHAR(64),
	PRIMARY KEY (personID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

DROP TABLE IF EXISTS WFProcStarterAuth;
CREATE TABLE WFProcStarterAuth (
	processDefID DECIMAL(19,0),
	processDefName VARCHAR(255),
	processChName VARCHAR(255),
	versionSign VARCHAR(255),
	globalID VARCHAR(255),
	uniqueID VARCHAR(255) NOT NULL,
	catalogName VARCHAR(255),
	catalogUUID VARCHAR(255),
	PRIMARY KEY (uniqueID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

DROP TABLE IF EXISTS WFProcessControl;
CREATE TABLE WFProcessControl (
	accessType VARCHAR(255),
	controlItemID INT NOT NULL,
	processDefName VARCHAR(255),
	resourceType VARCHAR(255),
	resourceValue VARCHAR(255),
	PRIMARY KEY (controlItemID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

DROP TABLE IF EXISTS WFProcessDefine;
CREATE TABLE WFProcessDefine (
	createTime VARCHAR(255),
	currentFlag VARCHAR(255),
	currentState INT,
	description VARCHAR(255),
	packageID VARCHAR(255),
	packageName VARCHAR(255),
	processChName VARCHAR(255),
	processDefID DECIMAL(19,0) NOT NULL,
	processDefName VARCHAR(255),
	processDefOwner VARCHAR(255),
	updateTime VARCHAR(255),
	versionDesc VARCHAR(2000),
	versionSign VARCHAR(255),
	hasActiveInstance VARCHAR(255),
	operator VARCHAR(255),
	catalogUUID VARCHAR(255),
	longProcess VARCHAR(255),
	extend2 VARCHAR(255),
	tenant_id VARCHAR(64),
	processDefContent LONGTEXT,
	PRIMARY KEY (processDefID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

DROP TABLE IF EXISTS WFProcessDefineTemp;
CREATE TABLE WFProcessDefineTemp (
	createTime VARCHAR(255),
	currentFlag VARCHAR(255),
	currentState INT,
	description VARCHAR(255),
	packageID VARCHAR(255),
	packageName VARCHAR(255),
	processChName VARCHAR(255),
	processDefID DECIMAL(19,0) NOT NULL,
	processDefName VARCHAR(255),
	processDefOwner VARCHAR(255),
	updateTime VARCHAR(255),
	versionDesc VARCHAR(2000),
	versionSign VARCHAR(255),
	hasActiveInstance VARCHAR(255),
	operator VARCHAR(255),
	catalogUUID VARCHAR(255),
	modifyState VARCHAR(255),
	longProcess VARCHAR(255),
	processDefContent LONGTEXT,
	PRIMARY KEY (processDefID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

DROP TABLE IF EXISTS WFProcessInst;
CREATE TABLE WFProcessInst (
	processInstID DECIMAL(19,0) NOT NULL,
	processInstName VARCHAR(255),
	processInstDesc VARCHAR(2000),
	processDefID DECIMAL(19,0),
	processDefName VARCHAR(255),
	creator VARCHAR(255),
	owner VARCHAR(255),
	currentState INT,
	priority INT,
	limitNum DECIMAL(18,0),
	limitNumDesc VARCHAR(2000),
	createTime VARCHAR(255),
	startTime VARCHAR(255),
	endTime VARCHAR(255),
	finalTime VARCHAR(255),
	remindTime VARCHAR(255),
	parentProcID DECIMAL(19,0),
	parentActID DECIMAL(19,0),
	isTimeOut VARCHAR(255),
	timeOutNum INT,
	timeOutNumDesc VARCHAR(2000),
	updateVersion VARCHAR(255),
	catalogUUID VARCHAR(255),
	catalogName VARCHAR(255),
	RELATEDATA LONGTEXT,
	EXTEND1 VARCHAR(255),
	EXTEND2 VARCHAR(255),
	relateDataVChr VARCHAR(4000),
	PRIMARY KEY (processInstID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

DROP TABLE IF EXISTS WFProcessInstAttr;
CREATE TABLE WFProcessInstAttr (
	attribute LONGTEXT,
	extend1 VARCHAR(255),
	extend2 VARCHAR(255),
	extend3 VARCHAR(255),
	processInstID DECIMAL(19,0) NOT NULL,
	PRIMARY KEY (processInstID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

DROP TABLE IF EXISTS WFSERVERINFO;
CREATE TABLE WFSERVERINFO (
	heartbeatDelay DECIMAL(18,0),
	serverName VARCHAR(255) NOT NULL,
	groupID VARCHAR(64),
	status VARCHAR(255),
	startTime VARCHAR(255),
	heartbeatInterval DECIMAL(18,0),
	properties VARCHAR(2000),
	heartbeatTime DECIMAL(18,0),
	assistant VARCHAR(255),
	assistedTime VARCHAR(255),
	PRIMARY KEY (serverName)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

DROP TABLE IF EXISTS WFSystemInfo;
CREATE TABLE WFSystemInfo (
	configKey VARCHAR(255) NOT NULL,
	configValue VARCHAR(255),
	configType VARCHAR(255),
	configDesc VARCHAR(2000),
	PRIMARY KEY (configKey)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

DROP TABLE IF EXISTS WFTASKRESOURCEINFO;
CREATE TABLE WFTASKRESOURCEINFO (
	extend1 VARCHAR(255),
	extend2 VARCHAR(255),
	extend3 VARCHAR(255),
	extend4 DECIMAL(18,0),
	extend5 DECIMAL(18,0),
	serverID VARCHAR(255),
	taskID DECIMAL(19,0) NOT NULL,
	taskName VARCHAR(255),
	queueName VARCHAR(255),
	excludeParticipant VARCHAR(255),
	createTime VARCHAR(255),
	status INT,
	priority DECIMAL(18,0),
	processInstID DECIMAL(19,0),
	receiveTime DECIMAL(19,0),
	activityInstID DECIMAL(19,0),
	recoverTime VARCHAR(255),
	excludeUniqueID VARCHAR(255),
	PRIMARY KEY (taskID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

DROP TABLE IF EXISTS WFTenant;
CREATE TABLE WFTenant (
	tenantID VARCHAR(255) NOT NULL,
	tenantName VARCHAR(255),
	token VARCHAR(255),
	adminPWD VARCHAR(255),
	bindDataSourceFlag VARCHAR(255),
	datasource VARCHAR(255),
	organizationClass VARCHAR(255),
	permissionClass VARCHAR(255),
	createTime VARCHAR(255),
	updateTime VARCHAR(255),
	PRIMARY KEY (tenantID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

DROP TABLE IF EXISTS WFTimer;
CREATE TABLE WFTimer (
	timerID DECIMAL(19,0) NOT NULL,
	timerName VARCHAR(255),
	timerType VARCHAR(255),
	timerKind VARCHAR(255),
	objectID VARCHAR(255),
	currentState VARCHAR(255),
	firstTriggeTime DECIMAL(18,0),
	nextTriggeTime DECIMAL(18,0),
	cycleInterval DECIMAL(18,0),
	cycleTimes INT,
	parameter VARCHAR(255),
	registeTime DECIMAL(18,0),
	tenantID VARCHAR(255),
	extend2 VARCHAR(255),
	extend1 VARCHAR(255),
	PRIMARY KEY (timerID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

DROP TABLE IF EXISTS WFTransCtrl;
CREATE TABLE WFTransCtrl (
	transCtrlID DECIMAL(19,0) NOT NULL,
	processInstID DECIMAL(19,0),
	srcActDefID VARCHAR(255),
	srcActDefName VARCHAR(255),
	destActDefID VARCHAR(255),
	destActDefName VARCHAR(255),
	transWeight INT,
	lastTransTime VARCHAR(255),
	EXTEND1 VARCHAR(255),
	PRIMARY KEY (transCtrlID),
	KEY (processInstID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

DROP TABLE IF EXISTS WFTransition;
CREATE TABLE WFTransition (
	resultActInstID DECIMAL(19,0),
	resultActInstName VARCHAR(255),
	causeActInstID DECIMAL(19,0),
	causeActInstName VARCHAR(255),
	destActDefID VARCHAR(255),
	destActDefName VARCHAR(255),
	processInstID DECIMAL(19,0),
	srcActDefID VARCHAR(255),
	srcActDefName VARCHAR(255),
	transitionID DECIMAL(19,0) NOT NULL,
	transTime VARCHAR(255),
	transitionType VARCHAR(255),
	EXTEND1 VARCHAR(255),
	PRIMARY KEY (transitionID),
	KEY (processInstID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

DROP TABLE IF EXISTS WFWIParticipant;
CREATE TABLE WFWIParticipant (
	delegateType VARCHAR(255),
	participantIndex INT,
	participantName VARCHAR(255),
	participantID VARCHAR(255),
	participantType VARCHAR(255),
	partiInType VARCHAR(255),
	wIParticID DECIMAL(19,0) NOT NULL,
	workItemID DECIMAL(19,0),
	globalID VARCHAR(255),
	catalogName VARCHAR(255),
	catalogUUID VARCHAR(255),
	dealOpinion VARCHAR(2000),
	dealResult VARCHAR(255),
	pressNum INT,
	workItemName VARCHAR(255),
	workItemType VARCHAR(255),
	workItemDesc VARCHAR(2000),
	currentState VARCHAR(64),
	participant VARCHAR(255),
	priority VARCHAR(64),
	isTimeOut VARCHAR(255),
	limitNum VARCHAR(64),
	limitNumDesc VARCHAR(2000),
	createTime VARCHAR(255),
	startTime VARCHAR(255),
	endTime VARCHAR(255),
	finalTime VARCHAR(255),
	remindTime VARCHAR(255),
	actionURL VARCHAR(2000),
	statesList VARCHAR(2000),
	timeOutNum VARCHAR(64),
	timeOutNumDesc VARCHAR(2000),
	assistant VARCHAR(255),
	bizState VARCHAR(64),
	allowAgent VARCHAR(255),
	isAllowSendBack VARCHAR(10),
	processInstID DECIMAL(19,0),
	processInstName VARCHAR(255),
	activityInstID DECIMAL(19,0),
	activityInstName VARCHAR(255),
	processDefID VARCHAR(64),
	processDefName VARCHAR(255),
	processChName VARCHAR(255),
	activityDefID VARCHAR(64),
	rootProcInstID VARCHAR(64),
	actionMask VARCHAR(255),
	urlType VARCHAR(255),
	partiName VARCHAR(255),
	assistantName VARCHAR(255),
	PRIMARY KEY (wIParticID),
	KEY (workItemID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

DROP TABLE IF EXISTS WFWorkItem;
CREATE TABLE WFWorkItem (
	allowGet VARCHAR(10),
	allowSubmit VARCHAR(10),
	allowDelegate VARCHAR(10),
	allowWithDraw VARCHAR(10),
	allowHelp VARCHAR(10),
	allowReject VARCHAR(10),
	allowRedo VARCHAR(10),
	isAllowSendBack VARCHAR(10),
	workItemID DECIMAL(19,0) NOT NULL,
	workItemName VARCHAR(255),
	workItemType VARCHAR(255),
	workItemDesc VARCHAR(2000),
	currentState INT,
	bizState INT,
	participant VARCHAR(255),
	partiName VARCHAR(255),
	priority INT,
	isTimeOut VARCHAR(255),
	limitNum DECIMAL(18,0),
	limitNumDesc VARCHAR(2000),
	createTime VARCHAR(255),
	startTime VARCHAR(255),
	endTime VARCHAR(255),
	finalTime VARCHAR(255),
	remindTime VARCHAR(255),
	actionURL VARCHAR(2000),
	urlType VARCHAR(255),
	actionMask VARCHAR(255),
	allowAgent VARCHAR(255),
	processInstID DECIMAL(19,0),
	processInstName VARCHAR(255),
	processDefID DECIMAL(19,0),
	processDefName VARCHAR(255),
	processChName VARCHAR(255),
	activityInstID DECIMAL(19,0),
	activityInstName VARCHAR(255),
	activityDefID VARCHAR(255),
	statesList VARCHAR(2000),
	timeOutNum INT,
	timeOutNumDesc VARCHAR(2000),
	rootProcInstID DECIMAL(19,0),
	assistant VARCHAR(255),
	assistantName VARCHAR(255),
	catalogName VARCHAR(255),
	catalogUUID VARCHAR(255),
	pressNum INT,
	dealOpinion VARCHAR(2000),
	dealResult VARCHAR(255),
	PRIMARY KEY (workItemID),
	KEY (processInstID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

DROP TABLE IF EXISTS WF_ETL_CONFIG;
CREATE TABLE WF_ETL_CONFIG (
	configValue VARCHAR(255),
	configKey VARCHAR(255)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

DROP TABLE IF EXISTS WF_H_ActivityInst;
CREATE TABLE WF_H_ActivityInst (
	rollbackFlag VARCHAR(255),
	activityDefID VARCHAR(255),
	activityInstDesc VARCHAR(2000),
	activityInstID DECIMAL(19,0) NOT NULL,
	activityInstName VARCHAR(255),
	activityType VARCHAR(255),
	createTime VARCHAR(255),
	currentState INT,
	endTime VARCHAR(255),
	priority INT,
	processInstID DECIMAL(19,0),
	subProcessID DECIMAL(19,0),
	startTime VARCHAR(255),
	catalogName VARCHAR(255),
	catalogUUID VARCHAR(255),
	LIMITNUM VARCHAR(64),
	LIMITNUMDESC VARCHAR(2000),
	FINALTIME VARCHAR(255),
	ISTIMEOUT VARCHAR(255),
	TIMEOUTNUM VARCHAR(64),
	TIMEOUTNUMDESC VARCHAR(2000),
	EXTEND1 VARCHAR(255),
	EXTEND2 VARCHAR(255),
	PRIMARY KEY (activityInstID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

DROP TABLE IF EXISTS WF_H_BizInfo;
CREATE TABLE WF_H_BizInfo (
	processInstID DECIMAL(19,0) NOT NULL,
	bizTableName VARCHAR(255),
	strField1 VARCHAR(255),
	nmField1 DECIMAL(19,0),
	dtField1 DATETIME,
	PRIMARY KEY (processInstID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

DROP TABLE IF EXISTS WF_H_NotificationInst;
CREATE TABLE WF_H_NotificationInst (
	notificationID DECIMAL(19,0) NOT NULL,
	type VARCHAR(255),
	title VARCHAR(255),
	sender VARCHAR(255),
	recipient VARCHAR(255),
	state VARCHAR(255),
	timeOutFlag VARCHAR(255),
	remindedFlag VARCHAR(255),
	createTime VARCHAR(255),
	confirmTime VARCHAR(255),
	finalTime VARCHAR(255),
	remindTime VARCHAR(255),
	message VARCHAR(2000),
	actionURL VARCHAR(2000),
	procDefID DECIMAL(19,0),
	procInstID DECIMAL(19,0),
	actInstID DECIMAL(19,0),
	workItemID DECIMAL(19,0),
	procDefName VARCHAR(255),
	procInstName VARCHAR(255),
	actInstName VARCHAR(255),
	workItemName VARCHAR(255),
	tenant_id VARCHAR(255),
	PRIMARY KEY (notificationID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

DROP TABLE IF EXISTS WF_H_OptMsg;
CREATE TABLE WF_H_OptMsg (
	processDefID DECIMAL(19,0),
	processInstID DECIMAL(19,0),
	activityInstID DECIMAL(19,0),
	workItemID DECIMAL(19,0),
	messageID DECIMAL(19,0) NOT NULL,
	producer VARCHAR(255),
	receiver VARCHAR(255),
	correlationType VARCHAR(255),
	operationType VARCHAR(255),
	correlationID DECIMAL(19,0),
	content LONGTEXT,
	createTime VARCHAR(255),
	PRIMARY KEY (messageID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

DROP TABLE IF EXISTS WF_H_ProcessInst;
CREATE TABLE WF_H_ProcessInst (
	processInstID DECIMAL(19,0) NOT NULL,
	processInstName VARCHAR(255),
	processInstDesc VARCHAR(2000),
	processDefID DECIMAL(19,0),
	processDefName VARCHAR(255),
	creator VARCHAR(255),
	owner VARCHAR(255),
	currentState INT,
	priority INT,
	limitNum DECIMAL(18,0),
	limitNumDesc VARCHAR(2000),
	createTime VARCHAR(255),
	startTime VARCHAR(255),
	endTime VARCHAR(255),
	finalTime VARCHAR(255),
	remindTime VARCHAR(255),
	parentProcID DECIMAL(19,0),
	parentActID DECIMAL(19,0),
	isTimeOut VARCHAR(255),
	timeOutNum INT,
	timeOutNumDesc VARCHAR(2000),
	updateVersion VARCHAR(255),
	catalogUUID VARCHAR(255),
	catalogName VARCHAR(255),
	RELATEDATA LONGTEXT,
	EXTEND1 VARCHAR(255),
	EXTEND2 VARCHAR(255),
	relateDataVChr VARCHAR(4000),
	PRIMARY KEY (processInstID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

DROP TABLE IF EXISTS WF_H_ProcessInstAttr;
CREATE TABLE WF_H_ProcessInstAttr (
	attribute LONGTEXT,
	extend1 VARCHAR(255),
	extend2 VARCHAR(255),
	extend3 VARCHAR(255),
	processInstID DECIMAL(19,0) NOT NULL,
	PRIMARY KEY (processInstID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

DROP TABLE IF EXISTS WF_H_TransCtrl;
CREATE TABLE WF_H_TransCtrl (
	transCtrlID DECIMAL(19,0) NOT NULL,
	processInstID DECIMAL(19,0),
	srcActDefID VARCHAR(255),
	srcActDefName VARCHAR(255),
	destActDefID VARCHAR(255),
	destActDefName VARCHAR(255),
	transWeight INT,
	lastTransTime VARCHAR(255),
	EXTEND1 VARCHAR(255),
	PRIMARY KEY (transCtrlID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

DROP TABLE IF EXISTS WF_H_Transition;
CREATE TABLE WF_H_Transition (
	resultActInstID DECIMAL(19,0),
	resultActInstName VARCHAR(255),
	causeActInstID DECIMAL(19,0),
	causeActInstName VARCHAR(255),
	destActDefID VARCHAR(255),
	destActDefName VARCHAR(255),
	processInstID DECIMAL(19,0),
	srcActDefID VARCHAR(255),
	srcActDefName VARCHAR(255),
	transitionID DECIMAL(19,0) NOT NULL,
	transTime VARCHAR(255),
	transitionType VARCHAR(255),
	EXTEND1 VARCHAR(255),
	PRIMARY KEY (transitionID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

DROP TABLE IF EXISTS WF_H_WIParticipant;
CREATE TABLE WF_H_WIParticipant (
	delegateType VARCHAR(255),
	participantIndex INT,
	participantName VARCHAR(255),
	participantID VARCHAR(255),
	participantType VARCHAR(255),
	partiInType VARCHAR(255),
	wIParticID DECIMAL(19,0) NOT NULL,
	workItemID DECIMAL(19,0),
	globalID VARCHAR(255),
	catalogName VARCHAR(255),
	catalogUUID VARCHAR(255),
	dealOpinion VARCHAR(2000),
	dealResult VARCHAR(255),
	pressNum INT,
	workItemName VARCHAR(255),
	workItemType VARCHAR(255),
	workItemDesc VARCHAR(2000),
	currentState VARCHAR(64),
	participant VARCHAR(255),
	priority VARCHAR(64),
	isTimeOut VARCHAR(255),
	limitNum VARCHAR(64),
	limitNumDesc VARCHAR(2000),
	createTime VARCHAR(255),
	startTime VARCHAR(255),
	endTime VARCHAR(255),
	finalTime VARCHAR(255),
	remindTime VARCHAR(255),
	actionURL VARCHAR(2000),
	statesList VARCHAR(2000),
	timeOutNum VARCHAR(64),
	timeOutNumDesc VARCHAR(2000),
	assistant VARCHAR(255),
	bizState VARCHAR(64),
	allowAgent VARCHAR(255),
	processInstID DECIMAL(19,0),
	processInstName VARCHAR(255),
	activityInstID DECIMAL(19,0),
	activityInstName VARCHAR(255),
	processDefID VARCHAR(64),
	processDefName VARCHAR(255),
	processChName VARCHAR(255),
	activityDefID VARCHAR(64),
	rootProcInstID VARCHAR(64),
	actionMask VARCHAR(255),
	urlType VARCHAR(255),
	partiName VARCHAR(255),
	assistantName VARCHAR(255),
	PRIMARY KEY (wIParticID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

DROP TABLE IF EXISTS WF_H_WorkItem;
CREATE TABLE WF_H_WorkItem (
	allowGet VARCHAR(10),
	allowSubmit VARCHAR(10),
	allowDelegate VARCHAR(10),
	allowWithDraw VARCHAR(10),
	allowHelp VARCHAR(10),
	allowReject VARCHAR(10),
	allowRedo VARCHAR(10),
	isAllowSendBack VARCHAR(10),
	workItemID DECIMAL(19,0) NOT NULL,
	workItemName VARCHAR(255),
	workItemType VARCHAR(255),
	workItemDesc VARCHAR(2000),
	currentState INT,
	bizState INT,
	participant VARCHAR(255),
	partiName VARCHAR(255),
	priority INT,
	isTimeOut VARCHAR(255),
	limitNum DECIMAL(18,0),
	limitNumDesc VARCHAR(2000),
	createTime VARCHAR(255),
	startTime VARCHAR(255),
	endTime VARCHAR(255),
	finalTime VARCHAR(255),
	remindTime VARCHAR(255),
	actionURL VARCHAR(2000),
	urlType VARCHAR(255),
	actionMask VARCHAR(255),
	allowAgent VARCHAR(255),
	processInstID DECIMAL(19,0),
	processInstName VARCHAR(255),
	processDefID DECIMAL(19,0),
	processDefName VARCHAR(255),
	processChName VARCHAR(255),
	activityInstID DECIMAL(19,0),
	activityInstName VARCHAR(255),
	activityDefID VARCHAR(255),
	statesList VARCHAR(2000),
	timeOutNum INT,
	timeOutNumDesc VARCHAR(2000),
	rootProcInstID DECIMAL(19,0),
	assistant VARCHAR(255),
	assistantName VARCHAR(255),
	catalogName VARCHAR(255),
	catalogUUID VARCHAR(255),
	pressNum INT,
	dealOpinion VARCHAR(2000),
	dealResult VARCHAR(255),
	PRIMARY KEY (workItemID)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;
