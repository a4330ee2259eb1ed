/*
 * Declares read-only lookups over process definitions. They find definitions by filter, package,
 * catalog, name and version, or id, walk activities and transitions, and read participants, forms,
 * form fields, extended attributes, BizResources, sub-processes and definition or activity text.
 * Each method takes a WFSessionHandle first and is annotated QRY. Those marked PROCDEF_ID set
 * idIndex 1, their long procDefId, while the BizResource and sub-process lookups take procDefId
 * there but are marked NO_ID. The five paged queries take a PageCond; all but the catalog-list one
 * return arrays. In queryNextTransitions, a String second argument selects the version form and a
 * long selects the id form.
 */
package com.peldelia.workflow.engine.definition;

import com.allavan.workflow.data.WFActivityDefine;
import com.allavan.workflow.data.WFForm;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.engine.definition.engproc.WFDefinitionQueryImpl;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.definition.FormField;
import com.peldelia.workflow.model.definition.Participant;
import com.peldelia.workflow.model.definition.Transition;
import com.peldelia.workflow.model.definition.biz.BizResource;
import com.peldelia.workflow.model.engine.WFEngine;
import com.peldelia.workflow.service.das.QueryFilter;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;

import java.util.List;

/**
 * 流程定义查询接口
 * 
 */
public interface IWFDefinitionQuery {

    /**
     * Created with a plain constructor on the interface's first initialization and not wrapped by
     * EngineInterceptor. It is a separate WFDefinitionQueryImpl, distinct from the
     * DefinitionManagerImpl behind DefinitionEngineService's proxy, and as an implicitly final
     * field it cannot be swapped.
     */
    static IWFDefinitionQuery INSTANCE = new WFDefinitionQueryImpl();
    
    /**
     * 查找流程定义
     * 
     * @param session
     * @param commonQueryCond
     * @param pageCond
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Common query process defines ",
              idType = WFEngine.IDType.NO_ID,
              methodType = WFEngine.MethodType.QRY)
    WFProcessDefineInternal[] commonQueryProcDefines(WFSessionHandle session,
                                                   QueryFilter commonQueryCond, PageCond pageCond) throws WFServiceException;

    /**
     * 通过Package ID查找流程定义
     * 
     * @param session
     * @param packageId
     * @param pageCond
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Query process defines by pakg ID ",
              idType = WFEngine.IDType.NO_ID,
              methodType = WFEngine.MethodType.QRY)
    WFProcessDefineInternal[] queryProcDefinesByPkgID(WFSessionHandle session,
                                                    String packageId, PageCond pageCond) throws WFServiceException;

    /**
     * 通过catalogUUID查找流程定义
     * 
     * @param session
     * @param catalogUUID
     * @param pageCond
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Query process defines by catalogUUID ID ",
              idType = WFEngine.IDType.NO_ID,
              methodType = WFEngine.MethodType.QRY)
    WFProcessDefineInternal[] queryProcDefinesByCatalogUUID(WFSessionHandle session,
                                                    String catalogUUID, PageCond pageCond) throws WFServiceException;
    
    
    /**
     * 流程定义查询
     * 
     * @param session
     * @param name
     * @param version
     * @param pageCond
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Query process defines by name ",
              idType = WFEngine.IDType.NO_ID,
              methodType = WFEngine.MethodType.QRY)
    WFProcessDefineInternal[] queryProcDefinesByName(WFSessionHandle session,
                                                   String name, String version,
                                                   PageCond pageCond) throws WFServiceException;

    /**
     * 查询流程的所有活动定义
     * 
     * @param session
     * @param processDefID
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Query activities of process ",
              idIndex = 1,
              idType = WFEngine.IDType.PROCDEF_ID,
              methodType = WFEngine.MethodType.QRY)
    Activity[] queryActivitiesOfProcess(WFSessionHandle session, long processDefID) throws WFServiceException;

    /**
     * 通过流程定义ID，查询流程定义
     *
     * @param session
     * @param procDefId
     */
    @WFEngine(actionDesc = "Query process define by ID ",
              idIndex = 1,
              idType = WFEngine.IDType.PROCDEF_ID,
              methodType = WFEngine.MethodType.QRY)
    WFProcessDefineInternal queryProcDefineByID(WFSessionHandle session, 
                                              long procDefId) throws WFServiceException;

