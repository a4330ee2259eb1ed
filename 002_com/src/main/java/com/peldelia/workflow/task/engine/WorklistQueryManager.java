package com.peldelia.workflow.task.engine;

import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.model.engine.WFEngine;
import com.peldelia.workflow.model.engine.WFEngine.IDType;
import com.peldelia.workflow.model.engine.WFEngine.MethodType;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.task.engtask.worklist.WorklistQueryManagerImpl;

import org.w3c.dom.Element;

/**
 * Every method here is a query, tagged MethodType.QRY. Most use IDType.NO_ID, so no argument is
 * marked as the id. The ...InProcInst methods use idIndex = 2, counting from zero with sessionCtx
 * at 0. That index points at procInstId, which comes after executorId. It must be kept in step
 * with the parameter order.
 */
public interface WorklistQueryManager {
    /**
     * Interface fields are implicitly public static final. This one WorklistQueryManagerImpl is
     * created when the interface is initialized and is shared by every caller. Any state the
     * implementation holds in fields is therefore seen by all callers at once.
     */
    WorklistQueryManager INSTANCE = new WorklistQueryManagerImpl();

    /**
     * 查询指定执行者的可用工作项列表
     * 
     * @param executorId 执行者
     * @param pageCond   分页信息
     * @return 工作项数组
     * @throws WFServiceException
     * 
     */
    @WFEngine(methodType = MethodType.QRY, idType = IDType.NO_ID, actionDesc = "Query person available workitems ")
    public WFWorkItemInternal[] queryPersonAvailableWorkItems(WFSessionHandle sessionCtx,
            String executorId, PageCond pageCond) throws WFServiceException;

    /**
     * 查询当前用户可用工作项列表
     * 
     * @param pageCond
     * @throws WFServiceException
     * 
     */
    @WFEngine(methodType = MethodType.QRY, idType = IDType.NO_ID, actionDesc = "Query self available workitems ")
    public WFWorkItemInternal[] querySelfAvailableWorkItems(WFSessionHandle sessionCtx,
            PageCond pageCond) throws WFServiceException;

    /**
     * 查询指定执行者私有的工作项列表
     * 
     * @param executorId 执行者
     * @param pageCond   分页信息
     * @return 工作项数组
     * @throws WFServiceException
     * 
     */
    @WFEngine(methodType = MethodType.QRY, idType = IDType.NO_ID, actionDesc = "Query person private workitems ")
    public WFWorkItemInternal[] queryPersonPrivateWorkItems(WFSessionHandle sessionCtx,
            String executorId, PageCond pageCond) throws WFServiceException;

    /**
     * 查询当前用户私有的工作项列表
     * 
     * @param pageCond
     * @throws WFServiceException
     * 
     */
    @WFEngine(methodType = MethodType.QRY, idType = IDType.NO_ID, actionDesc = "Query self private workitems ")
    public WFWorkItemInternal[] querySelfPrivateWorkItems(WFSessionHandle sessionCtx,
            PageCond pageCond) throws WFServiceException, WFReasonableException;

    /**
     * 查询指定执行者全部的工作项列表
     * 
     * @param executorId 执行者
     * @param pageCond   分页信息
     * @return 工作项数组
     * @throws WFServiceException
     * 
     */
    @WFEngine(methodType = MethodType.QRY, idType = IDType.NO_ID, actionDesc = "Query person all workitems ")
    public WFWorkItemInternal[] queryPersonAllWorkItems(WFSessionHandle sessionCtx,
            String executorId, PageCond pageCond) throws WFServiceException,
            WFReasonableException;

    /**
     * 查询当前用户全部的工作项列表
     * 
     * @param pageCond
     * @throws WFServiceException
     * 
     */
    @WFEngine(methodType = MethodType.QRY, idType = IDType.NO_ID, actionDesc = "Query self all workitems ")
    public WFWorkItemInternal[] querySelfAllWorkItems(WFSessionHandle sessionCtx,
            PageCond pageCond) throws WFServiceException, WFReasonableException;

    /**
     * 查询指定执行者的工作项业务实体
     * 
     * @param queryParams  查询条件参数
     * @param executorId   执行者
     * @param selectFields 需要选择的字段名
     * @param orderByities 排序字段名
     * @param pageCondition
     * @throws WFServiceException
     * 
     */
    @WFEngine(methodType = MethodType.QRY, idType = IDType.NO_ID, actionDesc = "Query person bizentity  ")
    public void queryPersonBizEntity(WFSessionHandle sessionCtx, Element queryParams,
            String executorId, Element selectFields, Element orderByities,
            Element pageCondition, String scope, Element outputObjects)
            throws WFServiceException, WFReasonableException;

    /**
     * 查询当前用户的工作项业务实体
     * 
     * @param queryParams  查询条件参数
     * @param selectFields 需要选择的字段名
     * @param orderByities 排序字段名
     * @param pageCondition
     * @throws WFServiceException
     * 
     */
    @WFEngine(methodType = MethodType.QRY, idType = IDType.NO_ID, actionDesc = "Query self bizentity  ")
    public void querySelfBizEntity(WFSessionHandle sessionCtx, Element queryParams,
            Element selectFields, Element orderByities, Element pageCondition, String scope,
            Element outputObjects) throws WFServiceException, WFReasonableException;

