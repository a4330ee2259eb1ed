package com.peldelia.workflow.task.engine;

import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFQueryCriteria;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.model.engine.WFEngine;
import com.peldelia.workflow.model.engine.WFEngine.IDType;
import com.peldelia.workflow.model.engine.WFEngine.MethodType;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.task.engtask.worklist.WorklistQueryManagerBasicImpl;

import commonj.sdo.DataObject;

import java.util.List;

/**
 * Unlike WorklistQueryManager, these queries return a List instead of an array or a void result.
 * They take WFQueryCriteria or DataObject inputs in place of DOM Elements. Every method is QRY
 * with NO_ID except expandWorkItemBizInfo. That one is tagged OPT and takes the work items to
 * update, returning a List of them.
 */
public interface WorklistQueryManagerBasic {
    /**
     * Interface fields are implicitly public static final. A single WorklistQueryManagerBasicImpl
     * is created when this interface is first initialized, and all callers share it. Per-call data
     * therefore must not be kept in that instance's fields.
     */
    WorklistQueryManagerBasic INSTANCE = new WorklistQueryManagerBasicImpl();

    /**
     * 查询指定执行者的工作项列表
     * 
     * @param executorId       执行者
     * @param pageCond         分页信息
     * @return 工作项数组
     * @throws WFServiceException
     * 
     */
    @WFEngine(methodType = MethodType.QRY, idType = IDType.NO_ID, actionDesc = "Query person workItems ")
    public List<WFWorkItemInternal> queryPersonWorkItems(WFSessionHandle sessionCtx,
            String executorId, String type, String scope, PageCond pageCond)
            throws WFServiceException;

    /**
     * 查询指定执行者的已完成工作项列表
     * 
     * @param executorId       执行者
     * @param pageCond         分页信息
     * @return 工作项数组
     * @throws WFServiceException
     * 
     */
    @WFEngine(methodType = MethodType.QRY, idType = IDType.NO_ID, actionDesc = "Query person finished workItems ")
    public List<WFWorkItemInternal> queryPersonFinishedWorkItems(WFSessionHandle sessionCtx,
            String executorId, String type, boolean autoQuery, PageCond pageCond)
            throws WFServiceException;

    /**
     * 查询指定执行者的委托工作项列表
     * 
     * @param executorId       执行者
     * @param pageCond         分页信息
     * @return 工作项数组
     * @throws WFServiceException
     * 
     */
    @WFEngine(methodType = MethodType.QRY, idType = IDType.NO_ID, actionDesc = "Query person entrust workItems ")
    public List<WFWorkItemInternal> queryPersonEntrustWorkItems(WFSessionHandle sessionCtx,
            String executorId, String type, PageCond pageCond) throws WFServiceException;

    /**
     * 查询指定执行者的委托已完成工作项列表
     * 
     * @param executorId       执行者
     * @param pageCond         分页信息
     * @return 工作项数组
     * @throws WFServiceException
     * 
     */
    @WFEngine(methodType = MethodType.QRY, idType = IDType.NO_ID, actionDesc = "Query person entrust finished workItems ")
    public List<WFWorkItemInternal> queryPersonEntrustFinishedWorkItems(
            WFSessionHandle sessionCtx, String executorId, String type, boolean autoQuery,
            PageCond pageCond) throws WFServiceException;

    /**
     * 查询指定执行者的对应类型工作项列表
     * 
     * @param executorId
     *            执行者
     * @param searchCondition
     *            查询条件
     * @param pageCond
     *            分页信息
     * @return 工作项数组
     * @throws WFServiceException
     * 
     */
    @WFEngine(methodType = MethodType.QRY, idType = IDType.NO_ID, actionDesc = "Common query person workItems ")
    public List<WFWorkItemInternal> commonQueryPersonWorkItems(WFSessionHandle sessionCtx,
            String executorId, String type, String scope, WFQueryCriteria searchCondition,
            PageCond pageCond) throws WFServiceException;

    /**
     * 查询指定执行者的对应类型工作项列表
     * 
     * @param executorId
     *            执行者
     * @param searchCondition
     *            查询条件
     * @param pageCond
     *            分页信息
     * @return 工作项数组
     * @throws WFServiceException
     * 
     */
    @WFEngine(methodType = MethodType.QRY, idType = IDType.NO_ID, actionDesc = "Common query person finished workItems ")
    public List<WFWorkItemInternal> commonQueryPersonFinishedWorkItems(
            WFSessionHandle sessionCtx, String executorId, String type,
            WFQueryCriteria searchCondition, boolean autoQuery, PageCond pageCond)
            throws WFServiceException;

