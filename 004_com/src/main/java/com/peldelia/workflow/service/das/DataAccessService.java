package com.peldelia.workflow.service.das;

import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.model.OrderCond;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.DASConst;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFPackageInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstAttr;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFTimer;
import com.peldelia.workflow.service.das.model.entities.WFTransCtrl;
import com.peldelia.workflow.service.das.model.entities.WFTransition;
import com.peldelia.workflow.service.das.model.entities.WFWIParticipant;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;

import java.sql.Connection;
import java.util.List;

/**
 * 数据访问服务接口
 */
public interface DataAccessService extends DASConst {

	// 表名定义
	public static final String T_WFProcessDefine = "WFPROCESSDEFINE";
	/**
	 * Definitions are also kept in a temp table next to WFPROCESSDEFINE. Keep both names in step
	 * when renaming.
	 */
	public static final String T_WFProcessDefineTemp = "WFPROCESSDEFINETEMP";
	public static final String T_WFActivityInstance = "WFACTIVITYINST";
	/**
	 * Tables with the WF_H_ prefix are the history copies of their runtime tables.
	 * STRATEGY_HISTORY and STRATEGY_BOTH select them.
	 */
	public static final String T_H_WFActivityInstance = "WF_H_ACTIVITYINST";
	public static final String T_WFAuditLog = "WFAUDITLOG";
	public static final String T_WFProcessControl = "WFPROCESSCONTROL";
	public static final String T_WFProcessInstance = "WFPROCESSINST";
	public static final String T_H_WFProcessInstance = "WF_H_PROCESSINST";
	public static final String T_WFProcessInstAttr = "WFPROCESSINSTATTR";
	public static final String T_H_WFProcessInstAttr = "WF_H_PROCESSINSTATTR";
	public static final String T_WFTransition = "WFTRANSITION";
	public static final String T_H_WFTransition = "WF_H_TRANSITION";
	public static final String T_WFWIParticipant = "WFWIPARTICIPANT";
	public static final String T_H_WFWIParticipant = "WF_H_WIPARTICIPANT";
	/**
	 * The biz info table has a history copy, WF_H_BIZINFO. transferToHistory covers
	 * instance-related tables like this one.
	 */
	public static final String T_WFBizInfo = "WFBIZINFO";
	public static final String T_H_WFBizInfo = "WF_H_BIZINFO";
	public static final String T_WFWorkItem = "WFWORKITEM";
	public static final String T_H_WFWorkItem = "WF_H_WORKITEM";
	public static final String T_WFTimer = "WFTIMER";
	public static final String T_WFTransCtrl = "WFTRANSCTRL";
	public static final String T_H_WFTransCtrl = "WF_H_TRANSCTRL";
	public static final String T_WFAgent = "WFAGENT";
	public static final String T_WFAgentItem = "WFAGENTITEM";
	public static final String T_WFAgentScope = "WFAGENTSCOPE";
	public static final String T_WFPersonInfo = "WFPERSONINFO";
	public static final String T_WFSYSTEMINFO = "WFSYSTEMINFO";
	public static final String T_WFSERVERINFO = "WFSERVERINFO";
	/** 存储所有人工任务类型（本地web，远程web）提供者的信息  */
	public static final String T_WFTASKRESOURCEINFO = "WFTASKRESOURCEINFO";
	public static final String T_WFOptMsg = "WFOPTMSG";
	/**
	 * These are view names, not base tables. Writes through insertObject or updateObject do not
	 * target them.
	 */
	public static final String V_WFActivityInst = "WFACTIVITYINSTVIEW";
	public static final String V_WFWorkItem = "WFWORKITEMVIEW";
	public static final String V_WFProcessInst = "WFPROCESSINSTVIEW";

