package com.peldelia.workflow.api;

import com.peldelia.workflow.commons.dbservice.IDataBaseContext;
import com.peldelia.workflow.commons.dbservice.QueryFilter;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFPackageInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessControl;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstAttr;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;
import com.peldelia.workflow.service.das.model.entities.WFTimer;
import com.peldelia.workflow.service.das.model.entities.WFTransCtrl;
import com.peldelia.workflow.service.das.model.entities.WFTransition;
import com.peldelia.workflow.service.das.model.entities.WFWIParticipant;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.service.das.model.notify.PersistentObject;
import com.peldelia.workflow.task.api.sql.ResultDisposer;

import java.sql.Connection;
import java.util.List;

/** 数据库服务接口，对应DASService组件.主要完成数据库的访问。
 */
public interface DataAccessService {

	/** 流程定义表名. */
	public static final String T_WFProcessDefine = "WFProcessDefine";

	/** 活动实例表名. */
	public static final String T_WFActivityInstance = "WFActivityInst";

	/** 历史活动实例表名. */
	public static final String T_H_WFActivityInstance = "WF_H_ActivityInst";

	/** 审计表名. */
	public static final String T_WFAuditLog = "WFAuditLog";

	/** 流程实例控制表名. */
	public static final String T_WFProcessControl = "WFProcessControl";

	/** 流程实例表名. */
	public static final String T_WFProcessInstance = "WFProcessInst";

	/** 历史流程实例表名. */
	public static final String T_H_WFProcessInstance = "WF_H_ProcessInst";

	/** 流程实例属性表名. */
	public static final String T_WFProcessInstAttr = "WFProcessInstAttr";

	/** 连接实例表名. */
	public static final String T_WFTransition = "WFTransition";

	/** 工作项参与者表名. */
	public static final String T_WFWIParticipant = "WFWIParticipant";

	/** 历史工作项参与者表名. */
	public static final String T_H_WFWIParticipant = "WF_H_WIParticipant";

	/** 工作项表名. */
	public static final String T_WFWorkItem = "WFWorkItem";

	/** 历史工作项表名. */
	public static final String T_H_WFWorkItem = "WF_H_WorkItem";

	/** 计时器表名. */
	public static final String T_WFTimer = "WFTimer";

	/** 动态连接控制表名. */
	public static final String T_WFTransCtrl = "WFTransCtrl";

	/** 代理. */
	public static final String T_WFAgent = "WFAgent";

	/** 代理条目. */
	public static final String T_WFAgentItem = "WFAgentItem";

	/** 代理范围. */
	public static final String T_WFAgentScope = "WFAgentScope";

	/**
	 * Table name for person information.
	 */
	public static final String T_WFPersonInfo = "WFPersonInfo";

	/** 活动实例视图名. */
	public static final String V_WFActivityInst = "WFActivityInstView";

	/** 工作项视图名. */
	public static final String V_WFWorkItem = "WFWorkItemView";

	/** 流程实例视图名. */
	public static final String V_WFProcessInst = "WFProcessInstView";

	// /////////////////////////////////////////////////////////////////
	// Attribute Names
	/** 流程定义的name. */
	public static final String C_WFProcDef_PROCESSDEFNAME = "processDefName";

	/** 流程定义的内容. */
	public static final String C_WFProcDef_PROCESSDEFCONTENT = "processDefContent";

	/** 流程定义该流程定义是否是当前版本. */
	public static final String C_WFProcDef_CURRENTFLAG = "currentFlag";

	/** 流程定义该流程定义的包ID. */
	public static final String C_WFProcDef_PACKAGEID = "packageID";

	/** 流程实例的关联数据. */
	public static final String C_WFProcInst_RELATEDATA_VCHR = "relateDataVChr";

	/** 流程实例中关联数据. */
	public static final String C_WFProcInst_RELATEDATA = "relateData";

	/** 流程实例中关联数据属性. */
	public static final String C_WFProcessInst_ATTRDATA = "attribute";

	/** 流程实例的当前状态. */
	public static final String C_WFProcInst_CURRENTSTATE = "currentState";

	/** 流程实例的流程定义ID. */
	public static final String C_WFProcessinst_PROCESSDEFID = "processDefID";