    /**
     * 查询当前用户的工作项已完成的业务实体
     * 
     * @param queryParams  查询条件参数
     * @param selectFields 需要选择的字段名
     * @param orderByities 排序字段名
     * @param pageCondition
     * @throws WFServiceException
     * 
     */
    @WFEngine(methodType = MethodType.QRY, idType = IDType.NO_ID, actionDesc = "Query self bizentity of finished  ")
    public void querySelfBizEntityOfFinished(WFSessionHandle sessionCtx, Element queryParams,
            Element selectFields, Element orderByities, Element pageCondition,
            Element outputObjects) throws WFServiceException, WFReasonableException;

    /**
     * 查询指定执行者的已完成的工作项业务实体，依照给定的参数。
     * 
     * @param queryParams  查询条件参数
     * @param executorId   执行者
     * @param selectFields 需要选择的字段名
     * @param orderByities 排序字段名
     * @param pageCondition
     * @throws WFServiceException
     * 
     */
    @WFEngine(methodType = MethodType.QRY, idType = IDType.NO_ID, actionDesc = "Query person bizentity of finished  ")
    public void queryPersonBizEntityOfFinished(WFSessionHandle sessionCtx, Element queryParams,
            String executorId, Element selectFields, Element orderByities, Element pageCondition,
            Element outputObjects) throws WFServiceException, WFReasonableException;

    /**
     * 查询指定执行者的被委托工作项。
     * 
     * @param executorId  执行者
     * @param delegatorId 委托者
     * @return 工作项数组
     * @throws WFServiceException
     * @throws WFReasonableException
     * 
     */
    @WFEngine(methodType = MethodType.QRY, idType = IDType.NO_ID, actionDesc = "Query person delegation workItems ")
    public WFWorkItemInternal[] queryPersonDelegationWorkItems(WFSessionHandle sessionCtx,
            String executorId, String delegatorId) throws WFServiceException,
            WFReasonableException;

    /**
     * 查询当前委托工作项。
     * 
     * @return 工作项数组
     * @throws WFServiceException
     * @throws WFReasonableException
     * 
     */
    @WFEngine(methodType = MethodType.QRY, idType = IDType.NO_ID, actionDesc = "Query self delegation workItems ")
    public WFWorkItemInternal[] querySelfDelegationWorkItems(WFSessionHandle sessionCtx)
            throws WFServiceException, WFReasonableException;

    /**
     * 查询指定委托者的被委托工作项。
     * 
     * @param executorId  执行者
     * @param delegatorId 委托者
     * @return 工作项数组
     * @throws WFServiceException
     * @throws WFReasonableException
     * 
     */
    @WFEngine(methodType = MethodType.QRY, idType = IDType.NO_ID, actionDesc = "Query delegation workItems from person ")
    public WFWorkItemInternal[] queryDelegationWorkItemsFromPerson(WFSessionHandle sessionCtx,
            String delegatorId, String executorId) throws WFServiceException,
            WFReasonableException;

    /**
     * 查询当前用户委托的工作项。
     * 
     * @return 工作项数组
     * @throws WFServiceException
     * @throws WFReasonableException
     * 
     */
    @WFEngine(methodType = MethodType.QRY, idType = IDType.NO_ID, actionDesc = "Query delegation workItems from person ")
    public WFWorkItemInternal[] queryDelegationWorkItemsFromSelf(WFSessionHandle sessionCtx)
            throws WFServiceException, WFReasonableException;

    /**
     * 查询指定执行者的对应类型工作项列表
     * 
     * @param executorId 执行者
     * @param type       工作项类型
     * @param pageCond   分页信息
     * @return 工作项数组
     * @throws WFServiceException
     * 
     */
    @WFEngine(methodType = MethodType.QRY, idType = IDType.NO_ID, actionDesc = "Common query delegation workItems ")
    public WFWorkItemInternal[] commonQueryDelegationWorkItems(WFSessionHandle sessionCtx,
            String executorId, WFParticipant participants, String type, PageCond pageCond)
            throws WFServiceException;

    /**
     * 查询指定执行者的超时工作项列表
     * 
     * @param executorId 执行者
     * @param pageCond   分页信息
     * @return 工作项数组
     * @throws WFServiceException
     * 
     */
    @WFEngine(methodType = MethodType.QRY, idType = IDType.NO_ID, actionDesc = "Query person time out workItems ")
    public WFWorkItemInternal[] queryPersonTimeOutWorkItems(WFSessionHandle sessionCtx,
            String executorId, PageCond pageCond) throws WFServiceException;

    /**
     * 查询当前用户的超时工作项列表
     * 
     * @param pageCond
     * @throws WFServiceException
     * 
     */
    @WFEngine(methodType = MethodType.QRY, idType = IDType.NO_ID, actionDesc = "Query self time out workItems ")
    public WFWorkItemInternal[] querySelfTimeOutWorkItems(WFSessionHandle sessionCtx,
            PageCond pageCond) throws WFServiceException;