    /**
     * 查询当前活动编号的后续活动列表
     * 
     * @param session
     * @param procDefId
     * @param actDefId
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Query next activities ",
              idIndex = 1,
              idType = WFEngine.IDType.PROCDEF_ID,
              methodType = WFEngine.MethodType.QRY)
    Activity[] queryNextActivities(WFSessionHandle session, long procDefId, 
                                 String actDefId) throws WFServiceException;

    /**
     * 查询当前活动编号的前置活动列表
     * 
     * @param session
     * @param procDefId
     * @param actDefId
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Query previous activities ",
              idIndex = 1,
              idType = WFEngine.IDType.PROCDEF_ID,
              methodType = WFEngine.MethodType.QRY)
    Activity[] queryPreviousActivities(WFSessionHandle session, long procDefId, 
                                 String actDefId) throws WFServiceException;


    /** 
     * 查询活动参与者
     *
     * @param session
     * @param procDefId
     * @param actDefId
     * @param actionType
     * @param withOrgInfo
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Get activity WFParticipants  ",
              idIndex = 1,
              idType = WFEngine.IDType.PROCDEF_ID,
              methodType = WFEngine.MethodType.QRY)
    List<Participant> getActivityParticipant(WFSessionHandle session, long procDefId, String actDefId,
                             String actionType,boolean withOrgInfo) throws WFServiceException;


    /** 
     * 通过活动ID，查询活动定义
     *
     * @param procDefId
     * @param actDefId
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Get activity define ",
              idIndex = 1,
              idType = WFEngine.IDType.PROCDEF_ID,
              methodType = WFEngine.MethodType.QRY)
    WFActivityDefine getActivityDefine(WFSessionHandle session, long procDefId,
                                 String actDefId) throws WFServiceException;

    /** 
     * 通过活动ID，获取活动定义字符串
     *
     * @param procDefId
     * @param activityDefId
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "get activity definition ",
              idIndex = 1,
              idType = WFEngine.IDType.PROCDEF_ID,
              methodType = WFEngine.MethodType.QRY)
    String getActivityDefinition(WFSessionHandle session, long procDefId,
                                 String activityDefId) throws WFServiceException;

    /** 
     * 通过流程定义ID，获取流程定义字符串
     *
     * @param procDefId
     */
    @WFEngine(actionDesc = "get process definition ",
              idIndex = 1,
              idType = WFEngine.IDType.PROCDEF_ID,
              methodType = WFEngine.MethodType.QRY)
    String getProcessDefinition(WFSessionHandle session, long procDefId) throws WFServiceException;

    /** 
     * 通过流程定义ID，获取流程表单列表
     *
     * @param procDefId
     */
    @WFEngine(actionDesc = "get process formfields  ",
              idIndex = 1,
              idType = WFEngine.IDType.PROCDEF_ID,
              methodType = WFEngine.MethodType.QRY)
    @SuppressWarnings("rawtypes")
    List getProcessFormfields(WFSessionHandle session, long procDefId) throws WFServiceException;