	/** 计时器类型. */
	public static final String C_WFTimer_TIMERTYPE = "timerType";

	/** 计时器信息. */
	public static final String C_WFTimer_TIMERKIND = "timerKind";

	/** 计时器的当前状态. */
	public static final String C_WFTimer_CURRENTSTATE = "currentState";

	/** 时钟的所属对象ID. */
	public static final String C_WFTimer_OBJECTID = "objectID";
	
	/** 活动实例的当前状态. */
	public static final String C_WFActivityInstance_CURRENTSTATE = "currentState";
	
	/** 活动实例的流程实例id. */
	public static final String C_WFActivityInstance_PROCESSINSID = "processInstID";
	
	/** 活动实例的活动定义id. */
	public static final String C_WFActivityInstance_ACTIVITYDEFID = "activityDefID";
	
	/** 工作项的当前状态. */
	public static final String C_WFWorkItem_CURRENTSTATE = "currentState";

	/** 按结束时间排序. */
	public static final String ORDER_BYENDTIME = "endTime";
	
	/** 流程实例的是否超时*/
	public static final String C_WFProcInst_ISTIMEOUT = "isTimeOut";

	// Query Strategy for histroy/running data
	public static final int NEGLECT_INT_VALUE = -2147483647;

	/**
	 * Strategy value that queries only running (non-history) tables.
	 */
	public static final int STRATEGY_RUNNING = 0;

	/**
	 * Strategy value that queries only the history tables, the WF_H_ names above.
	 */
	public static final int STRATEGY_HISTORY = 1;

	/**
	 * Strategy value that queries both running and history data.
	 */
	public static final int STRATEGY_BOTH = 2;

	/**
	 * 取得当前使用的数据库上下文.
	 * 
	 * @return 返回当前使用的数据库上下文
	 */
	public IDataBaseContext getDatabaseContext();

	/**
	 * 设定当前使用的数据库上下文.
	 * 
	 * @param context 数据库上下文
	 */
	public void setDatabaseContext(IDataBaseContext context);

	/**
	 * 为指定的数据表的主键列得到下一个数值。
	 * 
	 * @param seqName
	 *            数据表名
	 * 
	 * @return long 返回下一个主键值，服务器端唯一。
	 * 
	 * @throws DataAccessException
	 *             当无法取得该值的时候
	 */
	public long getNextKeyValue(String seqName) throws DataAccessException;

	/**
	 * 获取指定数据库连接。 根据传入的参数，获取指定数据库连接，需要手工释放。 调用方法为：freeDBConnection(Connection
	 * connection)
	 * 
	 * @param dataSouceName
	 *            数据库连接JNDI
	 * @param schema
	 *            schema名称
	 * @return 数据库连接
	 * @throws DataAccessException
	 */
	public Connection getDBConnection(String dataSouceName, String schema) throws DataAccessException;

	/**
	 * 获取默认用户数据库连接。 根据传入的参数，获取默认的数据库连接，需要手工释放。 调用方法为：freeDBConnection(Connection
	 * connection)
	 * 
	 * @return 数据库连接
	 * @throws DataAccessException
	 */
	public Connection getDBConnection() throws DataAccessException;

	/**
	 * 获取OM库数据库连接。 根据传入的参数，获取指OM数据库连接，不需要手工释放。
	 * 
	 * @return 数据库连接
	 * @throws DataAccessException
	 */
	public Connection getOMDBConnection() throws DataAccessException;

	/**
	 * 释放用户生成的数据库连接。 根据传入的参数，释放生成的connection。
	 * 
	 * @param connection
	 *            指定的数据库连接
	 * 
	 * @throws DataAccessException
	 */
	public void freeDBConnection(Connection connection) throws DataAccessException;

	/**
	 * 释放OM库数据库连接。 根据传入的参数，释放生成的connection。
	 * 
	 * @param connection
	 *            指定的数据库连接
	 * 
	 * @throws DataAccessException
	 */
	public void freeOMDBConnection(Connection connection) throws DataAccessException;

