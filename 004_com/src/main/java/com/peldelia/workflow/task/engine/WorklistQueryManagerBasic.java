package com.peldelia.workflow.task.engine;

import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFQueryCriteria;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.model.OrderCond;
import com.peldelia.workflow.model.engine.WFEngine;
import com.peldelia.workflow.service.das.model.entities.WFWorkItemInternal;
import com.peldelia.workflow.task.engtask.worklist.WorklistQueryManagerBasicImpl;

import commonj.sdo.DataObject;

import java.util.List;

/**
 * 工作项列表查询接口，提供获取工作项列表的方法
 *
 */
public interface WorklistQueryManagerBasic {
	
	/**
	 * This is one shared query object, created the first time the interface is initialized and
	 * used by every caller. Because calls from many threads run through it at once, the
	 * implementation must not hold page or order state in its fields. The interface refers to its
	 * own implementation class, so the two cannot be loaded independently of each other. During
	 * construction the implementation must not read WorklistQueryManagerBasic.INSTANCE, because it
	 * will still be null then.
	 */
	public static final WorklistQueryManagerBasic INSTANCE = new WorklistQueryManagerBasicImpl();
	
	/**
	 * 根据用户信息获取个人待办任务列表<br>
	 * @param sessionHandle [IN]WFSessionHandle 会话处理类
	 * @param userID    用户ID
	 * @param appID     应用范围ID
	 * @param orgID     组织范围ID
	 * @param cond 分页条件对象
	 * @return List<WFWorkItemInternal> 工作项列表
	 * @throws WFServiceException 服务异常
	 */
	@WFEngine(methodType = WFEngine.MethodType.QRY,actionDesc = "Query person workItems ",idType = WFEngine.IDType.NO_ID) 	
	public List<WFWorkItemInternal> queryPersonWorkItems(WFSessionHandle sessionHandle, String userID,
                                                         String appID, String orgID, PageCond cond)
            throws WFServiceException;

	/**
	 * This method works like queryPersonWorkItems, with two additions: order names the field to
	 * sort on, and descending picks the sort direction. The annotation gives the same actionDesc
	 * and NO_ID type as the unordered variant, so the engine records both under one description
	 * and has no instance ID to attach to either. The arguments follow the order sessionHandle,
	 * userID, appID, orgID, cond, order, descending, which is not the order used by
	 * queryPersonEntrustWorkItemsWithOrder. Callers should not assume that two methods with
	 * similar names take their parameters in the same order.
	 */
	@WFEngine(methodType = WFEngine.MethodType.QRY,actionDesc = "Query person workItems ",idType = WFEngine.IDType.NO_ID)
	public List<WFWorkItemInternal> queryPersonWorkItemsWithOrder(WFSessionHandle sessionHandle, String userID,
            String appID, String orgID, PageCond cond, String order, boolean descending)
        throws WFServiceException;

	/**
	 * 查询个人的已办任务<br>
	 * 指个人已参与的包括已完成的任务以及正在进行的任务<br>
	 * @param sessionHandle [IN]WFSessionHandle 会话处理类
	 * @param userID 用户ID
	 * @param appID 应用范围ID
	 * @param isFinished 是否是已完成任务
	 * @param cond 分页条件对象
	 * @return List<WFWorkItemInternal> 工作项列表
	 * @throws WFServiceException 服务异常
	 */
	@WFEngine(methodType = WFEngine.MethodType.QRY,actionDesc = "Query person finished workItems ",idType = WFEngine.IDType.NO_ID) 	
	public List<WFWorkItemInternal> queryPersonFinishedWorkItems(WFSessionHandle sessionHandle, String userID,String appID,boolean isFinished, PageCond cond)
	   throws WFServiceException;
		