	// 字段名定义
	public static final String C_WFProcDef_PROCESSDEFNAME = "processDefName";
	/**
	 * Field constants hold entity property names in camelCase, not physical column names.
	 * findBeanList states that filters use names matching the entity attributes.
	 */
	public static final String C_WFProcDef_PROCESSDEFCONTENT = "processDefContent";
	public static final String C_WFProcDef_CURRENTFLAG = "currentFlag";
	public static final String C_WFProcDef_PACKAGEID = "packageID";
	/**
	 * The relate data is kept both as a varchar field and as a separate relateData field. Clob
	 * data cannot take part in join queries and is loaded on its own.
	 */
	public static final String C_WFProcInst_RELATEDATA_VCHR = "relateDataVChr";
	public static final String C_WFProcInst_RELATEDATA = "relateData";
	public static final String C_WFProcessInst_ATTRDATA = "attribute";
	/**
	 * WFProcessInst, WFTimer, WFActivityInst and WFWorkItem all use "currentState", so these
	 * constants differ only in which entity they document.
	 */
	public static final String C_WFProcInst_CURRENTSTATE = "currentState";
	/**
	 * The property is "processDefID", spelled with that capitalisation. Filter beans depend on the
	 * exact case.
	 */
	public static final String C_WFProcessinst_PROCESSDEFID = "processDefID";
	public static final String C_WFTimer_TIMERTYPE = "timerType";
	public static final String C_WFTimer_TIMERKIND = "timerKind";
	public static final String C_WFTimer_CURRENTSTATE = "currentState";
	public static final String C_WFTimer_OBJECTID = "objectID";
	public static final String C_WFActivityInstance_CURRENTSTATE = "currentState";
	public static final String C_WFActivityInstance_PROCESSINSID = "processInstID";
	public static final String C_WFActivityInstance_ACTIVITYDEFID = "activityDefID";
	public static final String C_WFWorkItem_CURRENTSTATE = "currentState";
	/**
	 * This names a sort field, not a filter field. It is for use with OrderCond.
	 */
	public static final String ORDER_BYENDTIME = "endTime";
	public static final String C_WFProcInst_ISTIMEOUT = "isTimeOut";

	/**
	 * Equals -2147483647, one above Integer.MIN_VALUE, so it never collides with the MIN_VALUE
	 * sentinel itself.
	 */
	public static final int NEGLECT_INT_VALUE = Integer.MIN_VALUE + 1;

	/** 以查询(fetch)方式读取数据的映射策略(STRATEGY)： */
	/** 只映射运行时的表 */
	public static final int STRATEGY_RUNNING = 0;
	/** 只映射历史的表 */
	public static final int STRATEGY_HISTORY = 1;
	/** 同时映射运行时的表和历史的表 */
	public static final int STRATEGY_BOTH = 2;

	// <<<<<<<<<<<<<<------------------------------以下是属性-----------------------------<<<<<<<<<<<<<<<<<

	/**
	 * 获取Application级别的数据库上下文对象，它与当前应用绑定，不是线程级别的
	 * 
	 * @return
	 */
	public IDataBaseContext getDatabaseContext();

	/**
	 * 设置Application级别的数据库上下文对象，它与当前应用绑定，不是线程级别的
	 * 
	 * @param context
	 */
	public void setDatabaseContext(IDataBaseContext context);

	// <<<<<<<<<<<<<<<---------------------------以下是获取Connection的方法-----------------<<<<<<<<<

	/**
	 * 获取下一个可用的KEYVALUE
	 * 
	 * @param keyID
	 * @return
	 * @throws DataAccessException
	 */
	public long getNextKeyValue(String keyID) throws DataAccessException;

	/**
	 * 获取业务数据库连接
	 * 
	 * @return
	 * @throws DataAccessException
	 */
	public Connection getDBConnection(String datasourceUri, String xmlUri)
			throws DataAccessException;

	/**
	 * 获取业务数据库连接，主要用于web直连的工作流实例。
	 * 
	 * @return
	 * @throws DataAccessException
	 */
	public Connection getDBConnection() throws DataAccessException;

	/**
	 * 获取OM数据库连接，用于当前系统的应用数据相关操作
	 * 
	 * @return
	 * @throws DataAccessException
	 */
	public Connection getOMDBConnection() throws DataAccessException;

	/**
	 * 释放业务的数据库连接，根据容器的区别，分别处理连接。
	 * 
	 * @param conn
	 * @throws DataAccessException
	 */
	public void freeDBConnection(Connection conn) throws DataAccessException;

	/**
	 * 释放OM的数据库连接，根据容器的区别，分别处理连接。
	 * 
	 * @param conn
	 * @throws DataAccessException
	 */
	public void freeOMDBConnection(Connection conn) throws DataAccessException;

