package com.peldelia.workflow.task.engine;

import com.allavan.workflow.data.WFMessage;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.model.engine.WFEngine;
import com.peldelia.workflow.task.engtask.delegate.WFDelegateManagerImpl;

import java.util.List;

import org.w3c.dom.Document;

/**
 * 任务转发委托接口，提供委托具体工作项的方法
 *
 */
public interface WFDelegateManager {

	/**
	 * This is one shared instance for the whole class loader, and it is built when the interface
	 * is first initialized. Delegate, reject, withdraw, affirm and redo calls from different
	 * sessions all go through this same object at the same time, so any state that belongs to one
	 * call has to stay in locals or in the session handle, never in fields. The implementation
	 * class is named directly here, which ties this interface to it. That implementation must not
	 * read WFDelegateManager.INSTANCE while it is being constructed, because the field is still
	 * null at that point.
	 */
	public static final WFDelegateManager INSTANCE = new WFDelegateManagerImpl();
	
	/**
	 * 代人员，将其工作项转交给另一个参与者<br>
	 * 需要用户拥有转交权限<br>
	 * @param workItemID 工作项ID
	 * @param  targetParticipantUserID 被代人
	 * @param  delegatorParticipants 转交给参与者
	 * @param  comment String 任务转交的注释
	 * @throws WFServiceException
	 * @throws WFReasonableException
	 */
	@WFEngine(methodType = WFEngine.MethodType.OPT,actionDesc = "Delegate workItem for person",idIndex = 1,idType = WFEngine.IDType.WORKITEM_ID)
	public void delegateWorkItem4Person(WFSessionHandle sessionHandle,
										long workItemID,String targetParticipantUserID,
			                            WFParticipant[] delegatorParticipants,String comment) throws WFServiceException,WFReasonableException;
	
	/**
	 * 执行者将其工作项转交给另一个参与者<br>
	 * 需要用户拥有转交权限<br>
	 * @param workItemID 工作项ID
	 * @param  delegatorParticipants 转交给参与者
	 * @param  comment String 任务转交的注释
	 * @throws WFServiceException
	 * @throws WFReasonableException
	 */
	@WFEngine(methodType = WFEngine.MethodType.OPT,actionDesc = "Delegate workItem ",idIndex = 1,idType = WFEngine.IDType.WORKITEM_ID)
	public void delegateWorkItem(WFSessionHandle sessionHandle,
								 long workItemID,WFParticipant[] delegatorParticipants,String comment)
			throws WFServiceException,WFReasonableException;
	
	/**
	 * 执行者将其工作项转交给另一个参与者<br>
	 * 需要用户拥有转交权限<br>
	 * @param workItemID 工作项ID
	 * @param  delegatorParticipants 转交给参与者
	 * @param  comment String 任务转交的注释
	 * @param  remark String 任务转交的标注 内部接口
	 * @throws WFServiceException
	 * @throws WFReasonableException
	 */
	@WFEngine(methodType = WFEngine.MethodType.OPT,actionDesc = "Delegate workItem ",idIndex = 1,idType = WFEngine.IDType.WORKITEM_ID)
	public void delegateWorkItem(WFSessionHandle sessionHandle,
								 long workItemID,WFParticipant[] delegatorParticipants,String comment,String remark)
			throws WFServiceException,WFReasonableException;
	