	/**
	 * 根据用户ID、应用范围查询已办任务列表<br>
	 * 返回列表有序<br>
	 * @param userID 用户ID
	 * @param appID 应用范围ID
	 * @param isFinished 是否是已完成任务
	 * @param cond 分页条件对象
	 * @param orderCond 表达排序规则条件对象
	 * @return List<WFWorkItemInternal> 工作项列表
	 * @throws WFServiceException 服务异常
	 */
	@WFEngine(methodType = WFEngine.MethodType.QRY,actionDesc = "Query person finished workItems with ordercond",idType = WFEngine.IDType.NO_ID)
	public List<WFWorkItemInternal> queryPersonFinishedWorkItemsWithOrder(WFSessionHandle sessionHandle, String userID,String appID,boolean isFinished, PageCond cond,
											 OrderCond orderCond) throws WFServiceException;
	
	
	/**
	 * 根据用户ID、应用范围获取委托的任务列表<br>
	 * @param sessionHandle [IN]WFSessionHandle 会话处理类
	 * @param userID 用户ID
	 * @param appID 应用范围ID
	 * @param cond 分页条件对象
	 * @return List<WFWorkItemInternal> 工作项列表
	 * @throws WFServiceException 服务异常
	 */
	@WFEngine(methodType = WFEngine.MethodType.QRY,actionDesc = "Query person entrust workItems ",idType = WFEngine.IDType.NO_ID) 	
	public List<WFWorkItemInternal> queryPersonEntrustWorkItems(WFSessionHandle sessionHandle, String userID,String appID, PageCond cond)
	   throws WFServiceException;
	
	/**
	 * 根据用户ID、应用范围获取委托的任务列表<br>
	 * @param sessionHandle WFSessionHandle
	 * @param userID 用户ID
	 * @param appID 应用范围ID
	 * @param cond 分页条件对象
	 * @return List<WFWorkItemInternal> 工作项列表
	 * @throws WFServiceException 服务异常
	 */
	@WFEngine(methodType = WFEngine.MethodType.QRY,actionDesc = "Query person entrust workItems ",idType = WFEngine.IDType.NO_ID) 	
	public List<WFWorkItemInternal> queryPersonEntrustWorkItemsWithOrder(WFSessionHandle sessionHandle, String userID,String appID, PageCond cond, String orderCondName, boolean order)
	   throws WFServiceException;
	
	/**
	 * 根据用户ID、应用范围查询委托的已办任务列表<br>
	 * @param userID 用户ID
	 * @param appID 应用范围ID
	 * @param isFinished 是否是已完成任务
	 * @param cond 分页条件对象
	 * @return List<WFWorkItemInternal> 工作项列表
	 * @throws WFServiceException 服务异常
	 */
	@WFEngine(methodType = WFEngine.MethodType.QRY,actionDesc = "Query person entrust finished workItems ",idType = WFEngine.IDType.NO_ID) 	
	public List<WFWorkItemInternal> queryPersonEntrustFinishedWorkItems(WFSessionHandle sessionHandle, String userID,String appID,boolean isFinished, PageCond cond)
	   throws WFServiceException;
	
	/**
	 * 根据用户ID、应用范围查询已办任务列表<br>
	 * 返回列表有序<br>
	 * @param sessionHandle WFSessionHandle
	 * @param userID 用户ID
	 * @param appID 应用范围ID
	 * @param isFinished 是否是已完成任务
	 * @param cond 分页条件对象
	 * @param orderCond 表达排序规则条件对象
	 * @return List<WFWorkItemInternal> 工作项列表
	 * @throws WFServiceException 服务异常
	 */
	@WFEngine(methodType = WFEngine.MethodType.QRY,actionDesc = "Query person entrust finished workItems ",idType = WFEngine.IDType.NO_ID) 	
	public List<WFWorkItemInternal> queryPersonEntrustFinishedWorkItemsWithOrder(WFSessionHandle sessionHandle, String userID,String appID,boolean isFinished, PageCond cond,
																				 OrderCond orderCond)
	   throws WFServiceException;
	
	
	/**
	 * 根据查询范围、查询条件查询个人待办任务列表<br>
	 * @param userID 用户ID
	 * @param appID 应用范围ID
	 * @param orgID 组织范围ID
	 * @param condition 查询条件
	 * @param cond 分页条件对象
	 * @return List<WFWorkItemInternal> 工作项列表
	 * @throws WFServiceException 服务异常
	 */
	@WFEngine(methodType = WFEngine.MethodType.QRY,actionDesc = "Common query person workItems ",idType = WFEngine.IDType.NO_ID) 	
	public List<WFWorkItemInternal> commonQueryPersonWorkItems(WFSessionHandle sessionHandle, String userID,
			String appID, String orgID, WFQueryCriteria condition, PageCond cond)
               throws WFServiceException;
	