	// <<<<<<<<<<<<<-------------------以下方法是按照Key查找数据--------------------------<<<<<<<<<<<<<<<<

	/**
	 * 按照ID查找流程数据
	 * 
	 * @param processDefineID
	 * @return
	 * @throws DataAccessException
	 */
	public WFProcessDefineInternal findProcessDefineByID(long processDefineID)
			throws DataAccessException;

	/**
	 * 根据定义名称查找当前版本的流程定义数据
	 * 
	 * @param defineName
	 * @return
	 * @throws DataAccessException
	 */
	public WFProcessDefineInternal findLastProcessDefineByName(String defineName)
			throws DataAccessException;

	/**
	 * 按照ID查找流程实例数据
	 * 
	 * @param processInstID
	 * @return
	 * @throws DataAccessException
	 */
	public WFProcessInstInternal findProcessInstanceByID(long processInstID)
			throws DataAccessException;

	/**
	 * 按照ID查找流程实例扩展属性数据
	 * 
	 * @param processInstID
	 * @return
	 * @throws DataAccessException
	 */
	public WFProcessInstAttr findProcessInstAttrByID(long processInstID)
			throws DataAccessException;

	/**
	 * 按照ID查找活动实例数据
	 * 
	 * @param activityInstID
	 * @return
	 * @throws DataAccessException
	 */
	public WFActivityInstInternal findActivityInstanceByID(long activityInstID)
			throws DataAccessException;

	/**
	 * 按照ID查找工作项数据
	 * 
	 * @param workItemID
	 * @return
	 * @throws DataAccessException
	 */
	public WFWorkItemInternal findWorkItemByID(long workItemID)
			throws DataAccessException;

	/**
	 * 按照ID查找转向数据。
	 * 
	 * @param transitionID
	 * @return
	 * @throws DataAccessException
	 */
	public WFTransition findTransition(long transitionID)
			throws DataAccessException;

	/**
	 * 按照ID查找流程实例数据
	 * 
	 * @param processInstID
	 * @param strategy
	 * @return
	 * @throws DataAccessException
	 */
	public WFProcessInstInternal findProcessInstanceByID(long processInstID,
			int strategy) throws DataAccessException;

	/**
	 * 按照ID查找流程实例扩展属性数据
	 * 
	 * @param processInstID
	 * @param strategy
	 * @return
	 * @throws DataAccessException
	 */
	public WFProcessInstAttr findProcessInstAttrByID(long processInstID,
			int strategy) throws DataAccessException;

	/**
	 * 按照ID查找活动实例数据
	 * 
	 * @param activityInstID
	 * @param strategy
	 * @return
	 * @throws DataAccessException
	 */
	public WFActivityInstInternal findActivityInstanceByID(long activityInstID,
			int strategy) throws DataAccessException;

	/**
	 * 按照ID查找工作项数据
	 * 
	 * @param workItemID
	 * @param strategy
	 * @return
	 * @throws DataAccessException
	 */
	public WFWorkItemInternal findWorkItemByID(long workItemID, int strategy)
			throws DataAccessException;

	/**
	 * 按照ID查找转向数据。
	 * 
	 * @param transitionID
	 * @param strategy
	 * @return
	 * @throws DataAccessException
	 */
	public WFTransition findTransition(long transitionID, int strategy)
			throws DataAccessException;

	// <<<<<<<<<<<<<<---------------------------以下方法负责插入、更新、删除数据--------------<<<<<<<<<<<<

	/**
	 * 插入一个对象。
	 * 
	 * @param ivo
	 * @throws DataAccessException
	 */
	public void insertObject(PersistentObject ivo) throws DataAccessException;

	/**
	 * 修改一个对象。
	 * 
	 * @param ivo
	 * @return
	 * @throws DataAccessException
	 */
	public boolean updateObject(PersistentObject ivo)
			throws DataAccessException;

	/**
	 * 删除一个对象。
	 * 
	 * @param ivo
	 * @return
	 * @throws DataAccessException
	 */
	public boolean removeObject(PersistentObject ivo) throws DataAccessException;

	/**
	 * 插入一个对象。
	 * 
	 * @param ivo
	 * @param strategy
	 * @throws DataAccessException
	 */
	public void insertObject(PersistentObject ivo, int strategy)
			throws DataAccessException;