	/**
	 * 根据流程定义ID获取流程定义信息。 参看{@link com.peldelia.workflow.model.rt.das.WFProcessDefineInternal}。
	 * 
	 * @param procDefID 流程定义ID 
	 * @return WFProcessDefineInternal 流程定义信息 
	 * @throws DataAccessException 数据库访问异常。
	 */
	public WFProcessDefineInternal findProcessDefineByID(long procDefID) throws DataAccessException;

	/**
	 * 获取名为procDefName的流程定义。
	 * 
	 * @param procDefName  流程定义名
	 * @return WFProcessDefineInternal 当前使用的流程定义
	 * @throws DataAccessException 数据库访问异常
	 */
	public WFProcessDefineInternal findLastProcessDefineByName(String procDefName) throws DataAccessException;

	/**
	 * 根据流程实例ID获取流程实例对象.
	 * 
	 * @param procInstID 流程实例ID
	 * @return WFProcessInstInternal 流程实例信息 
	 * @throws DataAccessException 数据库访问异常
	 */
	public WFProcessInstInternal findProcessInstanceByID(long procInstID) throws DataAccessException;

	/**
	 * 根据流程实例ID获取流程属性对象.
	 * 
	 * @param procInstID 流程实例ID
	 * @return WFProcessInstAttr 流程实例属性对象
	 * @throws DataAccessException 数据库访问异常
	 */
	public WFProcessInstAttr findProcessInstAttrByID(long procInstID) throws DataAccessException;

	/**
	 * 根据活动实例ID获取活动实例对象.
	 * 
	 * @param actInstID 活动实例ID
	 * @return WFActivityInstInternal 活动实例信息 
	 * @throws DataAccessException 数据库访问异常
	 */
	public WFActivityInstInternal findActivityInstanceByID(long actInstID) throws DataAccessException;

	/**
	 * 根据工作项ID获取工作项对象.
	 * 
	 * @param workItemID 工作项ID
	 * @return WFWorkItemInternal 工作项对象 
	 * @throws DataAccessException 数据库访问异常
	 */
	public WFWorkItemInternal findWorkItemByID(long workItemID) throws DataAccessException;

	/**
	 * 根据流程连接编号取得连接对象.
	 * 
	 * @param transID 该转移对象的ID
	 * @return WFTransition 返回的转移定义对象
	 * @throws DataAccessException 数据库访问异常
	 */
	public WFTransition findTransition(long transID) throws DataAccessException;

	/**
	 * 根据流程实例ID获取流程实例对象.
	 * 
	 * @param procInstID 流程实例ID
	 * @return WFProcessInstInternal 流程实例信息 
	 * @throws DataAccessException 数据库访问异常
	 */
	public WFProcessInstInternal findProcessInstanceByID(long procInstID, int strategy) throws DataAccessException;

	/**
	 * 根据流程实例ID获取流程属性对象.
	 * 
	 * @param procInstID 流程实例ID
	 * @return WFProcessInstAttr 流程实例属性对象
	 * @throws DataAccessException 数据库访问异常
	 */
	public WFProcessInstAttr findProcessInstAttrByID(long procInstID, int strategy) throws DataAccessException;

	/**
	 * 根据活动实例ID获取活动实例对象.
	 * 
	 * @param actInstID 活动实例ID
	 * @return WFActivityInstInternal 活动实例信息 
	 * @throws DataAccessException 数据库访问异常
	 */
	public WFActivityInstInternal findActivityInstanceByID(long actInstID, int strategy) throws DataAccessException;

	/**
	 * 根据工作项ID获取工作项对象.<br>
	 * 
	 * @param workItemID 工作项ID
	 * @return WFWorkItemInternal 工作项对象 
	 * @throws DataAccessException 数据库访问异常
	 */
	public WFWorkItemInternal findWorkItemByID(long workItemID, int strategy) throws DataAccessException;

	/**
	 * 根据流程连接编号取得连接对象.
	 * 
	 * @param transID 该转移对象的ID
	 * @return WFTransition 返回的转移定义对象
	 * @throws DataAccessException 数据库访问异常
	 */
	public WFTransition findTransition(long transID, int strategy) throws DataAccessException;