    /** 
     * 通过流程名称和流程版本，获取流程定义字符串
     *
     * @param procDefName
     * @param version
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "get process definition by version ",
              idType = WFEngine.IDType.NO_ID,
              methodType = WFEngine.MethodType.QRY)
    String getProcessDefinition(WFSessionHandle session, String procDefName, String version) throws WFServiceException;


    /** 
     * 获取流程定义信息
     *
     * @param procDefId 流程定义ID
     * @return String 为 XML 格式字符串
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "get process info ",
              idIndex = 1,
              idType = WFEngine.IDType.PROCDEF_ID,
              methodType = WFEngine.MethodType.QRY)
    String getProcessInfo(WFSessionHandle session, long procDefId) throws WFServiceException;
    
    /** 
     * 获取表单字段定义列表
     *
     * @param session
     * @param procDefId
     * @param activityId
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "get formfield info ",
              idIndex = 1,
              idType = WFEngine.IDType.PROCDEF_ID,
              methodType = WFEngine.MethodType.QRY)
    List<FormField> getActFormfields(WFSessionHandle session, long procDefId, String activityId)
        throws WFServiceException;

    /** 
     * 获取活动表单
     *
     * @param session
     * @param procDefId
     * @param activityId
     * @throws WFServiceException
     */    
    @WFEngine(actionDesc = "get formfield info ",
              idIndex = 1,
              idType = WFEngine.IDType.PROCDEF_ID,
              methodType = WFEngine.MethodType.QRY)
    WFForm getActForm(WFSessionHandle session, long procDefId, String activityId) throws WFServiceException;

    /** 
     * 通过流程名称获取最大版本号
     *
     * @param procDefName
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "get last version by process define name . ",
              idType = WFEngine.IDType.NO_ID,
              methodType = WFEngine.MethodType.QRY)
    String getLastestVersion(WFSessionHandle session, String procDefName) throws WFServiceException;

    /** 
     * 通过版本号和当前节点，获取后置转移列表
     *
     * @param version
     * @param activityDefID
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "query next transitions . ",
              idType = WFEngine.IDType.NO_ID,
              methodType = WFEngine.MethodType.QRY)
    List<Transition> queryNextTransitions(WFSessionHandle session, String version, String activityDefID) throws WFServiceException;

    /** 
     * 通过流程定义ID，活动定义ID ，获取后置转移列表
     *
     * @param session
     * @param procDefId
     * @param activityId
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "query next transitions . ",
              idIndex = 1,
              idType = WFEngine.IDType.PROCDEF_ID,
              methodType = WFEngine.MethodType.QRY)
    List<Transition> queryNextTransitions(WFSessionHandle session, long procDefId, String activityId) throws WFServiceException;

    /** 
     * 通过流程ID和属性名，获取扩展属性值
     *
     * @param procDefId
     * @param extId
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "query next transitions . ",
              idIndex = 1,
              idType = WFEngine.IDType.PROCDEF_ID,
              methodType = WFEngine.MethodType.QRY)    
    String getExtendAttribute(WFSessionHandle session, long procDefId, String extId) throws WFServiceException;

    
    /**
     * 通过catalogUUID列表查询流程 
     * @param session
     * @param catalogUUIDs
     * @param pageCond
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Query process defines by catalogUUID ID ",
            idType = WFEngine.IDType.NO_ID,
            methodType = WFEngine.MethodType.QRY)
    List<WFProcessDefineInternal> queryProcDefinesByCatalogUUIDs (WFSessionHandle session,
                                        String[] catalogUUIDs, PageCond pageCond)
            throws WFServiceException;
    
    /**
     * 查询活动的BizResource
     * @param session
     * @param procDefId
     * @param actDefId
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Query activity bizresources by processDefID and  activityDefID",
            idType = WFEngine.IDType.NO_ID,
            methodType = WFEngine.MethodType.QRY)    
    BizResource getActivityBizResources(WFSessionHandle session,
                                        long procDefId, 
                                        String actDefId) throws WFServiceException;
    
    /**
     * 查询活动的所有BizResource
     * @param session
     * @param procDefId
     * @param actDefId
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Query activity all bizresources by processDefID and  activityDefID",
            idType = WFEngine.IDType.NO_ID,
            methodType = WFEngine.MethodType.QRY)    
    List<BizResource> getActivityAllBizResources(WFSessionHandle session,
                                        long procDefId, 
                                        String actDefId) throws WFServiceException;  
    
    /**
     * 获取活动中的子流程
     * @param session
     * @param procDefId
     * @param actDefId
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Query activity sub process by processDefID and  activityDefID",
            idType = WFEngine.IDType.NO_ID,
            methodType = WFEngine.MethodType.QRY)    
    String getActSubProcess(WFSessionHandle session,
                                        long procDefId, 
                                        String actDefId) throws WFServiceException;
}