	/**
	 * 修改一个对象。
	 * 
	 * @param ivo
	 * @return
	 * @throws DataAccessException
	 */
	public boolean updateObject(PersistentObject ivo, int strategy)
			throws DataAccessException;

	/**
	 * 删除一个对象。
	 * 
	 * @param ivo
	 * @return
	 * @throws DataAccessException
	 */
	public boolean removeObject(PersistentObject ivo, int strategy)
			throws DataAccessException;

	// <<<<<<<<<<<-----------------以下方法用于从数据库中查找数据-----------------------<<<<<<<<<<<<<<<<

	/**
	 * 根据流程定义名称获取流程定义列表。
	 * 
	 * @param defineName
	 * @param pageCond
	 * @return
	 * @throws DataAccessException
	 */
	public WFProcessDefineInternal[] getProcessDefinesByDefName(
			String defineName, PageCond pageCond) throws DataAccessException;

	/**
	 * 查找当前版本的流程定义
	 * 
	 * @param pageCond
	 * @return
	 * @throws DataAccessException
	 */
	public WFProcessDefineInternal[] getLastProcessDefines(PageCond pageCond)
			throws DataAccessException;

	/**
	 * 根据流程包ID查找流程定义
	 * 
	 * @param packageID
	 * @param defineName
	 * @param pageCond
	 * @return
	 * @throws DataAccessException
	 */
	public WFProcessDefineInternal[] getProcessDefinesByPkgID(
			String packageID, String defineName, PageCond pageCond)
			throws DataAccessException;

	/**
	 * 获取所有的流程定义信息。
	 * 
	 * @param pageCond
	 * @return
	 * @throws DataAccessException
	 */
	public WFProcessDefineInternal[] getProcessDefines(PageCond pageCond)
			throws DataAccessException;

	/**
	 * 获取指定流程定义ID的流程实例信息。
	 * 
	 * @param procDefID
	 * @param pageCond
	 * @return
	 * @throws DataAccessException
	 */
	public WFProcessInstInternal[] getProcInstsByDefineID(long procDefID,
			PageCond pageCond) throws DataAccessException;

	/**
	 * 获取流程实例中的活动实例列表。
	 * 
	 * @param procInstID
	 * @param pageCond
	 * @return
	 * @throws DataAccessException
	 */
	public WFActivityInstInternal[] getActivityInstsByProcInstID(
			long procInstID, PageCond pageCond) throws DataAccessException;

	/**
	 * 获取活动实例的工作项列表。
	 * 
	 * @param actInstID
	 * @param pageCond
	 * @return
	 * @throws DataAccessException
	 */
	public WFWorkItemInternal[] getWorkItemsByActInstID(long actInstID,
			PageCond pageCond) throws DataAccessException;

	/**
	 * 获取指定流程定义ID的流程实例信息。
	 * 
	 * @param procDefID
	 * @param pageCond
	 * @param strategy
	 * @return
	 * @throws DataAccessException
	 */
	public WFProcessInstInternal[] getProcInstsByDefineID(long procDefID,
			PageCond pageCond, int strategy) throws DataAccessException;

	/**
	 * 获取流程实例中的活动实例列表。
	 * 
	 * @param procInstID
	 * @param pageCond
	 * @param strategy
	 * @return
	 * @throws DataAccessException
	 */
	public WFActivityInstInternal[] getActivityInstsByProcInstID(
			long procInstID, PageCond pageCond, int strategy)
			throws DataAccessException;

	/**
	 * 获取活动实例的工作项列表。
	 * 
	 * @param actInstID
	 * @param pageCond
	 * @param strategy
	 * @return
	 * @throws DataAccessException
	 */
	public WFWorkItemInternal[] getWorkItemsByActInstID(long actInstID,
			PageCond pageCond, int strategy) throws DataAccessException;

	/**
	 * 获取工作项所有参与者。
	 * 
	 * @param workItemID
	 * @return
	 * @throws DataAccessException
	 */
	public WFWIParticipant[] getWIParticipantsByWIID(long workItemID)
			throws DataAccessException;

	/**
	 * 获取流程实例中的转向信息。
	 * 
	 * @param procInstID
	 * @return
	 * @throws DataAccessException
	 */
	public WFTransition[] getTransitionsByProcInstID(long procInstID)
			throws DataAccessException;