    /**
     * 根据ID查询得到工作项
     * 
     * @param workItemId
     * @throws WFServiceException
     * 
     */
    @WFEngine(methodType = MethodType.QRY, idType = IDType.NO_ID, actionDesc = "Query workItem by ID ")
    public WFWorkItemInternal queryWorkItemByID(WFSessionHandle sessionCtx, long workItemId)
            throws WFServiceException;

    /**
     * 查询指定流程实例中指定执行者的私有工作项列表
     * 
     * @param executorId 执行者
     * @param procInstId 流程实例ID
     * @return 工作项数组
     * @throws WFServiceException
     */
    @WFEngine(methodType = MethodType.QRY, idType = IDType.PROCINST_ID, idIndex = 2, actionDesc = "Query person private workItems in process instance ")
    public WFWorkItemInternal[] queryPersonPrivateWorkItemsInProcInst(
            WFSessionHandle sessionCtx, String executorId, long procInstId)
            throws WFServiceException;

    /**
     * 查找指定执行者在指定流程实例中可以领取的工作项
     * 
     * @param executorId 执行者
     * @param procInstId 流程实例ID
     * @return 工作项数组
     * @throws WFServiceException
     */
    @WFEngine(methodType = MethodType.QRY, idType = IDType.PROCINST_ID, idIndex = 2, actionDesc = "Query person available workItems in process instance ")
    public WFWorkItemInternal[] queryPersonAvailableWorkItemsInProcInst(
            WFSessionHandle sessionCtx, String executorId, long procInstId)
            throws WFServiceException;

    /**
     * 查找指定执行者在指定流程实例中的所有工作项
     * 
     * @param executorId 执行者
     * @param procInstId 流程实例ID
     * @return 工作项数组
     * @throws WFServiceException
     */
    @WFEngine(methodType = MethodType.QRY, idType = IDType.PROCINST_ID, idIndex = 2, actionDesc = "Query person all workItems in process instance ")
    public WFWorkItemInternal[] queryPersonAllWorkItemsInProcInst(
            WFSessionHandle sessionCtx, String executorId, long procInstId)
            throws WFServiceException;

    /**
     * This method returns nothing. Any result can only reach the caller through the passed
     * arguments, such as outputObjects, or through side effects. The caller must supply elements
     * it can read back afterwards. NO_ID with no idIndex means no argument is tagged as an id, so
     * executorId is not taken as one.
     */
    @WFEngine(methodType = MethodType.QRY, idType = IDType.NO_ID, actionDesc = "Common query person all workItems ")
    public void commonQueryPersonWorkItems(WFSessionHandle sessionCtx, Element outputObjects,
            Element inputKeys, Element inputWhereParams, String executorId, String type,
            String scope) throws WFServiceException;

    /**
     * This is the self form of commonQueryPersonWorkItems. It has the same parameters minus
     * executorId, so no executor is passed in explicitly. Like the person form, it returns void.
     * Results come back only through the supplied elements.
     */
    @WFEngine(methodType = MethodType.QRY, idType = IDType.NO_ID, actionDesc = "Common query self workItems ")
    public void commonQuerySelfWorkItems(WFSessionHandle sessionCtx, Element outputObjects,
            Element inputKeys, Element inputWhereParams, String type, String scope)
            throws WFServiceException;

    /**
     * This is the finished counterpart of commonQuerySelfWorkItems, with an identical parameter
     * list. It is also void, so the caller reads results from the elements it passed in. Keep its
     * parameter order matched with the unfinished form, because the two are otherwise easy to
     * swap.
     */
    @WFEngine(methodType = MethodType.QRY, idType = IDType.NO_ID, actionDesc = "Common query self finished workItems ")
    public void commonQuerySelfFinishedWorkItems(WFSessionHandle sessionCtx,
            Element outputObjects, Element inputKeys, Element inputWhereParams, String type,
            String scope) throws WFServiceException;

    /**
     * This is the finished counterpart of commonQueryPersonWorkItems. executorId sits in the same
     * position, after inputWhereParams and before type and scope. It returns void, so results flow
     * back only through the passed elements.
     */
    @WFEngine(methodType = MethodType.QRY, idType = IDType.NO_ID, actionDesc = "Common query person finished workItems ")
    public void commonQueryPersonFinishedWorkItems(WFSessionHandle sessionCtx,
            Element outputObjects, Element inputKeys, Element inputWhereParams,
            String executorId, String type, String scope) throws WFServiceException;

    /**
     * 查询指定执行者的对应类型工作项列表
     * 
     * @param executorId 执行者
     * @param delegatorId 委托人
     * @param type       工作项类型
     * @param pageCond   分页信息
     * @return 工作项数组
     * @throws WFServiceException
     * 
     */
    @WFEngine(methodType = MethodType.QRY, idType = IDType.NO_ID, actionDesc = "Common query delegation workItems ")
    public WFWorkItemInternal[] commonQueryDelegationWorkItems(WFSessionHandle sessionCtx,
    		String executorId, String delegatorId, String type, PageCond pageCond)
            throws WFServiceException;
}