	/**
	 * 将对象插入对应表中。
	 * @param workObject
	 * @throws DataAccessException
	 */
	public void insertObject(PersistentObject workObject) throws DataAccessException;

	/**
	 * 更新对象，将对象中的主键相同的对象更新为该对象。
	 * @param workObject 该对象中的主键将与库中主键相同且classType与该对象匹配的对象更新为该对象。
	 * @throws DataAccessException
	 */
	public boolean updateObject(PersistentObject workObject) throws DataAccessException;

	/**
	 * 从表中移除与该对象主键相同的对象。
	 * @param workObject 该对象中的主键将与库中主键相同且classType与该对象匹配的对象移除。
	 * @throws DataAccessException
	 */
	public boolean removeObject(PersistentObject workObject) throws DataAccessException;

	/**
	 * 将对象插入对应表中。
	 * @param workObject
	 * @throws DataAccessException
	 */
	public void insertObject(PersistentObject workObject, int strategy) throws DataAccessException;

	/**
	 * 更新对象，将对象中的主键相同的对象更新为该对象。
	 * @param workObject 该对象中的主键将与库中主键相同且classType与该对象匹配的对象更新为该对象。
	 * @throws DataAccessException
	 */
	public boolean updateObject(PersistentObject workObject, int strategy) throws DataAccessException;

	/**
	 * 从表中移除与该对象主键相同的对象。
	 * @param workObject 该对象中的主键将与库中主键相同且classType与该对象匹配的对象移除。
	 * @throws DataAccessException
	 */
	public boolean removeObject(PersistentObject workObject, int strategy) throws DataAccessException;

	/**
	 * 取得流程定义动作。 根据流程定义名的左模糊取得流程定义。
	 * 
	 * @param defName 扩展的流程定义名称
	 * @param pageCond 分页信息
	 * @return WFProcessDefineInternal 符合条例的流程定义列表
	 * @throws DataAccessException 数据库访问异常
	 */
	public WFProcessDefineInternal[] getProcessDefinesByDefName(String defName, PageCond pageCond) throws DataAccessException;

	/**
	 * 取得所有流程定义。
	 * 
	 * @return WFProcessDefineInternal 所有激活流程
	 * @throws DataAccessException 数据库访问异常
	 * @param pageCond 分页信息
	 * 
	 */
	public WFProcessDefineInternal[] getLastProcessDefines(PageCond pageCond) throws DataAccessException;

	/**
	 * 取得指定包的流程定义。 查找此包下所有流程定义，以便发布这些流程定义。 如果procName字符串不为空，就可以取得可以匹配的定义列表。
	 * 
	 * @param packageID 包ID
	 * @param procName 流程名字
	 * 
	 * @return WFProcessDefineInternal  流程定义列表
	 * @throws DataAccessException 数据库访问异常
	 * @param pageCond 分页信息 
	 */
	public WFProcessDefineInternal[] getProcessDefinesByPkgID(String packageID, String procName, PageCond pageCond) throws DataAccessException;

	/**
	 * 取得所有流程定义。
	 * 
	 * @return WFProcessDefineInternal 所有激活流程
	 * @throws DataAccessException 数据库访问异常
	 * @param pageCond 分页信息
	 * 
	 */
	public WFProcessDefineInternal[] getProcessDefines(PageCond pageCond) throws DataAccessException;

	/**
	 * 取得指定流程定义的所有流程实例。<br>
	 * 
	 * @param defID 流程定义ID
	 * @param pageCond 分页信息
	 * @return WFProcessInstInternal  流程实例列表
	 * @throws DataAccessException 数据库访问异常
	 */
	public WFProcessInstInternal[] getProcInstsByDefineID(long defID, PageCond pageCond) throws DataAccessException;

	/**
	 * 取得指定的工作流实例中的所有的活动实例。
	 * 
	 * @param instID 流程实例ID
	 * @param pageCond 分页信息
	 * @return WFActivityInstInternal 活动实例列表 
	 * @throws DataAccessException 数据库访问异常
	 */
	public WFActivityInstInternal[] getActivityInstsByProcInstID(long instID, PageCond pageCond) throws DataAccessException;

