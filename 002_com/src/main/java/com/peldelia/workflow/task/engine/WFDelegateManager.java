/*
 * Declares the work-item delegation operations: delegating to participants or to a named person,
 * then rejecting, withdrawing, affirming or redoing a delegation. It also declares reading and
 * appending a process instance's log. Callers reach one shared implementation through the INSTANCE
 * constant and pass a WFSessionHandle as the first argument of every method. Each method carries a
 * WFEngine annotation that marks it as an operation (OPT) or a query (QRY), names the kind of ID
 * it acts on and gives that ID's argument position. Only getProcessLog returns data; the others
 * report failure through WFServiceException, and all but addProcessLog also through
 * WFReasonableException.
 */
package com.peldelia.workflow.task.engine;

import com.allavan.workflow.data.WFMessage;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.model.engine.WFEngine;
import com.peldelia.workflow.model.engine.WFEngine.IDType;
import com.peldelia.workflow.model.engine.WFEngine.MethodType;
import com.peldelia.workflow.task.engtask.delegate.WFDelegateManagerImpl;

import java.util.List;

import org.w3c.dom.Document;

/**
 * Every idIndex here matches the zero-based position of the ID among the parameters. sessionCtx
 * sits at position 0, so idIndex = 1 points at workItemId, wId or procInstId. In addProcessLog,
 * systemDefinition takes position 1, so idIndex = 2 points at procInstId. Reordering or inserting
 * parameters without updating idIndex would make the annotation point at a different argument.
 */
public interface WFDelegateManager {
    /**
     * Interface fields are implicitly public, static and final, so this single
     * WFDelegateManagerImpl is created when the interface is first initialized and every caller
     * shares it.
     */
    WFDelegateManager INSTANCE = new WFDelegateManagerImpl();

    /**
     * 委托工作项,指定执行者id
     * 
     */
    @WFEngine(methodType = MethodType.OPT, idType = IDType.WORKITEM_ID, idIndex = 1, actionDesc = "Delegate workItem for person")
    public void delegateWorkItem4Person(WFSessionHandle sessionCtx, long workItemId, String personId,
            WFParticipant[] participants, String comment) throws WFServiceException, WFReasonableException;

    /**
     * 委托工作项，检查参与者是否具有权限
     * 
     */
    @WFEngine(methodType = MethodType.OPT, idType = IDType.WORKITEM_ID, idIndex = 1, actionDesc = "Delegate workItem ")
    public void delegateWorkItem(WFSessionHandle sessionCtx, long workItemId,
            WFParticipant[] participants, String comment) throws WFServiceException,
            WFReasonableException;

    /**
     * 直接委托工作项
     * 
     */
    @WFEngine(methodType = MethodType.OPT, idType = IDType.WORKITEM_ID, idIndex = 1, actionDesc = "Delegate workItem ")
    public void delegateWorkItemDirectly(WFSessionHandle sessionCtx, long workItemId,
            WFParticipant[] participants, String comment) throws WFServiceException,
            WFReasonableException;

    /**
     * 拒绝委托
     * 
     */
    @WFEngine(methodType = MethodType.OPT, idType = IDType.WORKITEM_ID, idIndex = 1, actionDesc = "reject delegate workItem ")
    public void rejectDelegatedWorkItem(WFSessionHandle sessionCtx, long wId)
            throws WFServiceException, WFReasonableException;

    /**
     * 撤回委托
     * 
     */
    @WFEngine(methodType = MethodType.OPT, idType = IDType.WORKITEM_ID, idIndex = 1, actionDesc = "WithDraw delegate workItem ")
    public void withdrawDelegatedWorkItem(WFSessionHandle sessionCtx, long wId)
            throws WFServiceException, WFReasonableException;

    /**
     * 确认委托
     * 
     */
    @WFEngine(methodType = MethodType.OPT, idType = IDType.WORKITEM_ID, idIndex = 1, actionDesc = "Affirm delegate workItem ")
    public void affirmDelegatedWorkItem(WFSessionHandle sessionCtx, long wId)
            throws WFServiceException, WFReasonableException;

    /**
     * 恢复被委托的工作项
     * 
     */
    @WFEngine(methodType = MethodType.OPT, idType = IDType.WORKITEM_ID, idIndex = 1, actionDesc = "Redo delegate workItem ")
    public void redoDelegatedWorkItem(WFSessionHandle sessionCtx, long workItemId)
            throws WFServiceException, WFReasonableException;

    /**
     * 取得当前实例的过程信息
     * 
     */
    @WFEngine(methodType = MethodType.QRY, idType = IDType.PROCINST_ID, idIndex = 1, actionDesc = "Get process log ")
    public List<WFMessage> getProcessLog(WFSessionHandle sessionCtx, long procInstId, String sessionId,
            String logicCondition, String language) throws WFServiceException;

    /**
     * 增加过程日志信息
     * 
     * @param sessionCtx
     * @param systemDefinition
     * @param procInstId
     * @param workActivityId
     * @param workActivityName
     * @param operatorId
     * @param operatorName
     * @param operationName
     * @param attachHistorys
     * @param remarks
     * @throws WFServiceException
     */
    @WFEngine(methodType = MethodType.OPT, idType = IDType.PROCINST_ID, idIndex = 2, actionDesc = "Add process log ")
    public void addProcessLog(WFSessionHandle sessionCtx, Document systemDefinition, long procInstId,
            String workActivityId, String workActivityName, String operatorId, String operatorName,
            String operationName, List attachHistorys, List remarks) throws WFServiceException;
}
