package com.peldelia.workflow.task.engine;

import com.allavan.workflow.data.WFOptMsg;
import com.allavan.workflow.omservice.WFParticipant;
import com.allavan.workflow.omservice.WIParticipantInfo;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.model.engine.WFEngine;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.task.engtask.WFWorkItemQueryImpl;

import java.util.List;

/**
 * 工作项查询接口，提供针对工作项进行查询的方法
 *
 */
public interface IWFWorkItemQuery {

	/**
	 * This constant is created when the interface is first initialized and is shared by every
	 * caller, so the implementation must not keep per-call state in its fields. Because the
	 * interface names its own implementation class here, the two classes depend on each other. A
	 * constructor that touches IWFWorkItemQuery.INSTANCE during this initialization would see
	 * null. Callers that go through INSTANCE cannot swap in another implementation without
	 * changing this line.
	 */
	public static final IWFWorkItemQuery INSTANCE = new WFWorkItemQueryImpl();
	
	/**
	 * 根据活动实例ID分页查询工作项<br>
	 * @param sessionHandle [IN]WFSessionHandle 会话处理类
	 * @param activityInstanceID 活动实例ID
	 * @param pageCond 分页条件对象
	 * @return WFWorkItemInternal[] 工作项数组
	 * @throws WFServiceException
	 */
	@WFEngine(methodType = WFEngine.MethodType.QRY,actionDesc = "Query workItem by activiy instance ID ",idIndex = 1,idType = WFEngine.IDType.ACTINST_ID)
	
	public WFWorkItemInternal[] queryWorkItemsByActInstID(WFSessionHandle sessionHandle,
			long activityInstanceID, PageCond pageCond) throws WFServiceException;
	/**
	 * 根据工作项ID查询任务明细<br>
	 * @param sessionHandle [IN]WFSessionHandle 会话处理类
	 * @param workItemID 工作项ID
	 * @return WFWorkItemInternal 工作项
	 * @throws WFServiceException
	 */
	@WFEngine(methodType = WFEngine.MethodType.QRY,actionDesc = "Query workItem detail ",idIndex = 1,idType = WFEngine.IDType.WORKITEM_ID)
	public WFWorkItemInternal queryWorkItemDetail(WFSessionHandle sessionHandle,
			long workItemID) throws WFServiceException;
	
	
	/**
	 * 根据工作项ID查询工时<br>
	 * @param sessionHandle 会话处理类
	 * @param workItemID 工作项ID
	 * @return 工时
	 * @throws WFServiceException
	 */
	@WFEngine(methodType = WFEngine.MethodType.QRY,actionDesc = "Query workItem detail ",idIndex = 1,idType = WFEngine.IDType.WORKITEM_ID)
	public int queryWorkItemDelay(WFSessionHandle sessionHandle,
			long workItemID) throws WFServiceException;
	
	/**
	 * 根据工作项ID查询任务URL<br>
	 * @param sessionHandle 会话处理类
	 * @param workItemID 工作项ID
	 * @return 任务URL
	 * @throws WFServiceException
	 */
	@WFEngine(methodType = WFEngine.MethodType.QRY,actionDesc = "Query task URL ",idIndex = 1,idType = WFEngine.IDType.WORKITEM_ID)
	public String queryTaskURL(WFSessionHandle sessionHandle,
			long workItemID) throws WFServiceException;
	
	/**
	 * 根据工作项ID查询工作项参与者<br>
	 * @param sessionHandle WFSessionHandle
	 * @param workItemID 工作项ID
	 * @param isRealTime boolean 是否根据最新规则取值
	 * @return List 工作项参与者
	 * @throws WFServiceException
	 */
	@WFEngine(methodType = WFEngine.MethodType.QRY,actionDesc = "Query workItem participants with condition ",idIndex = 1,idType = WFEngine.IDType.WORKITEM_ID)
	public List<WFParticipant> queryWorkItemParticipants(WFSessionHandle sessionHandle,
			long workItemID,boolean isRealTime) throws WFServiceException;
	
	/**
	 * 根据工作项ID查询工作项可能推进的下一操作集合<br>
	 * @param sessionHandle WFSessionHandle
	 * @param workItemID 工作项ID
	 * @return List<String> 操作集合
	 */
	@WFEngine(methodType = WFEngine.MethodType.QRY,actionDesc = "Get next action list ",idIndex = 1,idType = WFEngine.IDType.WORKITEM_ID)
	public List<String> getNextActionList(WFSessionHandle sessionHandle,
			long workItemID) ;
	/**
	 * 根据工作项ID查询工作项参与者<br>
	 * @param sessionHandle WFSessionHandle
	 * @param workItemID 工作项ID
	 * @return List 工作项参与者
	 * @throws WFServiceException
	 */
	@WFEngine(methodType = WFEngine.MethodType.QRY,actionDesc = "query workItem participant  ",idIndex = 1,idType = WFEngine.IDType.WORKITEM_ID)
	public List<WIParticipantInfo> queryWorkItemParticipantInfo(WFSessionHandle sessionHandle,long workItemID)
			throws WFServiceException;
	
	
	/**
	 * 根据流程实例ID，查询启动流程实例之后第一部分的工作项<br>
	 * @param sessionHandle WFSessionHandle
	 * @param processInstID 流程实例ID
	 * @return List WorkItem List
	 * @throws WFServiceException
	 */
	@WFEngine(methodType = WFEngine.MethodType.QRY,actionDesc = "query next workitem after starting process instance  ",idIndex = 1,idType = WFEngine.IDType.PROCINST_ID)
	public List<WFWorkItemInternal> queryNextWorkItemsByProcessInstID(WFSessionHandle sessionHandle,
			long processInstID,boolean isShowInBusinessDate) throws WFServiceException;
	
