/*
 * Declares the read-only query side for process instances, as the QRY counterpart of the operate
 * interface. It covers sub-process lookup by activity instance, paged lists by definition, catalog
 * or activity and state, one instance with its state and next allowed states, probable
 * participants, elapsed time, and the press, annotate and approval message lists. Each method
 * carries a @WFEngine tag with methodType QRY. When an argument identifies the target, the tag
 * records its kind and its zero-based position, counting sessionHandle as 0. Callers reach the
 * implementation through the shared INSTANCE constant rather than constructing one.
 */
package com.peldelia.workflow.engine.scheduler.engine;

import com.allavan.workflow.data.WFOptMsg;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.engine.scheduler.engproc.WFProcessInstQueryImpl;
import com.peldelia.workflow.model.engine.WFEngine;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;

import java.util.List;

/**
 * Title: IWFProcessInstQuery.java Description: 流程实例查询类
 */
public interface IWFProcessInstQuery {

    /**
     * Interface fields are implicitly public static final. So one WFProcessInstQueryImpl is built
     * when the interface is first initialized, and every caller that goes through INSTANCE shares
     * that single object.
     */
    IWFProcessInstQuery INSTANCE = new WFProcessInstQueryImpl();

    /**
     * 查询子流程 ID
     *
     * @param sessionHandle
     * @param actInstID
     * @return
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Query sub process instance by activity instance ID ",
            idIndex = 1, idType = WFEngine.IDType.ACTINST_ID,
            methodType = WFEngine.MethodType.QRY)
    public long[] querySubProcInstIDsByActInstID(WFSessionHandle sessionHandle,
                                                 long actInstID) throws WFServiceException;

    /**
     * 通过参数查询当前流程定义的所有流程实例
     *
     * @param sessionHandle
     * @param processDefID
     * @param pageCond
     * @return
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Query process instance by process define ID ",
            idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
    public List<WFProcessInstInternal> queryProcInstancesByProcessDefID(
            WFSessionHandle sessionHandle, long processDefID, PageCond pageCond)
            throws WFServiceException;

    /**
     * 根据流程ID查询流程实例信息
     *
     * @param sessionHandle
     * @param procInstID
     * @return
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Query the processInstance",
            idIndex = 1, idType = WFEngine.IDType.PROCINST_ID,
            methodType = WFEngine.MethodType.QRY)
    public WFProcessInstInternal queryProcInstance(
            WFSessionHandle sessionHandle, long procInstID)
            throws WFServiceException;



    /**
     * 根据流程ID查询流程实例状态
     *
     * @param sessionHandle
     * @param procInstID
     * @return
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Query state of the processInstance",
            idIndex = 1, idType = WFEngine.IDType.PROCINST_ID,
            methodType = WFEngine.MethodType.QRY)
    public int queryProcInstanceState(WFSessionHandle sessionHandle,
                                      long procInstID) throws WFServiceException;

    /**
     * 功能描述：查询可以进入到的下个状态
     *
     * @param sessionHandle
     * @param procInstID
     * @return
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Query process instance next state list  ",
            idIndex = 1, idType = WFEngine.IDType.PROCINST_ID,
            methodType = WFEngine.MethodType.QRY)
    public List<Integer> queryProcessInstanceNextStateList(
            WFSessionHandle sessionHandle, long procInstID)
            throws WFServiceException;

    /**
     * Unlike its neighbours, this method tags argument 1 as PROCDEF_ID, because position 1 here
     * holds processDefID rather than an instance id. activityID and state then filter the
     * instances of that definition, and pageCond pages the result. The explicit abstract modifier
     * changes nothing, since a bodiless interface method is abstract anyway.
     */
    @WFEngine(actionDesc = "Query process instance by activity id and state ",
            idIndex = 1, idType = WFEngine.IDType.PROCDEF_ID,
            methodType = WFEngine.MethodType.QRY)
    public abstract List<WFProcessInstInternal> queryProcInstsByActivityIDState(
            WFSessionHandle sessionHandle, long processDefID,
            String activityID, int state, PageCond pageCond)
            throws WFServiceException;

    /**
     * 功能描述：
     * 查询活动可能的工作参与者
     *
     * @param sessionHandle
     * @param procInstID
     * @param activityID
     * @return 返回参与者信息
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Query probable participant",
            idIndex = 1, idType = WFEngine.IDType.PROCINST_ID,
            methodType = WFEngine.MethodType.QRY)
    public List<WFParticipant> getProbableParticipants(
            WFSessionHandle sessionHandle, long procInstID, String activityID)
            throws WFServiceException;

    /**
     * Description:通过目录 分页查询流程实例
     *
     * @param sessionHandle
     * @param catalogUUIDs
     *            多个目录
     * @param cond
     *            条件判定
     * @return
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Query process defines by catalogUUID Array ",
            idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
    public List<WFProcessInstInternal> queryProcInstsByCatalogUUIDs(
            WFSessionHandle sessionHandle, String[] catalogUUIDs,
            PageCond cond) throws WFServiceException;

    /**
     * Description:通过目录 分页查询流程实例
     *
     * @param sessionHandle
     * @param catalogUUID
     * @param cond
     * @return
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Query process defines by catalogUUID ",
            idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
    public List<WFProcessInstInternal> queryProcInstsByCatalogUUID(
            WFSessionHandle sessionHandle, String catalogUUID, PageCond cond)
            throws WFServiceException;

    /**
     * This method takes a procInstID, but its annotation declares NO_ID and gives no idIndex. The
     * engine metadata therefore does not mark argument 1 as the instance id here, as it does for
     * queryProcInstance and queryProcInstanceState.
     */
    @WFEngine(actionDesc = "Query Process Instance elapsed time by ",
            idType = WFEngine.IDType.NO_ID, methodType = WFEngine.MethodType.QRY)
    public long queryProcessInstElapsedTime(WFSessionHandle sessionHandle,
                                            long procInstID) throws WFServiceException;

    /**
     * Description: 查询流程催办列表
     *
     * @param sessionHandle
     * @param procInstID
     * @param cond
     * @return
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "Query Process press msg  lby  processInstID",
            idIndex = 1, idType = WFEngine.IDType.PROCINST_ID,
            methodType = WFEngine.MethodType.QRY)
    public List<WFOptMsg> queryPressListByProcessInstID(
            WFSessionHandle sessionHandle, long procInstID, PageCond cond)
            throws WFServiceException;

    /**
     * This has the same parameter list and metadata shape as queryPressListByProcessInstID.
     * Argument 1 is tagged as the process-instance id, and cond pages the returned WFOptMsg list.
     * Only the actionDesc, which names annotate messages instead of press messages, tells the two
     * apart.
     */
    @WFEngine(actionDesc = "Query Process annotate msg  lby  processInstID",
            idIndex = 1, idType = WFEngine.IDType.PROCINST_ID,
            methodType = WFEngine.MethodType.QRY)
    public List<WFOptMsg> queryAnnotateListByProcessInstID(
            WFSessionHandle sessionHandle, long procInstID, PageCond cond)
            throws WFServiceException;

    /**
     * Description: 查询流程审批信息列表
     *
     * @param sessionHandle
     * @param procInstID
     * @param cond
     * @return
     * @throws WFServiceException
     */
    @WFEngine(actionDesc = "query task approval msg by  processInstID",
            idIndex = 1, idType = WFEngine.IDType.PROCINST_ID,
            methodType = WFEngine.MethodType.QRY)
    public List<WFOptMsg> queryApprovalMsgByProcessInstID(
            WFSessionHandle sessionHandle, long procInstID, PageCond cond)
            throws WFServiceException;
}