	/**
	 * 取得指定的活动实例打开的所有工作项。
	 * 
	 * @param instID 活动实例ID
	 * @param pageCond 分页信息
	 * @return WFWorkItemInternal 工作项列表 
	 * @throws DataAccessException 数据库访问异常
	 */
	public WFWorkItemInternal[] getWorkItemsByActInstID(long instID, PageCond pageCond) throws DataAccessException;

	/**
	 * 取得指定流程定义的所有流程实例。<br>
	 * 
	 * @param defID 流程定义ID
	 * @param pageCond 分页信息
	 * @param strategy 数据来源
	 * @return WFProcessInstInternal  流程实例列表
	 * @throws DataAccessException 数据库访问异常
	 */
	public WFProcessInstInternal[] getProcInstsByDefineID(long defID, PageCond pageCond, int strategy) throws DataAccessException;

	/**
	 * 取得指定的工作流实例中的所有的活动实例。
	 * 
	 * @param instID 流程实例ID
	 * @param pageCond 分页信息
	 * @param strategy 数据来源
	 * @return WFActivityInstInternal 活动实例列表 
	 * @throws DataAccessException 数据库访问异常
	 */
	public WFActivityInstInternal[] getActivityInstsByProcInstID(long instID, PageCond pageCond, int strategy) throws DataAccessException;

	/**
	 * 取得指定的活动实例打开的所有工作项。
	 * 
	 * @param instID 活动实例ID
	 * @param pageCond 分页信息
	 * @param strategy 数据来源
	 * @return WFWorkItemInternal 工作项列表 
	 * @throws DataAccessException 数据库访问异常
	 */
	public WFWorkItemInternal[] getWorkItemsByActInstID(long instID, PageCond pageCond, int strategy) throws DataAccessException;

	/**
	 * 取得此实例中所有与之相关的参与者定义。
	 * 
	 * @param workItemID 工作项ID
	 * @return WFWIParticipant 工作项参与者列表 
	 * @throws DataAccessException 数据库访问异常
	 */
	public WFWIParticipant[] getWIParticipantsByWIID(long workItemID) throws DataAccessException;

	/**
	 * 取得指定流程定义的时间限制描述。
	 * 
	 * @param defName 流程定义名
	  * @return WFProcessControl 流程控制
	* @throws DataAccessException 数据库访问异常
	 */
	public WFProcessControl[] getProcessControlsByPorcDefName(String defName) throws DataAccessException;
	
	
	/**
	 * Returns all process packages.
	 */
	public WFPackageInternal[] getPackages() throws DataAccessException;

	/**
	 * 获取指定流程实例的连接实例对象.
	 * 
	 * @param procInstID
	 *            指定流程实例ID
	 * @return WFTransition 实例连接列表
	 * @throws DataAccessException
	 */
	public WFTransition[] getTransitionsByProcInstID(long procInstID) throws DataAccessException;

	/**
	 * 取得此实例中所有与之相关的参与者定义。
	 * 
	 * @param workItemID 工作项ID
	 * @param strategy 数据来源
	 * @return WFWIParticipant 工作项参与者列表 
	 * @throws DataAccessException 数据库访问异常
	 */
	public WFWIParticipant[] getWIParticipantsByWIID(long workItemID, int strategy) throws DataAccessException;

	/**
	 * 取得指定流程定义的时间限制描述。
	 * 
	 * @param defName 流程定义名
	  * @return WFProcessControl 流程控制
	* @throws DataAccessException 数据库访问异常
	 */
	public WFProcessControl[] getProcessControlsByPorcDefName(String defName, int strategy) throws DataAccessException;

	/**
	 * 获取指定流程实例的连接实例对象.
	 * 
	 * @param procInstID
	 *            指定流程实例ID
	 * @return WFTransition 实例连接列表
	 * @throws DataAccessException
	 */
	public WFTransition[] getTransitionsByProcInstID(long procInstID, int strategy) throws DataAccessException;

	/**
	 * 根据流程定义ID获取流程定义信息。
	 * 
	 * @param procDefID
	 *            流程定义ID
	 * @return String 流程定义信息
	 * @throws DataAccessException
	 *             数据库访问异常.
	 */
	public String loadProcessDefineString(long procDefID) throws DataAccessException;