	/**
	 * 获取工作项所有参与者。
	 * 
	 * @param workItemID
	 * @param strategy
	 * @return
	 * @throws DataAccessException
	 */
	public WFWIParticipant[] getWIParticipantsByWIID(long workItemID,
			int strategy) throws DataAccessException;

	/**
	 * 获取流程实例中的转向信息。
	 * 
	 * @param procInstID
	 * @param strategy
	 * @return
	 * @throws DataAccessException
	 */
	public WFTransition[] getTransitionsByProcInstID(long procInstID,
			int strategy) throws DataAccessException;

	// <<<<<<<<<<<<<<<<-------------------------以下方法用于从数据库加载大字段----------------<<<<<<<<<

	/**
	 * 装载流程定义字符
	 * 
	 * @param processDefID
	 * @return
	 * @throws DataAccessException
	 */
	public String loadProcessDefineString(long processDefID)
			throws DataAccessException;

	/**
	 * 更新流程定义字符
	 * 
	 * @param processDefID
	 * @param defineString
	 * @return
	 * @throws DataAccessException
	 */
	public boolean updateProcessDefineString(long processDefID,
			String defineString) throws DataAccessException;

	/**
	 * 装载流程实例的关联数据字符
	 * 
	 * @param processInstID
	 * @return
	 * @throws DataAccessException
	 */
	public String loadRelativeDataString(long processInstID)
			throws DataAccessException;

	/**
	 * 装载流程实例的扩展属性数据
	 * 
	 * @param processInstID
	 * @return
	 * @throws DataAccessException
	 */
	public String loadProcessInstAttrDataString(long processInstID)
			throws DataAccessException;

	/**
	 * @param instID 实例ID
	 * @param strategy 查询数据策略
	 * @return 流程实例扩展属性数据
	 * @throws DataAccessException
	 */
	String loadProcessInstAttrDataString(long instID, int strategy)
		throws DataAccessException;

	/**
	 * 更新流程实例的关联数据字符
	 * 
	 * @param processInstID
	 * @param relateData
	 * @return
	 * @throws DataAccessException
	 */
	public boolean updateRelativeDataString(long processInstID, String relateData)
			throws DataAccessException;

	/**
	 * 更新流程实例的扩展属性数据
	 * 
	 * @param processInstID
	 * @param attrData
	 * @return
	 * @throws DataAccessException
	 */
	public boolean updateProcInstAttrDataString(long processInstID,
			String attrData) throws DataAccessException;

	/**
	 * 装载流程实例的关联数据字符
	 * 
	 * @param processInstID
	 * @param strategy
	 * @return
	 * @throws DataAccessException
	 */
	public String loadRelativeDataString(long processInstID, int strategy)
			throws DataAccessException;

	/**
	 * 更新流程实例的关联数据字符
	 * 
	 * @param processInstID
	 * @param relateData
	 * @param strategy
	 * @return
	 * @throws DataAccessException
	 */
	public boolean updateRelativeDataString(long processInstID,
			String relateData, int strategy) throws DataAccessException;

	/**
	 * Clob类型是不支持连接查询的，这里需要单独获得。
	 * 
	 * @param processInstID
	 * @return
	 * @throws DataAccessException
	 */
	public String loadRelativeDataClob(long processInstID)
			throws DataAccessException;

	/**
	 * 获取Clob类型的数据，该方法适合于历史表
	 * 
	 * @param processInstID
	 * @param strategy
	 * @return
	 * @throws DataAccessException
	 */
	public String loadRelativeDataClob(long processInstID, int strategy)
			throws DataAccessException;

	/**
	 * 更新Clob类型的数据。
	 * 
	 * @param processInstID
	 * @param relateData
	 * @return
	 * @throws DataAccessException
	 */
	public boolean updateRelativeDataClob(long processInstID,
			String relateData) throws DataAccessException;

	/**
	 * 对大字段的更新，该方法适合于历史表。
	 * 
	 * @param processInstID
	 * @param relateData
	 * @param strategy
	 * @return
	 * @throws DataAccessException
	 */
	public boolean updateRelativeDataClob(long processInstID,
			String relateData, int strategy) throws DataAccessException;

