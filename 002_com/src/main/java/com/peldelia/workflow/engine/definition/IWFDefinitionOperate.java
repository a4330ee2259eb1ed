/*
 * Declares the write side of process-definition handling. It validates and saves definition text
 * or objects, deploys definitions under a name and version, and deletes definitions or their
 * instances. It also edits activity and process info, changes catalogs, refreshes caches and lists
 * packages and versions. Every method takes a WFSessionHandle first and carries a @WFEngine
 * annotation; all are OPT except the two listings, which are QRY. Where idType is PROCDEF_ID,
 * idIndex is 1, the long procDefId argument counting session as 0. DefinitionManager joins this
 * with IWFDefinitionQuery, and DefinitionEngineService hands out a proxy of that combined type.
 */
package com.peldelia.workflow.engine.definition;

import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.engine.definition.engproc.WFDefinitionOperateImpl;
import com.peldelia.workflow.model.definition.WFProcess;
import com.peldelia.workflow.model.definition.WFValidateResponse;
import com.peldelia.workflow.model.engine.WFEngine;
import com.peldelia.workflow.service.das.model.entities.WFPackageInternal;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *  流程定义接口
 */
public interface IWFDefinitionOperate {

    /**
     * Built with a plain constructor when the interface is first initialized, for example on the
     * first read of this field, and never passed through EngineInterceptor. It is therefore a
     * separate WFDefinitionOperateImpl, not the DefinitionManagerImpl wrapped in the proxy that
     * DefinitionEngineService returns. Interface fields are implicitly public, static and final,
     * so it cannot be replaced at run time.
     */
    static IWFDefinitionOperate INSTANCE = new WFDefinitionOperateImpl();
    
    /**
     * These three are compile-time string constants, so the compiler copies their values into
     * callers. Reading them does not initialize the interface or create INSTANCE, and changing a
     * value means recompiling the callers.
     */
    static final String PROC_PUBLISH_QUERY_ALL = "all";
    static final String PROC_PUBLISH_QUERY_PUBLISHED = "published";
    static final String PROC_PUBLISH_QUERY_UNPUBLISHED = "unpublished";  
    
    /**
     * 流程部署状态 部署新流程定义（流程不存在）
     */
    static final int DEPLOY_STATUS_NEW_NEW_VERSION = 0;

    /**
     * 流程部署状态 覆盖部署，但是最新版本已经发布
     */
    static final int DEPLOY_STATUS_OVERLAP_OLD_VERSION = 1;

    /**
     * 流程部署状态 覆盖部署，最新版本没有发布
     */
    static final int DEPLOY_STATUS_OVERLAP_LASTEST_VERSION = 2;
    
    /** 
     * 校验流程定义字符串
     *
     * @param session
     * @param sProcessDefine
     */
    @WFEngine(actionDesc = "Validate process define string ",
              idType = WFEngine.IDType.NO_ID,
              methodType = WFEngine.MethodType.OPT)
    WFValidateResponse validateProcessString(WFSessionHandle session, String sProcessDefine);

    /** 
     * 通过流程定义字符串保存流程定义
     *
     * @param session
     * @param procDefId
     * @param sProcessDefine
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Save process define ",
              idIndex = 1,
              idType = WFEngine.IDType.PROCDEF_ID,
              methodType = WFEngine.MethodType.OPT)
    WFValidateResponse saveProcess(WFSessionHandle session,
                                     long procDefId,
                                     String sProcessDefine) throws WFServiceException;

    /** 
     * 通过流程定义对象保存流程定义
     *
     * @param session
     * @param procDefId
     * @param wfprocess
     * @param operator
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Save process define ",
              idIndex = 1,
              idType = WFEngine.IDType.PROCDEF_ID,
              methodType = WFEngine.MethodType.OPT)
    WFValidateResponse saveProcess(WFSessionHandle session,
                                     long procDefId,
                                     WFProcess wfprocess, 
                                     String operator) throws WFServiceException;

    /** 
     * 通过流程定义ID删除流程定义
     *
     * @param session
     * @param procDefId
     * @param isForceDelete
     */
    @WFEngine(actionDesc = "Delete process define by ID ",
              idIndex = 1,
              idType = WFEngine.IDType.PROCDEF_ID,
              methodType = WFEngine.MethodType.OPT)
    int deleteProcDefineByID(WFSessionHandle session, 
                            long procDefId, 
                            boolean isForceDelete) throws WFServiceException, WFReasonableException;

    /** 
     * 通过流程定义Name删除流程定义
     *
     * @param session
     * @param procDefName
     * @param isForceDelete
     */
    @WFEngine(actionDesc = "Delete process define by define name ",
              idType = WFEngine.IDType.NO_ID,
              methodType = WFEngine.MethodType.OPT)
    int deleteProcDefinesByDefName(WFSessionHandle session, 
                               String procDefName, 
                               boolean isForceDelete) throws WFServiceException;

    /** 
     * 通过流程ID删除流程实例
     *
     * @param session
     * @param procDefId
     */
    @WFEngine(actionDesc = "Delete process instance by define name ",
              idIndex = 1,
              idType = WFEngine.IDType.PROCDEF_ID,
              methodType = WFEngine.MethodType.OPT)
    void deleteProcInstsByID(WFSessionHandle session, long procDefId) throws WFServiceException;

    /** 
     * 查询所有流程包
     */
    @WFEngine(actionDesc = "Get package list ",
              idType = WFEngine.IDType.NO_ID,
              methodType = WFEngine.MethodType.QRY)
    WFPackageInternal[] getWFPackageList(WFSessionHandle session) throws WFServiceException;