	/**
	 * 更新启用的流程定义信息。
	 * 
	 * @param procDefID
	 *            流程定义ID
	 * @param fileContent
	 *            流程定义信息
	 * @return boolean true 更新成功，false 更新失败。
	 * @throws DataAccessException
	 *             数据库访问异常.
	 */
	public boolean updateProcessDefineString(long procDefID, String fileContent) throws DataAccessException;

	/**
	 * 取得该流程实例的关联数据信息。
	 * 
	 * @param procInstID
	 *            流程实例ID
	 * @return String 关联数据信息
	 * @throws DataAccessException
	 *             数据库访问异常
	 */
	public String loadRelativeDataString(long procInstID) throws DataAccessException;

	/**
	 * 获取流程实例属性数据.
	 * 
	 * @param procInstID
	 *            流程实例ID
	 * @return String 流程实例属性数据
	 * @throws DataAccessException
	 *             数据库访问异常
	 */
	public String loadProcessInstAttrDataString(long procInstID) throws DataAccessException;

	/**
	 * 更新该流程实例的关联数据信息。
	 * 
	 * @param procInstID
	 *            流程实例ID
	 * @param relateData
	 *            关联数据信息
	 * @return boolean true 更新成功，false 更新失败。
	 * @throws DataAccessException
	 *             数据库访问异常
	 */
	public boolean updateRelativeDataString(long procInstID, String relateData) throws DataAccessException;

	/**
	 * 更新流程实例属性数据.
	 * 
	 * @param procInstID
	 *            流程实例ID
	 * @param attrData
	 *            流程实例属性数据
	 * @return boolean true 更新成功，false 更新失败。
	 * @throws DataAccessException
	 *             数据库访问异常
	 */
	public boolean updateProcInstAttrDataString(long procInstID, String attrData) throws DataAccessException;

	/**
	 * 取得该流程实例的关联数据信息。
	 * 
	 * @param procInstID
	 *            流程实例ID
	 * @param strategy
	 *            数据来源
	 * @return String 关联数据信息
	 * @throws DataAccessException
	 *             数据库访问异常
	 */
	public String loadRelativeDataString(long procInstID, int strategy) throws DataAccessException;

	/**
	 * 更新该流程实例的关联数据信息。
	 * 
	 * @param procInstID
	 *            流程实例ID
	 * @param relateData
	 *            关联数据信息
	 * @param strategy
	 *            数据来源
	 * @return boolean true 更新成功，false 更新失败。
	 * @throws DataAccessException
	 *             数据库访问异常
	 */
	public boolean updateRelativeDataString(long procInstID, String relateData, int strategy) throws DataAccessException;

	/**
	 * 取得该流程实例的关联数据信息。
	 * 
	 * @param procInstID
	 *            流程实例ID
	 * @return String 关联数据信息
	 * @throws DataAccessException
	 *             数据库访问异常
	 */
	public String loadRelativeDataClob(long procInstID) throws DataAccessException;

	/**
	 * 取得该流程实例的关联数据信息。
	 * 
	 * @param procInstID
	 *            流程实例ID
	 * @param strategy
	 *            数据来源
	 * @return String 关联数据信息
	 * @throws DataAccessException
	 *             数据库访问异常
	 */
	public String loadRelativeDataClob(long procInstID, int strategy) throws DataAccessException;

	/**
	 * 更新该流程实例的关联数据信息。
	 * 
	 * @param procInstID
	 *            流程实例ID
	 * @param relateData
	 *            关联数据信息
	 * @return boolean true 更新成功，false 更新失败。
	 * @throws DataAccessException
	 *             数据库访问异常
	 */
	public boolean updateRelativeDataClob(long procInstID, String relateData) throws DataAccessException;

	/**
	 * 更新该流程实例的关联数据信息。
	 * 
	 * @param procInstID
	 *            流程实例ID
	 * @param relateData
	 *            关联数据信息
	 * @param strategy
	 *            数据来源
	 * @return boolean true 更新成功，false 更新失败。
	 * @throws DataAccessException
	 *             数据库访问异常
	 */
	public boolean updateRelativeDataClob(long procInstID, String relateData, int strategy) throws DataAccessException;