	// <<<<<<<<<<<<<<<<<<------------------以下方法从数据库检索数据------------------<<<<<<<<<<<<<<<<<<<<<
	/**
	 * 获取所有流程包信息。
	 * 
	 * @return
	 * @throws DataAccessException
	 */
	public WFPackageInternal[] getPackages() throws DataAccessException;

	/**
	 * 获取符合相应条件的定时任务。
	 * 
	 * @param timerType
	 * @param timerKind
	 * @param currentState
	 * @param objectID
	 * @param pageCond
	 * @return
	 * @throws DataAccessException
	 */
	public WFTimer[] getTimers(String timerType, String timerKind,
			String currentState, String objectID, String pageCond,
			PageCond pageCond1) throws DataAccessException;

	/**
	 * 获取符合相应条件的定时任务。
	 * 
	 * @param timerType
	 * @param timerKind
	 * @param currentState
	 * @param objectID
	 * @param pageCond1
	 * @param strategy
	 * @return
	 * @throws DataAccessException
	 */
	public WFTimer[] getTimers(String timerType, String timerKind,
			String currentState, String objectID, String pageCond,
			PageCond pageCond1, int strategy) throws DataAccessException;

	/**
	 * 混合查找数据，采用了（%）模糊搜索
	 * 
	 * @param filterBean
	 * @param pageCond
	 * @return
	 * @throws DataAccessException
	 */
	public List findBeanList(PersistentObject filterBean, PageCond pageCond)
			throws DataAccessException;

	/**
	 * 混合查找数据，采用了（%）模糊搜索 并进行排序
	 * 
	 * @param filterBean
	 * @param pageCond
	 * @param orderCond
	 * @return
	 * @throws DataAccessException
	 */
	public List findBeanList(PersistentObject filterBean, PageCond pageCond,
			OrderCond orderCond) throws DataAccessException;

	/**
	 * 混合查找数据，采用了（%）模糊搜索
	 * 
	 * @param filterBean
	 * @param pageCond
	 * @param strategy
	 * @return
	 * @throws DataAccessException
	 */
	public List findBeanList(PersistentObject filterBean, PageCond pageCond,
			int strategy) throws DataAccessException;

	/**
	 * 混合查找数据，采用了（%）模糊搜索 并进行排序
	 * 
	 * @param filterBean
	 * @param pageCond
	 * @param orderCond
	 * @param strategy
	 * @return
	 * @throws DataAccessException
	 */
	public List findBeanList(PersistentObject filterBean, PageCond pageCond,
			OrderCond orderCond, int strategy) throws DataAccessException;

	/**
	 * 获取流程转向的监控数据。
	 * 
	 * @param procInstID
	 * @param fromActDefID
	 * @param toActDefID
	 * @return
	 * @throws DataAccessException
	 */
	public WFTransCtrl findTransCtrl(long procInstID, String fromActDefID,
			String toActDefID) throws DataAccessException;

	/**
	 * 根据源活动ID和目标活动ID，获取转向实例的对象。
	 * 
	 * @param procInstID
	 * @param fromActDefID
	 * @param toActDefID
	 * @param strategy
	 * @return
	 * @throws DataAccessException
	 */
	public WFTransCtrl findTransCtrl(long procInstID, String fromActDefID,
			String toActDefID, int strategy) throws DataAccessException;

	/**
	 * 获取指定流程定义ID和处于指定状态的流程实例列表。
	 * 
	 * @param procDefID
	 * @param stateList
	 * @param pageCond
	 * @return
	 * @throws DataAccessException
	 */
	public List getProcInstsInStateList(long procDefID, List stateList,
			PageCond pageCond) throws DataAccessException;

	/**
	 * 获取指定流程实例的处于指定状态的活动实例列表。
	 * 
	 * @param procInstID
	 * @param stateList
	 * @return
	 * @throws DataAccessException
	 */
	public List getActInstsInStateList(long procInstID, List stateList)
			throws DataAccessException;

	/**
	 * 获取指定活动实例的处于指定状态的工作项列表。
	 * 
	 * @param actInstID
	 * @param stateList
	 * @return
	 * @throws DataAccessException
	 */
	public List getWorkItemsInStateList(long actInstID, List stateList)
			throws DataAccessException;

