/*
 * Declares how process definitions are published and frozen by id, and how published definitions
 * are looked up. The lookups return all published definitions with paging, the published
 * definition for a name, or whether a name has any published version. Each method takes a
 * WFSessionHandle first; the two by-id operations are OPT with procDefId as the id at index 1,
 * while the three lookups are QRY with NO_ID. DefinitionEngineService exposes a proxied
 * ProcPubishManagerImpl for this interface.
 */
package com.peldelia.workflow.engine.definition;

import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.engine.definition.engproc.procdefpub.ProcPubishManagerImpl;
import com.peldelia.workflow.model.engine.WFEngine;
import com.peldelia.workflow.service.das.model.entities.WFProcessDefineInternal;

/**
 *  流程发布管理接口
 */
public interface ProcPublishManager {

	/**
	 * Created directly with new when the interface initializes, on the first read of this field.
	 * It is a separate ProcPubishManagerImpl from the one DefinitionEngineService wraps in its
	 * proxy, and as an interface field it is implicitly public, static and final.
	 */
	static ProcPublishManager INSTANCE = new ProcPubishManagerImpl();
    /** 
     * 发布流程定义
     *
     * @param session
     * @param procDefId
     */
    @WFEngine(actionDesc = "Publish process define by ID",
              idIndex = 1,
              idType = WFEngine.IDType.PROCDEF_ID,
              methodType = WFEngine.MethodType.OPT)
    void publishProcessDefineByID(WFSessionHandle session, long procDefId) throws WFServiceException;

    /** 
     * 冻结流程定义
     *
     * @param session
     * @param procDefId
     */
    @WFEngine(actionDesc = "Freeze process define by ID",
              idIndex = 1,
              idType = WFEngine.IDType.PROCDEF_ID,
              methodType = WFEngine.MethodType.OPT)
    void freezeProcessDefineByID(WFSessionHandle session, long procDefId) throws WFServiceException;
    
    /** 
     * 查询所有已经发布的流程定义
     *
     * @param session
     * @param pageCond
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Query all published process defines ",
              idType = WFEngine.IDType.NO_ID,
              methodType = WFEngine.MethodType.QRY)    
    WFProcessDefineInternal[] queryPublishedProcessDefines(WFSessionHandle session,PageCond pageCond) throws WFServiceException;

    /** 
     * 判断该流程定义名称，是否存在发布版本
     *
     * @param session
     * @param procDefName
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Is has published process define ",
              idType = WFEngine.IDType.NO_ID,
              methodType = WFEngine.MethodType.QRY)    
    boolean isHasPublishedProcessDefine(WFSessionHandle session, String procDefName) throws WFServiceException;

    /** 
     * 查询流程定义中当前已经发布的那个版本
     *
     * @param session
     * @param procDefName
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Query published process defines by processdefine name",
              idType = WFEngine.IDType.NO_ID,
              methodType = WFEngine.MethodType.QRY)
    WFProcessDefineInternal queryPublishedProcessDefine(WFSessionHandle session, String procDefName) throws WFServiceException;
}