	/**
	 * 获取计时器.
	 * 
	 * @param timerType
	 *            计时器类型
	 * @return WFTimer[] 计时器列表
	 * @param timerKind
	 *            计时器种类
	 * @param currentState
	 *            当前状态
	 * @param objectID
	 *            对象ID
	 * @param orderSQL
	 *            排序字
	 * @param pageCond
	 *            分页条件
	 * @throws DataAccessException 数据库访问异常
	*/
	public WFTimer[] getTimers(String timerType, String timerKind, String currentState, String objectID, String orderSQL, PageCond pageCond)
			throws DataAccessException;

	/**
	 * 获取计时器.
	 * 
	 * @param timerType
	 *            计时器类型
	 * @return WFTimer[] 计时器列表
	 * @param timerKind
	 *            计时器种类
	 * @param currentState
	 *            当前状态
	 * @param objectID
	 *            对象ID
	 * @param orderSQL
	 *            排序字
	 * @param pageCond
	 *            分页条件
	 * @param strategy
	 *            数据来源
	 * @throws DataAccessException 数据库访问异常
	*/
	public WFTimer[] getTimers(String timerType, String timerKind, String currentState, String objectID, String orderSQL, PageCond pageCond, int strategy)
			throws DataAccessException;

	/**
	 * Finds beans matching the fields set on workObject, paged by pageCond.
	 */
	public List findBeanList(PersistentObject workObject, PageCond pageCond) throws DataAccessException;

	/**
	 * Same as above with ordering given by orderCond.
	 */
	public List findBeanList(PersistentObject workObject, PageCond pageCond, OrderCond orderCond) throws DataAccessException;

	/**
	 * Same as the paged lookup, with strategy choosing running, history or both.
	 */
	public List findBeanList(PersistentObject workObject, PageCond pageCond, int strategy) throws DataAccessException;

	/**
	 * Paged, ordered lookup with a data-source strategy.
	 */
	public List findBeanList(PersistentObject workObject, PageCond pageCond, OrderCond orderCond, int strategy) throws DataAccessException;

	/**
	 * 获取指定流程实例的连接实例对象。
	 * 
	 * @param procInstID
	 *            指定流程实例ID
	 * @param defID
	 *            流程模型中链接的ID
	 * @param toAct
	 *            转向活动的ID
	 * @return WFTransCtrl
	 * @throws DataAccessException
	 */
	public WFTransCtrl findTransCtrl(long procInstID, String defID, String toAct) throws DataAccessException;

	/**
	 * 获取指定流程实例的连接实例对象。
	 * 
	 * @param procInstID
	 *            指定流程实例ID
	 * @param defID
	 *            流程模型中链接的ID
	 * @param toAct
	 *            转向活动的ID
	 * @param strategy
	 *            数据来源
	 * @return WFTransCtrl 返回连接控制对象
	 * @throws DataAccessException
	 *             数据库访问异常
	 */
	public WFTransCtrl findTransCtrl(long procInstID, String defID, String toAct, int strategy) throws DataAccessException;

	/**
	 * Process instances of a definition whose state is one of stateList, paged.
	 */
	public List getProcInstsInStateList(long procDefID, List stateList, PageCond pageCond) throws DataAccessException;

	/**
	 * Activity instances of a process instance whose state is in stateList.
	 */
	public List getActInstsInStateList(long procInstID, List stateList) throws DataAccessException;

	/**
	 * Work items of an activity instance whose state is in stateList.
	 */
	public List getWorkItemsInStateList(long actInstID, List stateList) throws DataAccessException;

	/**
	 * Work items of a whole process instance whose state is in stateList.
	 */
	public List getWorkItemsInStateListByProcInstID(long procInstID, List stateList) throws DataAccessException;

	/**
	 * Query built from a QueryFilter, with paging and ordering.
	 */
	public List findBeanListByQueryFilter(QueryFilter queryFilterBean, PageCond pageCond, OrderCond orderCond) throws DataAccessException;

	/**
	 * QueryFilter query with a data-source strategy.
	 */
	public List findBeanListByQueryFilter(QueryFilter queryFilterBean, PageCond pageCond, OrderCond orderCond, int strategy) throws DataAccessException;