    /**
     * Returns nothing, so any listing it builds can reach the caller only through the passed
     * xElement and doc. It is marked QRY with NO_ID, and the type string is handed to the
     * implementation without any check at this level.
     */
    @WFEngine(actionDesc = "Get package list ",
              idType = WFEngine.IDType.NO_ID,
              methodType = WFEngine.MethodType.QRY)
      void getWFVersionList(WFSessionHandle session, Element xElement, String type, Document doc)
              throws WFServiceException ;
    
    /** 
     * 部署流程定义
     *
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Deploy process define ",
              idType = WFEngine.IDType.NO_ID,
              methodType = WFEngine.MethodType.OPT)
    String deployProcess(WFSessionHandle session,
                             String sProcessName,
                             String version,
                             String pkgID, 
                             String fileName, 
                             String sDefString, 
                             String operator, 
                             boolean isPublish, 
                             boolean isNewVersion) throws WFServiceException;

    /**
     * Ten-parameter overload: it keeps the first eight parameters of the nine-parameter form above
     * but replaces its last flag, isNewVersion, with isOverrideOnPublish and isLoadAtServerStart.
     * The deployProcess forms differ in count (9, 10 and 11 arguments), so a call with nine
     * arguments picks the isNewVersion form and one with ten picks this one.
     */
    @WFEngine(actionDesc = "Deploy process define ",
        idType = WFEngine.IDType.NO_ID,
        methodType = WFEngine.MethodType.OPT)
  String deployProcess(WFSessionHandle session,
                           String sProcessName,
                           String version,
                           String pkgID, 
                           String fileName, 
                           String sDefString, 
                           String operator, 
                           boolean isPublish, 
                           boolean isOverrideOnPublish,
                           boolean isLoadAtServerStart) throws WFServiceException;  
      
    /** 
     * 检查流程状态， 是否存在，是否已经发布
     *
     * @param session
     * @param sProcessName
     * @param version
     * @param isOverrideOnPublish
     */
    @WFEngine(actionDesc = "Check deploy process define ",
              idType = WFEngine.IDType.NO_ID,
              methodType = WFEngine.MethodType.OPT)
    int checkDeployStatus(WFSessionHandle session,
                                 String sProcessName,
                                 String version,
                                 boolean isOverrideOnPublish) throws WFServiceException;

    /** 
     * 部署演示流程
     *
     * @param xpdlName  xpdl 演示流程
     * @param pkgId
     */
    @WFEngine(actionDesc = "Deploy demo process define ",
              idType = WFEngine.IDType.NO_ID,
              methodType = WFEngine.MethodType.OPT)
    long deployDemoProcess(WFSessionHandle session, String xpdlName, String pkgId) throws WFServiceException, WFReasonableException;

    /** 
     * 修改活动定义
     *
     * @param ProcDefID
     * @param activityDefine
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "update activity define ",
              idIndex = 1,
              idType = WFEngine.IDType.PROCDEF_ID,
              methodType = WFEngine.MethodType.OPT)
    void updateActivityDefinition(WFSessionHandle session, long ProcDefID,
      String activityDefine) throws WFServiceException;


    /** 
     * 修改流程信息
     *
     * @param ProcDefID
     * @param procDefInfo
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "update process info ",
              idIndex = 1,
              idType = WFEngine.IDType.PROCDEF_ID,
              methodType = WFEngine.MethodType.OPT)
    void updateProcessInfo(WFSessionHandle session, long ProcDefID,
              String procDefInfo) throws WFServiceException;

    /**
     * Eleven-parameter overload: the ten-parameter form plus a trailing catalogUUID. It uses the
     * same parameter name as updateProcessCatalog and the catalog lookups in IWFDefinitionQuery.
     */
    @WFEngine(actionDesc = "Check deploy process define ",
              idType = WFEngine.IDType.NO_ID,
              methodType = WFEngine.MethodType.OPT)
    String deployProcess(WFSessionHandle session, String sProcessName,
                         String version, String pkgID, String fileName, 
                         String sDefString, String operator,
                         boolean isPublish, boolean isOverrideOnPublish, 
                         boolean isLoadAtServerStart, String catalogUUID) throws WFServiceException;
    
    /**
     * 修改流程的目录UUID
     * @param session
     * @param procDefId
     * @param catalogUUID
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Update process Catalog UUID",
            idIndex = 1,
            idType = WFEngine.IDType.PROCDEF_ID,
            methodType = WFEngine.MethodType.OPT
    )
    boolean updateProcessCatalog(WFSessionHandle session, 
                                 long procDefId, 
                                 String catalogUUID) throws WFServiceException;
    
    /**
     * 刷新流程定义缓存
     * @param session
     * @param procDefId
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Refresh process definition cache",
            idIndex = 1,
            idType = WFEngine.IDType.PROCDEF_ID,
            methodType = WFEngine.MethodType.OPT
    )
    boolean refreshProcessDefCache(WFSessionHandle session,
                                   long procDefId) throws WFServiceException;
    
    /**
     * 刷新biz-resource缓存
     * @param session
     * @param resourceId
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Refresh biz resource cache",
            idType = WFEngine.IDType.NO_ID,
            methodType = WFEngine.MethodType.OPT
    )
    boolean refreshBizResourceCache(WFSessionHandle session,
                        String resourceId)  throws WFServiceException;     
}