    /**
     * 查询指定执行者的对应类型委托工作项列表
     * 
     * @param executorId
     *            执行者
     * @param searchCondition
     *            查询条件
     * @param pageCond
     *            分页信息
     * @return 工作项数组
     * @throws WFServiceException
     * 
     */
    @WFEngine(methodType = MethodType.QRY, idType = IDType.NO_ID, actionDesc = "Common query person entrust workItems ")
    public List<WFWorkItemInternal> commonQueryPersonEntrustWorkItems(
            WFSessionHandle sessionCtx, String executorId, String type,
            WFQueryCriteria searchCondition, PageCond pageCond) throws WFServiceException;

    /**
     * 查询指定执行者的对应类型委托已完成工作项列表
     * 
     * @param executorId
     *            执行者
     * @param searchCondition
     *            查询条件
     * @param pageCond
     *            分页信息
     * @return 工作项数组
     * @throws WFServiceException
     * 
     */
    @WFEngine(methodType = MethodType.QRY, idType = IDType.NO_ID, actionDesc = "Common query person entrust finished workItems ")
    public List<WFWorkItemInternal> commonQueryPersonEntrustFinishedWorkItems(
            WFSessionHandle sessionCtx, String executorId, String type,
            WFQueryCriteria searchCondition, boolean autoQuery, PageCond pageCond)
            throws WFServiceException;

    /**
     * 查询指定执行者的对应类型工作项列表
     * 
     * @param executorId
     *            执行者
     * @param pageCond
     *            分页信息
     * @return 工作项数组
     * @throws WFServiceException
     * 
     */
    @WFEngine(methodType = MethodType.QRY, idType = IDType.NO_ID, actionDesc = "Common query person bizentity ")
    public List<WFWorkItemInternal> commonQueryPersonBizEntity(WFSessionHandle sessionCtx,
            String executorId, String type, String scope, DataObject inputKeys,
            DataObject inputWhereParams, String orderBy, PageCond pageCond)
            throws WFServiceException;

    /**
     * 查询指定执行者的对应类型工作项列表
     * 
     * @param executorId
     *            执行者
     * @param pageCond
     *            分页信息
     * @return 工作项数组
     * @throws WFServiceException
     * 
     */
    @WFEngine(methodType = MethodType.QRY, idType = IDType.NO_ID, actionDesc = "Common query person finished bizentity ")
    public List<WFWorkItemInternal> commonQueryPersonFinishedBizEntity(
            WFSessionHandle sessionCtx, String executorId, String type, DataObject inputKeys,
            DataObject inputWhereParams, String orderBy, boolean autoQuery, PageCond pageCond)
            throws WFServiceException;

    /**
     * 查询指定执行者的对应类型工作项列表
     * 
     * @param executorId
     *            执行者
     * @param pageCond
     *            分页信息
     * @return 工作项数组
     * @throws WFServiceException
     * 
     */
    @WFEngine(methodType = MethodType.QRY, idType = IDType.NO_ID, actionDesc = "Common query person entrust bizentity ")
    public List<WFWorkItemInternal> commonQueryPersonEntrustBizEntity(
            WFSessionHandle sessionCtx, String executorId, String type, DataObject inputKeys,
            DataObject inputWhereParams, String orderBy, PageCond pageCond)
            throws WFServiceException;

    /**
     * 查询指定执行者的对应类型工作项列表
     * 
     * @param executorId
     *            执行者
     * @param pageCond
     *            分页信息
     * @return 工作项数组
     * @throws WFServiceException
     * 
     */
    @WFEngine(methodType = MethodType.QRY, idType = IDType.NO_ID, actionDesc = "Common query person entrust finished bizentity ")
    public List<WFWorkItemInternal> commonQueryPersonEntrustFinishedBizEntity(
            WFSessionHandle sessionCtx, String executorId, String type, DataObject inputKeys,
            DataObject inputWhereParams, String orderBy, boolean autoQuery, PageCond pageCond)
            throws WFServiceException;

    /**
     * 查询指定执行者的对应类型工作项列表的组信息、应用、流程、活动、授权类型信息
     * 
     * @param workItems
     *            需要更新的工作项列表
     * @throws WFServiceException
     * 
     */
    @WFEngine(methodType = MethodType.OPT, idType = IDType.NO_ID, actionDesc = "expand workitems bizinfo")
    public List<WFWorkItemInternal> expandWorkItemBizInfo(WFSessionHandle sessionCtx,
            List<WFWorkItemInternal> workItems, String language) throws WFServiceException;

    /**
     * 查询指定人员的可执行的公共组工作
     * 
     * @param participants
     *            参与者
     * @param workItemType
     *            工作项类型
     * @param pageCond
     *            分页信息
     * @return 工作项数组
     * @throws WFServiceException
     * 
     */
    @WFEngine(methodType = MethodType.QRY, idType = IDType.NO_ID, actionDesc = "Query collective workItems ")
    public List<WFWorkItemInternal> queryCollectiveWorkItems(WFSessionHandle sessionCtx,
            List<WFParticipant> participants, int participantType, String workItemType,
            boolean finished, PageCond pageCond) throws WFServiceException;

}