	/**
	 * Moves a process instance's data into the history tables.
	 */
	public void transferToHistory(long procInstID) throws DataAccessException;

	/**
	 * Deletes a process instance from the store strategy selects.
	 */
	public void deleteProcessInst(long procInstID, int strategy) throws DataAccessException;

	/**
	 * Deletes all timers belonging to the given object ID.
	 */
	public void deleteWFTimers(String objectId) throws DataAccessException;

	/**
	 * extraWhere is appended to the generated query and its placeholders are filled from bindVars
	 * in order; distinct removes duplicate rows.
	 */
	public List findBeanList(final Class beanClass, String extraWhere, List bindVars, PageCond pageCond, OrderCond orderCond, boolean distinct) throws DataAccessException;

	/**
	 * withBlob controls whether large-object columns are loaded as well.
	 */
	public List findBeanList(final Class beanClass, String extraWhere, List bindVars, PageCond pageCond, OrderCond orderCond, boolean distinct,
			boolean withBlob) throws DataAccessException;

	/**
	 * Runs raw SQL and hands rows to resultDisposer; returns an int count.
	 */
	public int fetchSQLResult(final ResultDisposer resultDisposer, String sql, List bindVars, PageCond pageCond) throws DataAccessException;

	/**
	 * Same, on a caller-supplied connection that the caller owns.
	 */
	public int fetchSQLResult(final ResultDisposer resultDisposer, String sql, List bindVars, PageCond pageCond, Connection conn)
			throws DataAccessException;

	/**
	 * 获取流程实例属性数据.
	 * 
	 * @param procInstID
	 *            流程实例ID
	 * @param strategy
	 *            数据来源
	 * @return String 流程实例属性数据(XML结构)
	 * @throws DataAccessException
	 *             数据库访问异常
	 */
	public String loadProcessInstAttrDataString(long procInstID, int strategy) throws DataAccessException;

	/**
	 * Runs an update statement with positional bind variables; returns the affected row count.
	 */
	public int executeUpdate(final String sql, final List bindVars) throws DataAccessException;

	/**
	 * 根据DB的数据结构将拟持久化的对象数据转换成数据库支持的数据类型.
	 * 
	 * @param workObject
	 *            需持久化的对象
	 * @param bindVars
	 *            拟绑定的参数
	 * @return List 可绑定的参数列表
	 * @throws DataAccessException
	 */
	public List convertToDBType(PersistentObject workObject, List bindVars) throws DataAccessException;

	/**
	 * Fills bindVars and the parallel lists bindVarTypes and useDigit, which are kept
	 * index-aligned.
	 */
	public void convertToDBType(PersistentObject workObject, List bindVars, List bindVarTypes, List useDigit) throws DataAccessException;

	/**
	 * 获取流程实例关联数据.
	 * 
	 * @param processInstID
	 *            流程实例ID
	 * @return String 流程实例关联数据
	 * @throws DataAccessException
	 *             数据库访问异常
	 */
	public String loadRelativeData(long processInstID) throws DataAccessException;

	/**
	 * 更新流程实例关联数据.
	 * 
	 * @param processInstID
	 *            流程实例ID
	 * @param relateData
	 *            流程实例关联数据
	 * @throws DataAccessException
	 *             数据库访问异常
	 */
	public void updateRelativeData(long processInstID, String relateData) throws DataAccessException;

	/**
	 * 获取流程实例关联数据.
	 * 
	 * @param processInstID
	 *            流程实例ID
	 * @param strategy
	 *            数据来源
	 * @return String 流程实例关联数据
	 * @throws DataAccessException
	 *             数据库访问异常
	 */
	public String loadRelativeData(long processInstID, int strategy) throws DataAccessException;

	/**
	 * 更新流程实例关联数据.
	 * 
	 * @param processInstID
	 *            流程实例ID
	 * @param relateData
	 *            流程实例关联数据
	 * @param strategy
	 *            数据来源
	 * @throws DataAccessException
	 *             数据库访问异常
	 */
	public void updateRelativeData(long processInstID, String relateData, int strategy) throws DataAccessException;

}