	/**
	 * 根据活动实例ID,查询完成该活动实例之后第一部分的工作项<br>
	 * @param sessionHandle WFSessionHandle
	 * @param activityInstanceID 活动实例ID
	 * @return List WorkItem List
	 * @throws WFServiceException
	 */
	@WFEngine(methodType = WFEngine.MethodType.QRY,actionDesc = "query next workitem after finishing activity instance  ",idIndex = 1,idType = WFEngine.IDType.ACTINST_ID)
	public List<WFWorkItemInternal> queryNextWorkItemsByActivityInstID(WFSessionHandle sessionHandle,
			long activityInstanceID,boolean isShowInBusinessDate) throws WFServiceException;
	
	/**
	 * 根据工作项ID，查询完成该任务之后第一部分的工作项<br>
	 * @param sessionHandle WFSessionHandle
	 * @param workItemID 工作项ID
	 * @return List WorkItem List
	 * @throws WFServiceException
	 */
	@WFEngine(methodType = WFEngine.MethodType.QRY,actionDesc = "query next workitem after finishing activity instance  ",idIndex = 1,idType = WFEngine.IDType.WORKITEM_ID)
	public List<WFWorkItemInternal> queryNextWorkItemsByWorkItemID(WFSessionHandle sessionHandle,
			long workItemID,boolean isShowInBusinessDate)  throws WFServiceException;
	/**
	 * 查询任务停留时间
	 * @param sessionHandle
	 * @param workItemID
	 * @param userID
	 * @return
	 */
	@WFEngine(methodType = WFEngine.MethodType.QRY,actionDesc = "Query workitem elapsed time by ",idType = WFEngine.IDType.NO_ID)
	public long queryWorkItemElapsedTime(WFSessionHandle sessionHandle,
			long workItemID, long userID) throws WFServiceException;
	
	/**
	 * 根据工作项ID,查询工作项分配人的其他工作项
	 * @param sessionHandle
	 * @param workItemID
	 * @return
	 */
	@WFEngine(methodType = WFEngine.MethodType.QRY,actionDesc = "query the rest of workitem by workItem by workitemID   ",idIndex = 1,idType = WFEngine.IDType.WORKITEM_ID)
	public int queryRestWorkItemsCountByWorkItemID(WFSessionHandle sessionHandle,
										 long workItemID) throws WFServiceException;
	/**
	 * 根据任务ID查询督办消息
	 * @param sessionHandle
	 * @param taskID
	 * @param cond
	 * @return
	 * @throws WFServiceException
	 */
	@WFEngine(methodType = WFEngine.MethodType.QRY,actionDesc ="query task press msg by  workItemID",idIndex=1,idType=WFEngine.IDType.WORKITEM_ID)
	List<WFOptMsg> queryPressListByTaskID(WFSessionHandle sessionHandle, long taskID, PageCond cond) throws WFServiceException;
	
	/**
	 * 根据任务ID查询批注消息
	 * @param sessionHandle
	 * @param taskID
	 * @param cond
	 * @return
	 * @throws WFServiceException
	 */
	@WFEngine(methodType = WFEngine.MethodType.QRY,actionDesc ="query task annotate msg by  workItemID",idIndex=1,idType=WFEngine.IDType.WORKITEM_ID)
	List<WFOptMsg> queryAnnotateListByTaskID(WFSessionHandle sessionHandle, long taskID, PageCond cond) throws WFServiceException;
	
	/**
	 * 根据任务ID查询批复消息
	 * @param sessionHandle
	 * @param taskID
	 * @param cond
	 * @return
	 * @throws WFServiceException
	 */
	@WFEngine(methodType = WFEngine.MethodType.QRY,actionDesc ="get task approval msg by  workItemID",idIndex=1,idType=WFEngine.IDType.WORKITEM_ID)
	List<WFOptMsg> getApprovalMsgByTaskID(WFSessionHandle sessionHandle,long taskID, PageCond cond) throws WFServiceException;

	/**
	 * 根据任务ID查询操作消息记录
	 *
	 * @param sessionHandle WFSessionHandle 会话处理类
	 * @param taskID        任务 ID
	 * @param cond          PageCond 分页查询条件
	 * @return List<WFOptMsg> 操作消息列表
	 * @throws WFServiceException
	 */
	@WFEngine(methodType = WFEngine.MethodType.QRY,actionDesc ="query operator message by  workItemID",idIndex=1,idType=WFEngine.IDType.WORKITEM_ID)
	List<WFOptMsg> queryOptMsgByTaskID(WFSessionHandle sessionHandle,long taskID, PageCond cond) throws WFServiceException;
	
}