	/**
	 * 执行者将其工作项转交给另一个参与者，接收者可以直接执行，无需签收<br>
	 * 允许任意人进行转交，接收者不需要与转交者在同一个组织下<br>
	 * 工作项单一执行者类型、分配模式为"接收者参与"<br>
	 * @param workItemID 工作项ID
	 * @param  delegatorParticipants 转交给参与者
	 * @param  comment String 任务转交的注释
	 * @throws WFServiceException
	 * @throws WFReasonableException
	 */
	@WFEngine(methodType = WFEngine.MethodType.OPT,actionDesc = "Delegate workItem ",idIndex = 1,idType = WFEngine.IDType.WORKITEM_ID)
	public void delegateWorkItemDirectly(WFSessionHandle sessionHandle,
										 long workItemID,WFParticipant[] delegatorParticipants,
										 String comment) throws WFServiceException,WFReasonableException;
	
	
	/**
	 * 执行者将委托或转交的工作项退回委托方<br>
	 * @param workItemID 工作项ID
	 * @throws WFServiceException
	 * @throws WFReasonableException
	 */
	@WFEngine(methodType = WFEngine.MethodType.OPT,actionDesc = "reject delegate workItem ",idIndex = 1,idType = WFEngine.IDType.WORKITEM_ID)
	public void rejectDelegatedWorkItem(WFSessionHandle sessionHandle, long workItemID)
                        throws WFServiceException,WFReasonableException;
	/**
	 * 执行者将委托或转交的工作项退回委托方<br>
	 * @param workItemID 工作项ID
	 * @param comment 注释
	 * @throws WFServiceException
	 * @throws WFReasonableException
	 */
	@WFEngine(methodType = WFEngine.MethodType.OPT,actionDesc = "reject delegate workItem ",idIndex = 1,idType = WFEngine.IDType.WORKITEM_ID)
	public void rejectDelegatedWorkItem(WFSessionHandle sessionHandle,
										long workItemID, String comment)
                        throws WFServiceException,WFReasonableException;
	
	
	/**
	 * 委托人或转交人将接收者的工作项撤回<br>
	 * @param workItemID 工作项ID
	 * @throws WFServiceException
	 * @throws WFReasonableException
	 */
	@WFEngine(methodType = WFEngine.MethodType.OPT,actionDesc = "WithDraw delegate workItem ",idIndex = 1,idType = WFEngine.IDType.WORKITEM_ID)
	public void withdrawDelegatedWorkItem(WFSessionHandle sessionHandle,
										  long workItemID)  throws WFServiceException,WFReasonableException;
	
	/**
	 * 委托人或转交人将接收者的工作项撤回<br>
	 * @param workItemID 工作项ID
	 * @param comment 撤回的原因
	 * @throws WFServiceException
	 * @throws WFReasonableException
	 */
	@WFEngine(methodType = WFEngine.MethodType.OPT,actionDesc = "WithDraw delegate workItem ",idIndex = 1,idType = WFEngine.IDType.WORKITEM_ID)
	public void withdrawDelegatedWorkItem(WFSessionHandle sessionHandle,
										  long workItemID, String comment)
                        throws WFServiceException,WFReasonableException;
	
	/**
	 * 委托人或转交人将接收者已完成的工作项确认<br>
	 * @param workItemID 工作项ID
	 * @throws WFServiceException
	 * @throws WFReasonableException
	 */
	@WFEngine(methodType = WFEngine.MethodType.OPT,actionDesc = "Affirm delegate workItem ",idIndex = 1,idType = WFEngine.IDType.WORKITEM_ID)
	public void affirmDelegatedWorkItem(WFSessionHandle sessionHandle,
										long workItemID) throws WFServiceException,WFReasonableException;
	
	/**
	 * 委托人或转交人将接收者已完成的工作项重做<br>
	 * @param workItemID 工作项ID
	 * @throws WFServiceException
	 * @throws WFReasonableException
	 */
	@WFEngine(methodType = WFEngine.MethodType.OPT,actionDesc = "Redo delegate workItem ",idIndex = 1,idType = WFEngine.IDType.WORKITEM_ID)
	public void redoDelegatedWorkItem(WFSessionHandle sessionHandle,
									  long workItemID) throws WFServiceException,WFReasonableException;

    /**
     * 获取审核历史列表<br>
     * @param processInstanceID 流程实例ID
     * @param operCondition String 审核范围限制
     * @param optParticipantID 操作参与者ID
     * @param processName  流程唯一标识
     * @return	List<WFMessage> 审核历史消息列表
     * @throws WFServiceException
     */
    @WFEngine(methodType = WFEngine.MethodType.QRY,actionDesc = "Get process log ",idIndex = 1,idType = WFEngine.IDType.PROCINST_ID)
    public List<WFMessage> getProcessLog(WFSessionHandle sessionHandle,
										 long processInstanceID, String operCondition,
										 String optParticipantID, String processName) throws WFServiceException;

    /**
     * 添加审核消息<br>
     * @param ddefdocument  流程定义文档
     * @param processInstID  流程实例ID
     * @param logType  日志消息类型
     * @param optParticipantID 操作参与者ID
     * @param processName  流程名称
     * @param logValue  日志记录值
     * @param recordType 审核记录的类型
     * @param flownodereg 流程节点注册日志
     * @param flowkey  流程节点关健字
     * @throws WFServiceException
     */
    @WFEngine(methodType = WFEngine.MethodType.OPT,actionDesc = "Add process log ",idIndex = 2,idType = WFEngine.IDType.PROCINST_ID)
    public void addProcessLog(WFSessionHandle sessionHandle, Document ddefdocument,
                            long processInstID, String logType, String optParticipantID,
                            String processName, String logValue,String recordType , List flownodereg,List flowkey) throws WFServiceException;
}