	/**
	 * 根据查询范围、查询条件查询个人已办任务列表<br>
	 * @param userID 用户ID
	 * @param appID 应用范围ID
	 * @param condition 查询条件
	 * @param isFinished 是否是已完成任务
	 * @param cond 分页条件对象
	 * @return List<WFWorkItemInternal> 工作项列表
	 * @throws WFServiceException 服务异常
	 */
	@WFEngine(methodType = WFEngine.MethodType.QRY,actionDesc = "Common query person finished workItems ",idType = WFEngine.IDType.NO_ID) 	
	public List<WFWorkItemInternal> commonQueryPersonFinishedWorkItems(WFSessionHandle sessionHandle, String userID, 
			String appID, WFQueryCriteria condition,boolean isFinished, PageCond cond)
			   throws WFServiceException;
	
	/**
	 * 根据查询范围、查询条件查询个人委托任务列表<br>
	 * @param userID 用户ID
	 * @param appID 应用范围ID
	 * @param condition 查询条件
	 * @param cond 分页条件对象
	 * @return List<WFWorkItemInternal> 工作项列表
	 * @throws WFServiceException 服务异常
	 */
	@WFEngine(methodType = WFEngine.MethodType.QRY,actionDesc = "Common query person entrust workItems ",idType = WFEngine.IDType.NO_ID) 	
	public List<WFWorkItemInternal> commonQueryPersonEntrustWorkItems(WFSessionHandle sessionHandle, String userID,
			String appID, WFQueryCriteria condition, PageCond cond)
               throws WFServiceException;
	
	/**
	 * 根据查询范围、查询条件查询个人委托已办任务列表<br>
	 * @param userID 用户ID
	 * @param appID 应用范围ID
	 * @param condition 查询条件
	 * @param isFinished 是否是已完成任务
	 * @param cond 分页条件对象
	 * @return List<WFWorkItemInternal> 工作项列表
	 * @throws WFServiceException 服务异常
	 */
	@WFEngine(methodType = WFEngine.MethodType.QRY,actionDesc = "Common query person entrust finished workItems ",idType = WFEngine.IDType.NO_ID) 	
	public List<WFWorkItemInternal> commonQueryPersonEntrustFinishedWorkItems(WFSessionHandle sessionHandle, String userID, 
			String appID, WFQueryCriteria condition,boolean isFinished, PageCond cond)
			   throws WFServiceException;
	
	/**
	 * 根据查询范围、查询条件查询带业务信息的个人待办任务列表<br>
	 * @param userID 用户ID
	 * @param appID 应用范围ID
	 * @param orgID 组织范围ID
	 * @param bizEntity 业务实体
	 * @param bizCondition 业务实体的字段名
	 * @param cond 分页条件对象
	 * @return List<WFWorkItemInternal> 工作项列表
	 * @throws WFServiceException 服务异常
	 */
	@WFEngine(methodType = WFEngine.MethodType.QRY,actionDesc = "Common query person bizentity ",idType = WFEngine.IDType.NO_ID) 	
	public List<WFWorkItemInternal> commonQueryPersonBizEntity(WFSessionHandle sessionHandle, String userID,
			String appID, String orgID, commonj.sdo.DataObject  bizEntity, commonj.sdo.DataObject  bizExpression, String bizCondition, PageCond cond)
               throws WFServiceException;
	
	
	/**
	 * 根据查询范围、查询条件查询带业务信息的个人已办任务列表<br>
	 * @param userID 用户ID
	 * @param appID 应用范围ID
	 * @param bizEntity 业务实体
	 * @param bizExpression 业务实体的字段名
	 * @param isFinished 是否是已办任务
	 * @param cond 分页条件对象
	 * @return List<WFWorkItemInternal> 工作项列表
	 * @throws WFServiceException 服务异常
	 */
	@WFEngine(methodType = WFEngine.MethodType.QRY,actionDesc = "Common query person finished bizentity ",idType = WFEngine.IDType.NO_ID) 	
	public List<WFWorkItemInternal> commonQueryPersonFinishedBizEntity(WFSessionHandle sessionHandle, String userID,String appID,
			commonj.sdo.DataObject  bizEntity, commonj.sdo.DataObject  bizExpression, String bizCondition, boolean isFinished, PageCond cond)
			   throws WFServiceException;
	