	/**
	 * 获取指定流程实例的处于指定状态的工作项列表。
	 * 
	 * @param procInstID
	 * @param stateList
	 * @return
	 * @throws DataAccessException
	 */
	public List getWorkItemsInStateListByProcInstID(long procInstID,
			List stateList) throws DataAccessException;

	/**
	 * 根据一个查询过滤对象，获取对象列表。
	 * 
	 * @param queryFilter
	 * @param pageCond
	 * @param orderCond
	 * @return
	 * @throws DataAccessException
	 */
	public List findBeanListByQueryFilter(QueryFilter queryFilter,
			PageCond pageCond, OrderCond orderCond) throws DataAccessException;

	/**
	 * 根据一个查询过滤对象，获取对象列表。
	 * 
	 * @param queryFilter
	 * @param pageCond
	 * @param orderCond
	 * @param strategy
	 * @return
	 * @throws DataAccessException
	 */
	public List findBeanListByQueryFilter(QueryFilter queryFilter,
			PageCond pageCond, OrderCond orderCond, int strategy)
			throws DataAccessException;

	/**
	 * 将流程实例的相关数据转移到历史表
	 * 
	 * @param processInstID
	 * @throws DataAccessException
	 */
	public void transferToHistory(long processInstID)
			throws DataAccessException;

	/**
	 * 从数据库表中删除流程实例的相关数据，不需要获取对象
	 * 
	 * @param processInstID
	 * @param strategy
	 * @throws DataAccessException
	 */
	public void deleteProcessInst(long processInstID, int strategy)
			throws DataAccessException;

	/**
	 * 从数据库表中删除定时任务的相关数据
	 * 
	 * @param objID
	 * @throws DataAccessException
	 */
	public void deleteWFTimers(String objID) throws DataAccessException;

	// --------------------------------------------------------------------------------------------------------------------------------

	/**
	 * 通用的查询方法，其中所有的表名既可以是引入表名，又可以是引出表名。<br>
	 * 如果参数 <i>beanClass</i> 对应的是引入表，帅选条件必须包含@Column属性注释中 <br>
	 * 所定义的字段，即拥有注释@Column属性的字段，字段名与实体类属性名相同。<br>
	 * 如果参数 <i>beanClass</i> 对应的是引出表，那么以定义的Bean属性作为过滤条件。 <br>
	 * <p>
	 * 数据项的排序可以通过带@Column注释或者@ColumnQTag属性注释的字段，如果不是@Column属性注释的
	 * <li>字段，必须带上表名前缀(如：WFTIMER.ENDTIME)。<br>
	 * <li>其他查询条件可以使用没有任何注释的字段。
	 * 
	 * @param beanClass
	 *            查询的表对应的对象。
	 * @param whereClause
	 *            查询过滤器，采用SQL语法，但参数值使用"?"占位符。
	 * @param params
	 *            与占位符相对应的参数值列表。
	 * @param pageCond
	 *            分页条件，不能 <i>null</i>值。
	 * @param orderCond
	 *            排序参数，可以为 <i>null</i>值，表示不排序。
	 * @param isMust
	 *            查询结果以HashMap的形式返回，虽然支持多表的查询，但是不能保证每类数据都是完美的，有可能出现
	 *            <i>Null</i>值。当某一类不能存在为<i>null</i>的数据时，可以要求isMust为真（<i>true</i>）， list中任一个数据都存在。
	 * @return <li>HashMap {@link HashMap}组成的列表( {@link List}) <li>
	 *         如果isMust为真, list中任一个数据都存在；<br>
	 *         否则，可能为<i>null</i>。
	 * @throws DataAccessException
	 */
	public List findBeanList(Class beanClass, String whereClause, List params,
			PageCond pageCond, OrderCond orderCond, boolean isMust)
			throws DataAccessException;

	/**
	 * 
	 * @param beanClass
	 * @param whereClause
	 * @param params
	 * @param pageCond
	 * @param orderCond
	 * @param forUpdate
	 * @param allowHistory
	 * @return
	 * @throws DataAccessException
	 */
	public List findBeanList(Class beanClass, String whereClause, List params,
			PageCond pageCond, OrderCond orderCond, boolean forUpdate,
			boolean allowHistory) throws DataAccessException;

