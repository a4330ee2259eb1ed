package com.peldelia.workflow.service.das;

import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.model.OrderCond;
import com.peldelia.workflow.service.das.exception.DataAccessException;
import com.peldelia.workflow.service.das.model.DASConst;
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

import java.sql.Connection;
import java.util.List;

/**
 * Data access contract for the workflow engine; overloads taking an int strategy choose the
 * running store, the history store or both, using STRATEGY_RUNNING, STRATEGY_HISTORY or
 * STRATEGY_BOTH.
 */
public interface DataAccessService
    extends DASConst
{
	//
	// ----------------------------------
	// 常量定义.
	// ----------------------------------
	//
	
    // 表名定义.
    // 流程定义表 WFProcessDefine
    // 流程定义表
    public static final String T_WFProcessDefine = "WFProcessDefine";
    // 定义列信息:
    // 类型:RAW 数据Id:ID 数据名称: name 流程定义名称:processDefName 数据编码:code 数据版本:version
    // 数据类型:dataType 数据格式:dataFormat 数据内容:dataContent 数据描述:description
    // 创建时间:createTime 创建者:creator 当前有效标志:currentFlag byte
    // 封装包id:packageID 缺省值:default
    // 流程定义名称.
    public static final String C_WFProcDef_PROCESSDEFNAME = "processDefName";

    // 数据内容 -- CLOB.
    public static final String C_WFProcDef_PROCESSDEFCONTENT = "processDefContent";

    // 当前有效标志.
    public static final String C_WFProcDef_CURRENTFLAG = "currentFlag";

    // 封装包ID.
    public static final String C_WFProcDef_PACKAGEID = "packageID";

    // 流程实例表 WFProcessInst
    // 流程实例表
    public static final String T_WFProcessInstance = "WFProcessInst";
    // 定义列信息:
    // 类型:RAW 流程实例id:ID 运行状态:currentState 流程定义id:processDefID 实例名称:name
    // 业务数据:relateData 优先级:priority 启动时间:startTime 到期时间:expireTime
    // 结束时间:endTime 发起者:initiator byte

    // 相关数据 -- LongVarChar.
    public static final String C_WFProcInst_RELATEDATA_VCHR = "relateDataVChr";

    // 相关数据 -- CLOB.
    public static final String C_WFProcInst_RELATEDATA = "relateData";

    // 流程实例扩展属性数据--CLOB.
    public static final String C_WFProcessInst_ATTRDATA = "attribute";

    // 运行状态.
    public static final String C_WFProcInst_CURRENTSTATE = "currentState";

    // 是否已超时.
    public static final String C_WFProcInst_ISTIMEOUT = "isTimeOut";

    // 流程定义id.
    public static final String C_WFProcessinst_PROCESSDEFID = "processDefID";

    // 活动实例表 WFActivityInst
    // 活动实例表
    public static final String T_WFActivityInstance = "WFActivityInst";
    // 定义列信息:
    // 类型:RAW 活动实例id:ID 运行状态:currentState 活动定义id:activityDefID 名称:name
    // 流程实例id:processInstID 引擎分配号:assignmentNumber 参与者:participant
    // 优先级:priority 执行策略:executeStrategy(自动/手工) 到期时间:expireTime 启动时间:startTime
    // 完成时间:endTime 其他扩展属性:extendAtt byte整形扩展:int1Att char(100)
    // varchar(1500) decimal(15,2)
    public static final String C_WFActivityInstance_CURRENTSTATE = "currentState";

    // 流程实例ID.
    public static final String C_WFActivityInstance_PROCESSINSID = "processInstID";

    // 活动定义ID.
    public static final String C_WFActivityInstance_ACTIVITYDEFID = "activityDefID";

    // 工作项表 WFWorkItem
    // 工作项表
    public static final String T_WFWorkItem = "WFWorkItem";
    // 流程实例id:processInstID int
    // 标识一个流程实例的唯一标识. 流程定义id:processDefID int
    // 标识流程定义的唯一标识. 活动定义id:activityDefID int
    // 标识活动定义的唯一标识. 参与者定义id:parDefID varchar(100) 标识参与者定义的唯一标识.
    // 参与者:participant varchar(100) 工作项处理者用户id或组织id,
    // 为WFParticipant.id或WFParticipant.tokenNet相应的值. 引擎分配号:assignmentNumber
    // int 系统自动分配,作为该工作项在引擎中的唯一标识. 处理号:disposeNumber int
    // 业务请求时分配,标识该工作项对应的业务请求号. 工作项状态:state int 标识工作项当前所处状态. 优先级:priority
    // int 到期时间:expireTime datetime 启动时间:startTime timestamp
    // 完成时间:endTime datetime 其他扩展属性:extendAtt varchar(2048)
    // byte整形扩展:int1Att int
    // char(100):char1Att char varchar(1500):varchar1Att varchar
    // decimal(15,2):decimal1Att

    // 运行状态.
    public static final String C_WFWorkItem_CURRENTSTATE = "currentState";

    // 工作项参与者表 WFWIParticipant
    // 工作项参与者表
    public static final String T_WFWIParticipant = "WFWIParticipant";

    // 历史活动实例表 WF_H_ActivityInst
    // 活动实例表 历史表
    public static final String T_H_WFActivityInstance = "WF_H_ActivityInst";

    // 历史流程实例表 WF_H_ProcessInst
    // 流程实例表 历史表
    public static final String T_H_WFProcessInstance = "WF_H_ProcessInst";

    // 历史工作项参与者表 WF_H_WIParticipant
    // 工作项参与者表 历史表
    public static final String T_H_WFWIParticipant = "WF_H_WIParticipant";

    // 历史工作项表 WF_H_WorkItem
    // 工作项表 历史表
    public static final String T_H_WFWorkItem = "WF_H_WorkItem";

    // 业务数据表 WFBizInfo
    // 业务数据表.
    public static final String T_WFBizInfo = "WFBizInfo";
    // 定义列信息:
    // 类型:RAW 业务标识号:businessID 流程实例id:ID 引擎分配号:assignmentNumber
    // 业务数据:relateData 处理号:disposeNumber 优先级:priority 启动时间:startTime
    // 到期时间:expireTime 结束时间:endTime

    // 业务数据表 历史表 WF_H_BizInfo
    // 业务数据表 历史表.
    public static final String T_H_WFBizInfo = "WF_H_BizInfo";

    // 审计日志表 WFAuditLog
    // 审计日志表
    public static final String T_WFAuditLog = "WFAuditLog";
    // 定义列信息:
    // 类型:RAW 审计日志id:id 流程实例id:processInstID int
    // 涉及该条日志对应的流程实例. 活动实例id:activityInstID int 涉及该条日志对应的活动实例.
    // 日志类型:type int 标识该条日志的类别. 日志级别:level int 标识该条日志的级别.
    // 描述信息:description varchar(2048),
    // 对日志的详细描述信息. 产生日志时刻:time datetime 产生日志的时间.
    // 其他信息1:extendAtt1 varchar(510) 变长字符型数据. 其他信息2:extendAtt2
    // varchar(510) 变长字符型数据. 其他信息3:extendAtt3 varchar(510) 变长字符型数据. 其他信息4:extendAtt4
    // varchar(510) 变长字符型数据.

    // 流程事件控制表 WFProcessControl
    // 流程事件控制表
    public static final String T_WFProcessControl = "WFProcessControl";
    // 定义列信息:
    // 类型:RAW 流程定义id:processDefID 活动定义id:activityDefID 事件定义监听对象id:objectID
    // 事件定义类型:type varchar(50) 事件定义子类型:subType varchar(50) 参数定义:argumentDefs
    // varchar(510) byte

    // 流程抄送表 WFTransition
    // 流程抄送表.
    public static final String T_WFTransition = "WFTransition";
    // 定义列信息:
    // 类型:RAW 迁移类型:type int 流程抄送id:id 流程定义id:processDefID
    // 流程实例id:processInstID int 待办id:workItemID int 源活动实例id:souActInstID int
    // 目的活动实例id:tarActInstID int 抄送人:transitioner varchar(100) 抄送时间:transTime
    // datetime 性质:nature int 操作信息:operaInfo char(510) 其他信息1:extendAtt1 varchar(510),
    // 其他信息2:extendAtt2 varchar(510), 其他信息3:extendAtt3 varchar(510)

    // 定时器表：WFTimer
    // 定时器表
    public static final String T_WFTimer = "WFTimer";
    // 定义列信息:
    // 类型:RAW 定时器id:ID 定时器类型:timerType 定时器类别:timerKind 运行状态:currentState
    // 监听对象id:objectID 启动时间:startTime 中止时间:stopTime 执行时间:startAt
    // 执行间隔ms:repeatMS 执行次数:forevery byte

    // 定时器类型.
    public static final String C_WFTimer_TIMERTYPE = "timerType";

    // 定时器类别.
    public static final String C_WFTimer_TIMERKIND = "timerKind";

    // 运行状态.
    public static final String C_WFTimer_CURRENTSTATE = "currentState";

    // 监听对象ID.
    public static final String C_WFTimer_OBJECTID = "objectID";

    // 事务迁移控制表 WFTransCtrl
    // 事务迁移控制表
    public static final String T_WFTransCtrl = "WFTransCtrl";
    // 定义列信息:
    // runtime表新建
    // 流程实例id:processInstID int 标识一个流程实例的唯一标识. 源活动id:sourceActID
    // varchar(100) 事务迁移线的源活动id. 目标活动id:targetActID varchar(100) 事务迁移线的目标活动id.
    // 迁移线状态:lineState int 标识事务迁移线所处的状态. 源待办信息:sourceWIInfo varchar(510)
    // int con1Att int char(100):con1Att1 char varchar(1500):con1Att2 varchar

    // 代理表、授权和委托“服务端绑定delegationType”
    // 流程代理表（持久对象） 自由流的授权和委托 “delegationType=权限.”
    // 迁出流程WFDelegate
    // 代理表
    public static final String T_WFAgent = "WFAgent";
    // 定义列信息:
    // 类型:RAW 代理id:id 原代理人:original 代理标志:agenttype 激活状态 真实人名

    // 迁出流程 表WFAgentItem
    // 1:委托；2:授权
    public static final String T_WFAgentItem = "WFAgentItem";
    // 定义列信息:
    // 代理标识:agentID
    // 迁入流程WFAgentScope
    // 迁入流程 表WFAgentScope

    // 注:迁入流程中有两个流程：例如：welcome和login为完整名称 为了查找方便，增加两个字段：父名和子名 ==》 卡片 表WFAgentScope
    // 定义列信息:

    // 范围类型:scopeType char(50); 或 int
    // 包名 packName
    // 对象名:objectName 流程标识号:scopeItem 父名:parentName 子名:childName 代理标识:agentID 激活状态
    public static final String T_WFAgentScope = "WFAgentScope";

    // /////////////////////
    // 个人信息表 WFPersonInfo
    // 包含以下字段:
    // 用户id
    // 邮箱
    // 电话
    // 手机
    // 联系地址
    // 邮编
    // //////////////////////
    // 个人信息表 WFPersonInfo
    public static final String T_WFPersonInfo = "WFPersonInfo";

    // 视图定义
    // 活动实例视图
    public static final String V_WFActivityInst = "WFActivityInstView";

    // 工作项视图
    public static final String V_WFWorkItem = "WFWorkItemView";

    // 流程实例视图
    public static final String V_WFProcessInst = "WFProcessInstView";

    // ////////////////////////////
    // 其他
    // ///////////////////////////

    // 完成时间.
    public static final String ORDER_BYENDTIME = "endTime";

    // Integer型数据忽略标识.
    public static final int NEGLECT_INT_VALUE = -2147483647;
    
    
	// 查询数据策略：查询运行库
    public final static int STRATEGY_RUNNING = 0;
    // 查询数据策略：查询历史库(流程运行结束数据转换到历史库)
    public final static int STRATEGY_HISTORY = 1;
    // 查询数据策略：查询运行库及历史库
    public final static int STRATEGY_BOTH = 2;
    
    /**
     * 获取数据服务器连接
     */
    public IDataBaseContext getDatabaseContext();
    
    /**
	 * 设置数据库连接
	 */
    public void setDatabaseContext(IDataBaseContext dataContext);
    
    
    /**
     * 根据主键名称获取下一个主键值
     * @param keyName 主键表中的主键
     * @return 下一个主键值
     * @throws DataAccessException
     */
    public long getNextKeyValue(String keyName)
        throws DataAccessException;

    
    //
    // ----------------------------------
    // 公共操作
    // ----------------------------------
    //
    /**
     * 获取数据库连接
     * @param dataLinkName
     * @param userName
     * @return 数据库连接
     * @throws DataAccessException
     */
    public Connection getDBConnection(String dataLinkName, String userName)
        throws DataAccessException;

    /**
     * 获取数据库连接
     * @return 数据库连接
     * @throws DataAccessException
     */
    public Connection getDBConnection()
        throws DataAccessException;

    /**
     * 获取数据库连接
     * @return 数据库连接
     * @throws DataAccessException
     */
    public Connection getOMDBConnection()
        throws DataAccessException;

    /**
     * 释放数据库连接
     * @param conn
     * @throws DataAccessException
     */
    public void freeDBConnection(Connection conn)
        throws DataAccessException;

    /**
     * 释放数据库连接
     * @param conn
     * @throws DataAccessException
     */
    public void freeOMDBConnection(Connection conn)
        throws DataAccessException;

    //
    // ----------------------------------
    // 查找编号，确定具体对象
    // ----------------------------------
    //
    public WFProcessDefineInternal findProcessDefineByID(long id)
        throws DataAccessException;

    /**
     * Looks up a process definition by name and returns the latest one.
     */
    public WFProcessDefineInternal findLastProcessDefineByName(String name)
        throws DataAccessException;

    /**
     * Searches the running store only; the overload with a strategy argument can also reach the
     * history tables.
     */
    public WFProcessInstInternal findProcessInstanceByID(long id)
        throws DataAccessException;

    /**
     * Loads the extended attribute record of a process instance by its ID.
     */
    public WFProcessInstAttr findProcessInstAttrByID(long id)
        throws DataAccessException;

    /**
     * Searches the running store only; use the strategy overload for finished processes that have
     * moved to history.
     */
    public WFActivityInstInternal findActivityInstanceByID(long id)
        throws DataAccessException;

    /**
     * Searches the running store only; use the strategy overload to also search history.
     */
    public WFWorkItemInternal findWorkItemByID(long id)
        throws DataAccessException;

    /**
     * Finds a WFTransition row by its ID in the running store.
     */
    public WFTransition findTransition(long id)
        throws DataAccessException;

    /**
     * The strategy is one of STRATEGY_RUNNING, STRATEGY_HISTORY or STRATEGY_BOTH and picks which
     * tables are read.
     */
    public WFProcessInstInternal findProcessInstanceByID(long id, int strategy)
        throws DataAccessException;

    /**
     * Same as the single-argument form, but reads the store chosen by strategy.
     */
    public WFProcessInstAttr findProcessInstAttrByID(long id, int strategy)
        throws DataAccessException;

    /**
     * Same as the single-argument form, but reads the store chosen by strategy.
     */
    public WFActivityInstInternal findActivityInstanceByID(long id, int strategy)
        throws DataAccessException;

    /**
     * Same as the single-argument form, but reads the store chosen by strategy.
     */
    public WFWorkItemInternal findWorkItemByID(long id, int strategy)
        throws DataAccessException;

    /**
     * Same as the single-argument form, but reads the store chosen by strategy.
     */
    public WFTransition findTransition(long id, int strategy)
        throws DataAccessException;
	
    //
    // ----------------------------------
    // 数据库的操作
    // ----------------------------------
    //

    /**
     * 插入
     * @param obj
     * @throws DataAccessException
     */
    public void insertObject(PersistentObject obj)
        throws DataAccessException;

    /**
     * 修改，修改成功返回true
     * @param obj
     * @return
     * @throws DataAccessException
     */
    public boolean updateObject(PersistentObject obj)
        throws DataAccessException;

    /**
     * 删除，
     * @param obj
     * @return
     * @throws DataAccessException
     */
    public boolean removeObject(PersistentObject obj)
        throws DataAccessException;

    /**
     * 插入
     * @param obj
     * @throws DataAccessException
     */
    public void insertObject(PersistentObject obj, int strategy)
        throws DataAccessException;

    /**
     * 修改，修改成功返回true
     * @param obj
     * @return
     * @throws DataAccessException
     */
    public boolean updateObject(PersistentObject obj, int strategy)
        throws DataAccessException;

    /**
     * 删除，
     * @param obj
     * @return
     * @throws DataAccessException
     */
    public boolean removeObject(PersistentObject obj, int strategy)
        throws DataAccessException;
	
    //
    // ----------------------------------
    // 按一定条件查找对象或内容
    // ----------------------------------
    //
    /**
     * 根据名称查找流程定义
     */
    public WFProcessDefineInternal[] getProcessDefinesByDefName(String name, PageCond pc)
        throws DataAccessException;

    /**
     * 获取最新的流程定义
     */
    public WFProcessDefineInternal[] getLastProcessDefines(PageCond pc)
        throws DataAccessException;

    /**
     * 根据流程分包ID和名称获取流程定义对象
     */
    public WFProcessDefineInternal[] getProcessDefinesByPkgID(String packageId, String name, PageCond pc)
        throws DataAccessException;

    /**
     * Returns process definitions limited by the paging condition, with no name or package filter.
     */
    public WFProcessDefineInternal[] getProcessDefines(PageCond pc)
        throws DataAccessException;

    /**
     * 根据流程定义ID获取流程实例对象，返回流程实例对象数组
     */
    public WFProcessInstInternal[] getProcInstsByDefineID(long id, PageCond pc)
        throws DataAccessException;

    /**
     * 根据流程实例ID获取活动实例对象，返回活动实例对象数组
     */
    public WFActivityInstInternal[] getActivityInstsByProcInstID(long id, PageCond pc)
        throws DataAccessException;

    /**
     * 根据活动实例ID获取工作项对象，返回工作项对象数组
     */
    public WFWorkItemInternal[] getWorkItemsByActInstID(long id, PageCond pc)
        throws DataAccessException;

    /**
     * 按查询数据策略根据流程定义ID获取流程实例对象
     */
    public WFProcessInstInternal[] getProcInstsByDefineID(long processDefineID, PageCond pc, int strategy)
        throws DataAccessException;

    /**
     * 按查询数据策略根据流程实例ID获取活动实例对象
     */
    public WFActivityInstInternal[] getActivityInstsByProcInstID(long processInstID, PageCond pc, int strategy)
        throws DataAccessException;

    /**
     * 按查询数据策略根据活动实例ID获取工作项对象
     */
    public WFWorkItemInternal[] getWorkItemsByActInstID(long activityInstID, PageCond pc, int strategy)
        throws DataAccessException;


    /**
     * 根据工作项ID获取工作项参与者对象，返回工作项参与者对象数组
     */
    public WFWIParticipant[] getWIParticipantsByWIID(long id)
        throws DataAccessException;

    /**
     * 根据流程定义名称获取流程事件控制对象
     */
    public WFProcessControl[] getProcessControlsByPorcDefName(String name)
        throws DataAccessException;

    /**
     * 根据流程实例ID获取事务迁移对象,返回事务迁移对象数组
     */
    public WFTransition[] getTransitionsByProcInstID(long id)
        throws DataAccessException;



    /**
     * Strategy overload of getWIParticipantsByWIID; it chooses running, history or both stores.
     */
    public WFWIParticipant[] getWIParticipantsByWIID(long id, int strategy)
        throws DataAccessException;

    /**
     * Strategy overload of the process control lookup by definition name.
     */
    public WFProcessControl[] getProcessControlsByPorcDefName(String name, int strategy)
        throws DataAccessException;

    /**
     * Strategy overload of the transition lookup by process instance ID.
     */
    public WFTransition[] getTransitionsByProcInstID(long id, int strategy)
        throws DataAccessException;

    
    //
    // ----------------------------------
    // LongVarBinary字段值的读取与更新.
    // ----------------------------------
    //

    public String loadProcessDefineString(long id)
        throws DataAccessException;

    /**
     * Writes the process definition content of the given definition ID and returns whether the
     * update succeeded.
     */
    public boolean updateProcessDefineString(long id, String data)
        throws DataAccessException;

    /**
     * Reads the related data of a process instance through the LongVarBinary string path.
     */
    public String loadRelativeDataString(long id)
        throws DataAccessException;

    /**
     * Reads the extended attribute data of a process instance as a string.
     */
    public String loadProcessInstAttrDataString(long id)
        throws DataAccessException;

    /**
     * Updates a process instance's related data string and returns whether it succeeded.
     */
    public boolean updateRelativeDataString(long id, String data)
        throws DataAccessException;

    /**
     * Updates a process instance's extended attribute data and returns whether it succeeded.
     */
    public boolean updateProcInstAttrDataString(long id, String data)
        throws DataAccessException;

    /**
     * Strategy overload; it reads related data from the store chosen by strategy.
     */
    public String loadRelativeDataString(long id, int strategy)
        throws DataAccessException;

    /**
     * Strategy overload; it writes related data in the store chosen by strategy.
     */
    public boolean updateRelativeDataString(long id, String data, int strategy)
        throws DataAccessException;
    
    
    //
    // ----------------------------------
    // LongVarChar字段值的读取与更新.
    // ----------------------------------
    //

    public String loadRelativeDataClob(long id)
        throws DataAccessException;

    /**
     * Reads the related data CLOB from the store chosen by strategy.
     */
    public String loadRelativeDataClob(long id, int strategy)
        throws DataAccessException;

    /**
     * Writes the related data of a process instance as a CLOB and returns whether it succeeded.
     */
    public boolean updateRelativeDataClob(long id, String data)
        throws DataAccessException;

    /**
     * Strategy overload of the CLOB update.
     */
    public boolean updateRelativeDataClob(long id, String data, int strategy)
        throws DataAccessException;	

    //
    // ----------------------------------
    // 其他扩展的操作.
    // ----------------------------------
    //

    /**
     * 获取所有封装包
     */
    public WFPackageInternal[] getPackages()
        throws DataAccessException;

    /**
     * 根据定时器类型或定时器运行状态获取定时器
     * @param timerType 定时器类型
     * @param timerKind 定时器类别
     * @param currentState 定时器状态
     * @param objectID 定时器对象ID
     * @param processDefId 流程定义Id
     */
    public WFTimer[] getTimers(String timerType, String timerKind, String currentState, String objectID, String processDefId, PageCond pc)
        throws DataAccessException;

    /**
     * Same filter as the overload above, applied to the store chosen by strategy.
     */
    public WFTimer[] getTimers(String timerType, String timerKind, String currentState, String objectID, String processDefId, PageCond pc, int strategy)
        throws DataAccessException;

    /**
     * 扩展方法：根据持久对象和查询条件，在对象库中查询对象
     */
    public List findBeanList(PersistentObject obj, PageCond pc)
        throws DataAccessException;

    /**
     * 扩展方法：根据持久对象和查询条件，在对象库中查询对象
     */
    public List findBeanList(PersistentObject obj, PageCond pc, OrderCond orderCond)
        throws DataAccessException;

    /**
     * Query by example on a persistent object, applied to the store chosen by strategy.
     */
    public List findBeanList(PersistentObject obj, PageCond pc, int strategy)
        throws DataAccessException;

    /**
     * Query by example with ordering, applied to the store chosen by strategy.
     */
    public List findBeanList(PersistentObject obj, PageCond pc, OrderCond orderCond, int strategy)
        throws DataAccessException;

    /**
     * 迁移线
     */
    public WFTransCtrl findTransCtrl(long processInstID, String sourceActID, String targetActID)
        throws DataAccessException;

    /**
     * Strategy overload of the transaction transition line lookup by instance, source and target
     * activity.
     */
    public WFTransCtrl findTransCtrl(long processInstID, String sourceActID, String targetActID, int strategy)
        throws DataAccessException;

    /**
     * 根据状态查找流程实例
     */
    public List getProcInstsInStateList(long id, List stateList, PageCond pc)
        throws DataAccessException;

    /**
     * 根据流程实例ID和状态查找活动实例
     */
    public List getActInstsInStateList(long id, List stateList)
        throws DataAccessException;

    /**
     * 根据活动实例ID和状态查找工作项
     */
    public List getWorkItemsInStateList(long id, List stateList)
        throws DataAccessException;

    /**
     * 根据流程实例ID和状态查找工作项
     */
    public List getWorkItemsInStateListByProcInstID(long id, List stateList)
        throws DataAccessException;

    /**
     * 用查询条件查找数据：根据条件查找对象
     */
    public List findBeanListByQueryFilter(QueryFilter filter, PageCond pc, OrderCond orderCond)
        throws DataAccessException;

    /**
     * 用查询条件查找数据：根据条件查找对象
     */
    public List findBeanListByQueryFilter(QueryFilter filter, PageCond pc, OrderCond orderCond, int strategy)
        throws DataAccessException;

    /**
     * 将流程记录转换到历史库
     */
    public void transferToHistory(long id)
        throws DataAccessException;

    /**
     * Deletes a process instance from the store or stores chosen by strategy.
     */
    public void deleteProcessInst(long id, int strategy)
        throws DataAccessException;

    /**
     * Removes the timers whose listened-on object ID matches objectID.
     */
    public void deleteWFTimers(String objectID)
        throws DataAccessException;


    /**
     * Runs a raw WHERE clause against the entity type; bindValue fills the placeholders in order,
     * and distinct removes duplicate rows.
     */
    public List findBeanList(Class type, String whereClause, List bindValue, PageCond pc, OrderCond orderCond, boolean distinct)
        throws DataAccessException;

    /**
     * The lockResult flag asks for the selected rows to be locked as well.
     */
    public List findBeanList(Class type, String whereClause, List bindValue, PageCond pc, OrderCond orderCond, boolean distinct, boolean lockResult)
        throws DataAccessException;

    /**
     * @param disposer 遍历ResultSet的策略
     * @param sql SQL语句，使用占位符
     * @param params 占位符的值
     * @param pc 分页条件
     * @return 总记录数
     * @throws DataAccessException
     */
    public int fetchSQLResult(ResultDisposer disposer, String sql, List params, PageCond pc)
        throws DataAccessException;

    /**
     * Uses the connection given by the caller, so the caller keeps ownership of that connection
     * and must release it.
     */
    public int fetchSQLResult(ResultDisposer disposer, String sql, List params, PageCond pc, Connection conn)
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
     * Runs a non-query statement with positional bind values and returns the number of rows
     * affected.
     */
    int executeUpdate(String sql, List params)
        throws DataAccessException;

    /**
     * Converts the values in valueList to database column types based on the persistent object's
     * mapping.
     */
    List convertToDBType(PersistentObject beanObject, List valueList)
        throws DataAccessException;

    /**
     * Fills the given name and type lists with the converted columns of beanObject.
     */
    void convertToDBType(PersistentObject beanObject, List valueList, List nameList, List typeList)
        throws DataAccessException;

    /**
     * Loads related data without naming a column form; CLOB and VChr variants are also declared
     * above.
     */
    String loadRelativeData(long id)
        throws DataAccessException;
    
    /**
     * Stores related data for the process instance with the given ID.
     */
    void updateRelativeData(long id, String data)
    throws DataAccessException;
    
    /**
     * Strategy overload of loadRelativeData.
     */
    String loadRelativeData(long id, int strategy)
    	throws DataAccessException;
    
    /**
     * Strategy overload of updateRelativeData.
     */
    void updateRelativeData(long id, String data, int strategy)
    	throws DataAccessException;

}