	/**
	 * 根据查询范围、查询条件查询带业务信息的个人委托任务列表<br>
	 * @param userID 用户ID
	 * @param appID 应用范围ID
	 * @param bizEntity 业务实体
	 * @param bizExpression 业务实体的字段名
	 * @param cond 分页条件对象
	 * @return List<WFWorkItemInternal> 工作项列表
	 * @throws WFServiceException 服务异常
	 */
	@WFEngine(methodType = WFEngine.MethodType.QRY,actionDesc = "Common query person entrust bizentity ",idType = WFEngine.IDType.NO_ID) 	
	public List<WFWorkItemInternal> commonQueryPersonEntrustBizEntity(WFSessionHandle sessionHandle, String userID,
			String appID, commonj.sdo.DataObject  bizEntity, commonj.sdo.DataObject  bizExpression, String bizCondition, PageCond cond)
               throws WFServiceException;
	
	
	/**
	 * 根据查询范围、查询条件查询带业务信息的个人委托已办任务列表<br>
	 * @param userID 用户ID
	 * @param appID 应用范围ID
	 * @param bizEntity 业务实体
	 * @param bizExpression 业务实体的字段名
	 * @param isFinished 是否是已办任务
	 * @param cond 分页条件对象
	 * @return List<WFWorkItemInternal> 工作项列表
	 * @throws WFServiceException 服务异常
	 */
	@WFEngine(methodType = WFEngine.MethodType.QRY,actionDesc = "Common query person entrust finished bizentity ",idType = WFEngine.IDType.NO_ID) 	
	public List<WFWorkItemInternal> commonQueryPersonEntrustFinishedBizEntity(WFSessionHandle sessionHandle, String userID, 
			String appID, commonj.sdo.DataObject  bizEntity, commonj.sdo.DataObject  bizExpression, String bizCondition,boolean isFinished, PageCond cond)
			   throws WFServiceException;
	
	
	/**
	 * 对工作项对象申请扩充相关的业务信息<br>
	 * @param workItems 工作项列表
	 * @param businessObjectID 需要业务信息扩充的业务实体的定义标识
	 * @return List<WFWorkItemInternal> 扩充后的工作项列表
	 * @throws WFServiceException
	 */
	@WFEngine(methodType = WFEngine.MethodType.OPT,actionDesc = "expand workitems bizinfo",idType = WFEngine.IDType.NO_ID)
	public List<WFWorkItemInternal>  expandWorkItemBizInfo(
		WFSessionHandle sessionHandle,
		List<WFWorkItemInternal> workItems,
		String businessObjectID) throws WFServiceException;
	
	/**
	 * 根据参与者方式获取组人员的待办任务列表<br>
	 * @param sessionHandle [IN]WFSessionHandle 会话处理类
	 * @param participantList    参与者信息
	 * @param state     状态
	 * @param appID     应用范围ID
	 * @param isFinished 是否是已完成任务
 	 * @param cond 分页条件对象
	 * @return List<WFWorkItemInternal> 工作项列表
	 * @throws WFServiceException 服务异常
	 */
	@WFEngine(methodType = WFEngine.MethodType.QRY,actionDesc = "Query collective workItems ",idType = WFEngine.IDType.NO_ID) 	
	public List<WFWorkItemInternal> queryCollectiveWorkItems(WFSessionHandle sessionHandle, List<WFParticipant> participantList,
                                                             int state, String appID, boolean isFinished, PageCond cond)
            throws WFServiceException;
	
}