	/**
	 * 通用的查询方法。<br>
	 * 将结果集的处理任务交给 <i>resultDisposer</i>来完成. <br>
	 * <i>sqlStmt</i>需按SQL语法要求编写，可以用"?"占位符，并参照 <i>params</i>
	 * 来填写相应的参数值。
	 * 
	 * @param resultDisposer
	 *            结果集处理对象，已经存在一个私用的实现类。
	 * @param sqlStmt
	 *            SQL语句，<li>可以带有"?"占位符。 <br>
	 *            <li>as语法需要指定，别名中包含的"."将被改为下划线。 例如：<br>
	 *            select WFActivityInst.id as Id, WFWorkItem.id as WorkItem_ID
	 *            from...
	 * @param params
	 *            <i>sqlStmt</i>用来代替"?"占位的参数值列表。 如果为 <i>null</i>值，表示不存在占位符和参数。
	 * @param pageCond
	 *            分页条件，不能 <i>null</i>值。
	 * @return 影响的数据记录数。
	 * @throws DataAccessException
	 */
	public int fetchSQLResult(ResultDisposer resultDisposer, String sqlStmt,
			List params, PageCond pageCond) throws DataAccessException;

	/**
	 * 带Connection作为参数的查询方法。
	 * 
	 * @param resultDisposer
	 * @param sqlStmt
	 * @param params
	 * @param pageCond
	 * @param conn 要注意，此参数不能为null
	 * @return
	 * @throws DataAccessException
	 */
	public int fetchSQLResult(ResultDisposer resultDisposer, String sqlStmt,
			List params, PageCond pageCond, Connection conn)
			throws DataAccessException;

	/**
	 * 执行SQL更新语句。
	 * 
	 * @param sqlStmt
	 *            要执行的SQL语句。
	 * @param params
	 *            <i>sqlStmt</i>可能用到的参数值列表。
	 * @return 受影响的数据记录数。
	 */
	public int executeUpdate(String sqlStmt, List params)
			throws DataAccessException;

	/**
	 * 为了方便兼容Oracle的TO_CHARE和TO_DATE()这样的函数，最简单的替换方案就是对 Date，TimeStamp等
	 * 进行转换。 (正规的方法可以学习如何去解析SQL, then replace the parameters.）
	 * 
	 * @param targetObject
	 * @param fieldNames
	 * @return
	 * @throws DataAccessException
	 */
	public List convertToDBType(PersistentObject targetObject, List fieldNames)
			throws DataAccessException;;

	/**
	 * 将targetObject中的字段进行转换，同时（1）存储新的数据对象，（2）字段名称，（3）字段的DB Value。
	 * 
	 * @param targetObject
	 * @param fieldNames
	 * @param fieldDbValues
	 * @param fieldNameSet
	 * @throws DataAccessException
	 */
	public void convertToDBType(PersistentObject targetObject,
			List fieldNames, List fieldDbValues, List fieldNameSet)
			throws DataAccessException;

	// ----------------------------------------------------------------------------------------------------------------------------------
	/**
	 * 装载流程实例的关联数据
	 * 
	 * @param processInstID
	 * @return
	 * @throws DataAccessException
	 */
	public String loadRelativeData(long processInstID)
			throws DataAccessException;

	/**
	 * 更新流程实例的关联数据
	 * 
	 * @param processInstID
	 * @param relateData
	 * @throws DataAccessException
	 */
	public void updateRelativeData(long processInstID, String relateData)
			throws DataAccessException;

	/**
	 * 装载流程实例的关联数据。
	 * 
	 * @param processInstID
	 * @param strategy
	 * @return
	 * @throws DataAccessException
	 */
	public String loadRelativeData(long processInstID, int strategy)
			throws DataAccessException;

	/**
	 * 更新流程实例的关联数据
	 * 
	 * @param processInstID
	 * @param relateData
	 * @param strategy
	 * @throws DataAccessException
	 */
	public void updateRelativeData(long processInstID, String relateData,
			int strategy) throws DataAccessException;

	/**
	 * 添加一个持久化的类型，之后的PersistentObject子类该类型都将被支持。（用户既存在某类型， 但是初始的支持类型中还不存在的情形）
	 * 
	 * @param type
	 */
	public void addPersistentTypeSupport(Class type);

}
