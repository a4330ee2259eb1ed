package com.peldelia.workflow.api.engine;

import com.allavan.workflow.data.WFActivityDefine;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.commons.dbservice.QueryFilter;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.FormField;
import com.peldelia.workflow.model.definition.Participant;
import com.peldelia.workflow.model.definition.Transition;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.model.definition.WFValidateResponse;
import com.peldelia.workflow.service.das.model.entities.WFPackageInternal;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface DefinitionManager {

    /**
     * 查询所有的已发布的或未发布的流程定义
     */
    public static final String PROC_PUBLISH_QUERY_ALL = "all";

    /**
     * This filter value selects only published process definitions. It is a string constant, so
     * callers should pass this field rather than a literal to stay in step if the value changes.
     * It sits beside PROC_PUBLISH_QUERY_ALL and PROC_PUBLISH_QUERY_UNPUBLISHED as one of three
     * filter choices.
     */
    public static final String PROC_PUBLISH_QUERY_PUBLISHED = "published";

    /**
     * This filter value selects only unpublished process definitions, the complement of
     * PROC_PUBLISH_QUERY_PUBLISHED. Both together are covered by PROC_PUBLISH_QUERY_ALL. The three
     * values must stay distinct, because a match on the string is all that separates them.
     */
    public static final String PROC_PUBLISH_QUERY_UNPUBLISHED = "unpublished";

    /**
     * 新的流程版本,需要新建
     */
    public static final int DEPLOY_STATUS_NEW_NEW_VERSION = 0;

    /**
     * 覆盖旧的版本
     */
    public static final int DEPLOY_STATUS_OVERLAP_OLD_VERSION = 1;

    /**
     * 覆盖最新的版本
     */
    public static final int DEPLOY_STATUS_OVERLAP_LASTEST_VERSION = 2;

    /**
     * 验证流程定义
     *
     * @param sessionHandle 会话句柄
     * @param processString 流程文件内容
     * @return WFValidateResponse
     */
    @WFEngine(actionDesc = "Validate process define string ", idType = WFEngine.IDType.NO_ID,
            methodType = WFEngine.MethodType.OPT)
    public WFValidateResponse validateProcessString(WFSessionHandle sessionHandle,
                                                    String processString);

    /**
     * 保存流程定义
     *
     * @param sessionHandle 会话句柄
     * @param procDefID     流程定义ID
     * @param processString 流程内容
     * @return WFValidateResponse
     * @throws WFServiceException 工作流引擎异常
     */
    @WFEngine(actionDesc = "Save process define ", idIndex = 1,
            idType = WFEngine.IDType.PROCDEF_ID, methodType = WFEngine.MethodType.OPT)
    public WFValidateResponse saveProcess(WFSessionHandle sessionHandle, long procDefID,
                                          String processString) throws WFServiceException;

    /**
     * 保存流程定义
     *
     * @param sessionHandle 会话句柄
     * @param procDefID     流程定义ID
     * @param process       流程内容
     * @param comments      注释
     * @return WFValidateResponse
     * @throws WFServiceException 工作流引擎异常
     */
    @WFEngine(actionDesc = "Save process define ", idIndex = 1,
            idType = WFEngine.IDType.PROCDEF_ID, methodType = WFEngine.MethodType.OPT)
    public WFValidateResponse saveProcess(WFSessionHandle sessionHandle, long procDefID,
                                          WFProcess process, String comments) throws WFServiceException;

    /**
     * 通用查询流程定义
     *
     * @param sessionHandle 会话句柄
     * @param queryFilter   查询条件
     * @param pageCond      分页查询条件
     * @return
     * @throws WFServiceException 工作流引擎异常
     */
    @WFEngine(actionDesc = "Common query process defines ", idType = WFEngine.IDType.NO_ID,
            methodType = WFEngine.MethodType.QRY)
    public WFProcessDefineInternal[] commonQueryProcDefines(WFSessionHandle sessionHandle,
                                                            QueryFilter queryFilter, PageCond pageCond) throws WFServiceException;

    /**
     * 根据包ID查询的有流程定义
     *
     * @param sessionHandle 会话句柄
     * @param pkgID         包裹ID
     * @param pageCond      分页查询条件
     * @return WFProcessDefine数组
     * @throws WFServiceException 工作流引擎异常
     */
    @WFEngine(actionDesc = "Query process defines by pakg ID ", idType = WFEngine.IDType.NO_ID,
            methodType = WFEngine.MethodType.QRY)
    public WFProcessDefineInternal[] queryProcDefinesByPkgID(WFSessionHandle sessionHandle,
                                                             String pkgID, PageCond pageCond) throws WFServiceException;

    /**
     * 根据包定义名称和流程定义名称查询流程定义
     *
     * @param sessionHandle 会话句柄
     * @param pkgDefId      包裹定义ID
     * @param procDefName   流程定义名称
     * @param pageCond      分页查询条件
     * @return WFProcessDefine数组
     * @throws WFServiceException 工作流引擎异常
     */
    @WFEngine(actionDesc = "Query process defines by name ", idType = WFEngine.IDType.NO_ID,
            methodType = WFEngine.MethodType.QRY)
    public WFProcessDefineInternal[] queryProcDefinesByName(WFSessionHandle sessionHandle,
                                                            String pkgDefId, String procDefName, PageCond pageCond) throws
            WFServiceException;

    /**
     * 查询某个用户可启动的流程定义
     *
     * @param sessionHande 会话句柄
     * @param personID     用户ID
     * @param pageCond     分页查询条件
     * @return WFProcessDefine数组
     * @throws WFServiceException 工作流引擎异常
     */
    @WFEngine(actionDesc = "Query startable process defines by person ", idType = WFEngine.IDType.NO_ID,
            methodType = WFEngine.MethodType.QRY)
    public WFProcessDefineInternal[] queryStartableProcessesByPerson(WFSessionHandle sessionHande,
                                                                     String personID, PageCond pageCond) throws WFServiceException;

    /**
     * 查询某个定义的活动数组
     *
     * @param sessionHandle 会话句柄
     * @param procDefID     流程定义ID
     * @return WFActivity数组
     * @throws WFServiceException 工作流引擎异常
     */
    @WFEngine(actionDesc = "Query activities of process ", idIndex = 1,
            idType = WFEngine.IDType.PROCDEF_ID, methodType = WFEngine.MethodType.QRY)
    public Activity[] queryActivitiesOfProcess(WFSessionHandle sessionHandle, long procDefID)
            throws WFServiceException;

    /**
     * 通过流程定义ID获取流程定义
     *
     * @param sessionHandle 会话句柄
     * @param procDefID     流程定义ID
     * @return WFProcessDefineInternal
     * @throws WFServiceException 工作流引擎异常
     */
    @WFEngine(actionDesc = "Query process define by ID ", idIndex = 1,
            idType = WFEngine.IDType.PROCDEF_ID, methodType = WFEngine.MethodType.QRY)
    public WFProcessDefineInternal queryProcDefineByID(WFSessionHandle sessionHandle, long procDefID)
            throws WFServiceException;

    /**
     * 通过流程定义ID删除流程定义
     *
     * @param sessionHandle 会话句柄
     * @param procDefID     流程定义ID
     * @param force          流程是否有关联的流程实例
     * @return
     * @throws WFServiceException    工作流引擎异常
     * @throws WFReasonableException 合理异常
     */
    @WFEngine(actionDesc = "Delete process define by ID ", idIndex = 1,
            idType = WFEngine.IDType.PROCDEF_ID, methodType = WFEngine.MethodType.OPT)
    public int deleteProcDefineByID(WFSessionHandle sessionHandle, long procDefID, boolean force)
            throws WFServiceException, WFReasonableException;

    /**
     * 通过流程定义名称删除流程定义
     *
     * @param sessionHandle 会话句柄
     * @param defName       流程定义名称
     * @param force         流程是否有关联的流程实例
     * @return
     * @throws WFServiceException 工作流引擎异常
     */
    @WFEngine(actionDesc = "Delete process define by define name ", idType = WFEngine.IDType.NO_ID,
            methodType = WFEngine.MethodType.OPT)
    public int deleteProcDefinesByDefName(WFSessionHandle sessionHandle, String defName,
                                          boolean force) throws WFServiceException;

    /**
     * 删除该流程定义所属的流程实例
     *
     * @param sessionHandle 会话句柄
     * @param procDefID     流程定义ID
     * @throws WFServiceException 工作流引擎异常
     */
    @WFEngine(actionDesc = "Delete process instance by define name ", idIndex = 1,
            idType = WFEngine.IDType.PROCDEF_ID, methodType = WFEngine.MethodType.OPT)
    public void deleteProcInstsByID(WFSessionHandle sessionHandle, long procDefID)
            throws WFServiceException;

    /**
     * 获取包列表
     *
     * @param sessionHandle 会话句柄
     * @return WFPackageInternal数组
     * @throws WFServiceException 工作流引擎异常
     */
    @WFEngine(actionDesc = "Get package list ", idType = WFEngine.IDType.NO_ID,
            methodType = WFEngine.MethodType.QRY)
    public WFPackageInternal[] getWFPackageList(WFSessionHandle sessionHandle)
            throws WFServiceException;

    /**
     * 获取流程版本列表
     *
     * @param sessionHandle 会话句柄
     * @throws WFServiceException 工作流引擎异常
     */
    @WFEngine(actionDesc = "Get package list ", idType = WFEngine.IDType.NO_ID,
            methodType = WFEngine.MethodType.QRY)
    public void getWFVersionList(WFSessionHandle sessionHandle, Element element, String name, Document doucment)
            throws WFServiceException;

    /**
     * 查询该活动的后续活动
     *
     * @param sessionHandle 会话句柄
     * @param procDefID     流程定义ID
     * @param activityDefID 活动定义ID
     * @return WFActivity数组
     * @throws WFServiceException 工作流引擎异常
     */
    @WFEngine(actionDesc = "Query next activities ", idIndex = 1,
            idType = WFEngine.IDType.PROCDEF_ID, methodType = WFEngine.MethodType.QRY)
    public Activity[] queryNextActivities(WFSessionHandle sessionHandle, long procDefID, String activityDefID)
            throws WFServiceException;

    /**
     * 根据活动实例ID查询后续活动
     *
     * @param sessionHandle
     * @param actInstID
     * @return
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Query next activities by activity instance ID ", idType = WFEngine.IDType.ACTINST_ID,
            idIndex = 1, methodType = WFEngine.MethodType.QRY)
    public List<Activity> queryNextActivities(WFSessionHandle sessionHandle, long actInstID)
            throws WFServiceException;

    /**
     * 查询该活动的前序活动
     *
     * @param sessionHandle 会话句柄
     * @param procDefID     流程定义ID
     * @param activityDefID 活动定义ID
     * @return WFActivity数组
     * @throws WFServiceException 工作流引擎异常
     */
    @WFEngine(actionDesc = "Query previous activities ", idIndex = 1,
            idType = WFEngine.IDType.PROCDEF_ID, methodType = WFEngine.MethodType.QRY)
    public Activity[] queryPreviousActivities(WFSessionHandle sessionHandle, long procDefID, String activityDefID)
            throws WFServiceException;

    /**
     * 查询活动参与
     *
     * @param sessionHandle 会话句柄
     * @param procDefID     流程定义ID
     * @param activityDefID 活动定义ID
     * @param scope         参与的范围
     * @param depends       是否覆盖之前活动的参与
     * @return 参与者列表
     * @throws WFServiceException 工作流引擎异常
     */
    @WFEngine(actionDesc = "Get activity WFParticipants  ", idIndex = 1,
            idType = WFEngine.IDType.PROCDEF_ID, methodType = WFEngine.MethodType.QRY)
    public List<Participant> getActivityParticipant(WFSessionHandle sessionHandle,
                                                    long procDefID, String activityDefID, String scope, boolean depends)
            throws WFServiceException;

    /**
     * 部署流程
     *
     * @param sessionHandle 会话句柄
     * @param pkgDefId      包裹定义ID
     * @param procDefName   流程定义名称
     * @param version       版本号相同为覆盖部署，最新为新建版本
     * @param name          流程定义名称
     * @param processString 流程定义内容
     * @param comments      流程定义注释
     * @return 返回流程定义ID
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Deploy process define ", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.OPT)
    public String deployProcess(WFSessionHandle sessionHandle, String pkgDefId,
                                String procDefName, String version, String name, String processString,
                                String comments, boolean publish, boolean forceDeploy) throws WFServiceException;

    /**
     * 部署流程
     *
     * @param sessionHandle 会话句柄
     * @param pkgDefId      包裹定义ID
     * @param procDefName   流程定义名称
     * @param version       版本号相同为覆盖部署，最新为新建版本
     * @param name          流程定义名称
     * @param processString 流程定义内容
     * @param comments      流程定义注释
     * @return 返回流程定义ID
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Deploy process define ", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.OPT)
    public String deployProcess(WFSessionHandle sessionHandle, String pkgDefId,
                                String procDefName, String version, String name, String processString,
                                String comments, boolean publish, boolean forceDeploy,boolean checkOnly) throws WFServiceException;

    /**
     * 检查流程的部署状态
     *
     * @param sessionHandle 会话句柄
     * @param pkgDefId      包定义ID
     * @param procDefName   流程定义名称
     * @param forceDeploy   是否强制部署
     * @return
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Check deploy process define ", idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.OPT)
    public int checkDeployStatus(WFSessionHandle sessionHandle, String pkgDefId,
                                 String procDefName, boolean forceDeploy) throws WFServiceException;

    /**
     * 部署Demo流程定义
     *
     * @param sessionHandle 会话句柄
     * @param pkgDefId      包定义ID
     * @param procDefName   流程定义名称
     * @return 返回流程定义ID
     * @throws WFServiceException    工作流引擎异常
     * @throws WFReasonableException 合理异常
     */
    @WFEngine(actionDesc = "Deploy demo process define ", idType = WFEngine.IDType.NO_ID,
            methodType = WFEngine.MethodType.OPT)
    public long deployDemoProcess(WFSessionHandle sessionHandle, String pkgDefId,
                                  String procDefName) throws WFServiceException, WFReasonableException;

    /**
     * 获取活动定义内容
     *
     * @param sessionHandle 会话句柄
     * @param procDefID     流程定义ID
     * @param activityDefID 活动定义ID
     * @return WFActivityDefine
     * @throws WFServiceException 工作流引擎异常
     */
    @WFEngine(actionDesc = "Get activity define ", idIndex = 1,
            idType = WFEngine.IDType.PROCDEF_ID, methodType = WFEngine.MethodType.QRY)
    public WFActivityDefine getActivityDefine(WFSessionHandle sessionHandle, long procDefID,
                                              String activityDefID) throws WFServiceException;

    /**
     * 修改活动定义内容
     *
     * @param sessionHandle      会话句柄
     * @param procDefID          流程定义ID
     * @param activityDefinition 活动定义内容
     * @throws WFServiceException 工作流引擎异常
     */
    @WFEngine(actionDesc = "update activity define ", idIndex = 1,
            idType = WFEngine.IDType.PROCDEF_ID, methodType = WFEngine.MethodType.OPT)
    public void updateActivityDefinition(WFSessionHandle sessionHandle, long procDefID,
                                         String activityDefinition) throws WFServiceException;

    /**
     * 更新流程信息
     *
     * @param sessionHandle 会话句柄
     * @param procDefID     流程定义ID
     * @param processInfo   流程定义内容
     * @throws WFServiceException 工作流引擎异常
     */
    @WFEngine(actionDesc = "update process info ", idIndex = 1,
            idType = WFEngine.IDType.PROCDEF_ID, methodType = WFEngine.MethodType.OPT)
    public void updateProcessInfo(WFSessionHandle sessionHandle, long procDefID, String processInfo)
            throws WFServiceException;

    /**
     * 根据流程定义Id和活动定义id获取活动定义
     *
     * @param sessionHandle 会话句柄
     * @param procDefID     流程定义ID
     * @param actDefID      活动定义ID
     * @return 活动定义内容
     * @throws WFServiceException 工作流引擎异常
     */
    @WFEngine(actionDesc = "get activity definition ", idIndex = 1,
            idType = WFEngine.IDType.PROCDEF_ID, methodType = WFEngine.MethodType.OPT)
    public String getActivityDefinition(
            WFSessionHandle sessionHandle, long procDefID, String actDefID)
            throws WFServiceException;

    /**
     * 根据流程定义Id获取流程定义
     *
     * @param sessionHandle 会话句柄
     * @param procDefID     流程定义ID
     * @return 流程定义内容
     * @throws WFServiceException 工作流引擎异常
     */
    @WFEngine(actionDesc = "get process definition ", idIndex = 1,
            idType = WFEngine.IDType.PROCDEF_ID, methodType = WFEngine.MethodType.OPT)
    public String getProcessDefinition(WFSessionHandle sessionHandle, long procDefID)
            throws WFServiceException;

    @WFEngine(actionDesc = "get process formfields  ", idIndex = 1,
            idType = WFEngine.IDType.PROCDEF_ID, methodType = WFEngine.MethodType.OPT)
    public List getProcessFormfields(WFSessionHandle sessionHandle, long procDefID)
            throws WFServiceException;

    /**
     * 根据流程定义名称和版本获取流程定义
     *
     * @param sessionHandle 会话句柄
     * @param procDefName   流程定义名称
     * @param version       流程定义版本
     * @return 流程定义内容
     * @throws WFServiceException 工作流引擎异常
     */
    @WFEngine(actionDesc = "get process definition by version ",
            idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.OPT)
    public String getProcessDefinition(WFSessionHandle sessionHandle, String procDefName,
                                       String version) throws WFServiceException;

    /**
     * 获取流程定义信息
     *
     * @param sessionHandle 会话句柄
     * @param procDefID     流程定义ID
     * @return
     * @throws WFServiceException 工作流引擎异常
     */
    @WFEngine(actionDesc = "get process info ", idIndex = 1,
            idType = WFEngine.IDType.PROCDEF_ID, methodType = WFEngine.MethodType.OPT)
    public String getProcessInfo(WFSessionHandle sessionHandle, long procDefID)
            throws WFServiceException;

    /**
     * 根据流程定义Id和活动定义id获取活动的表单字段
     *
     * @param sessionHandle 会话句柄
     * @param procDefID     流程定义ID
     * @param actDefID      活动定义ID
     * @return 表单字段列表
     * @throws WFServiceException 工作流引擎异常
     */
    @WFEngine(actionDesc = "get formfield info ", idIndex = 1,
            idType = WFEngine.IDType.PROCDEF_ID, methodType = WFEngine.MethodType.QRY)
    public List<FormField> getActFormfields(WFSessionHandle sessionHandle, long procDefID,
                                            String actDefID) throws WFServiceException;

    /**
     * 获取最新版本
     *
     * @param sessionHandle 会话句柄
     * @param procDefName   流程定义名称
     * @return
     * @throws WFServiceException 工作流引擎异常
     */
    @WFEngine(actionDesc = "get last version by process define name . ",
            idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
    public String getLastestVersion(WFSessionHandle sessionHandle, String procDefName)
            throws WFServiceException;


    /**
     * 查询下一步转换
     *
     * @param sessionHandle 会话句柄
     * @param pkgId         包ID
     * @param procDefName   流程定义名称
     * @return
     * @throws WFServiceException 工作流引擎异常
     */
    @WFEngine(actionDesc = "query next transitions . ",
            idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
    public List<Transition> queryNextTransitions(WFSessionHandle sessionHandle, String pkgId, String procDefName)
            throws WFServiceException;

    /**
     * 查询下一步转换
     *
     * @param sessionHandle 会话句柄
     * @param procDefId     流程定义ID
     * @param actId         活动定义ID
     * @return
     * @throws WFServiceException 工作流引擎异常
     */
    @WFEngine(actionDesc = "query next transitions . ",
            idType = WFEngine.IDType.PROCDEF_ID, idIndex = 1, methodType = WFEngine.MethodType.QRY)
    public List<Transition> queryNextTransitions(WFSessionHandle sessionHandle, long procDefId, String actId)
            throws WFServiceException;
}
