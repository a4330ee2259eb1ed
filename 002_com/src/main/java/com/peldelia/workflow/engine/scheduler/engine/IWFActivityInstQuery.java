package com.peldelia.workflow.engine.scheduler.engine;

import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.engine.scheduler.engproc.WFActivityInstQueryImpl;
import com.peldelia.workflow.model.definition.Activity;
import com.peldelia.workflow.model.engine.WFEngine;
import com.peldelia.workflow.model.engine.WFEngine.IDType;
import com.peldelia.workflow.model.engine.WFEngine.MethodType;
import com.peldelia.workflow.service.das.model.entities.WFActivityInstInternal;

import java.util.List;

/**
 * 为engine接口层提供的工作流引擎服务接口
 */
public interface IWFActivityInstQuery {

	/**
	 * Single shared implementation for every caller of this interface. As an interface field it is
	 * implicitly final and is built when the interface is first initialized. Swapping the
	 * implementation means editing this line. Every method below is tagged with WFEngine. Where
	 * idIndex is 1, it points at the long ID that follows sessionHandle, counting sessionHandle as
	 * position 0. Keep that argument order when adding or changing a signature.
	 */
	public static IWFActivityInstQuery INSTANCE = new WFActivityInstQueryImpl();

	/**
	 * 根据活动实例ID，遍历下一步的所有活动实例
	 * 
	 * @param sessionHandle
	 *            作为执行环境的标识符，用来获取持久化存储操作的连接和事务信息。
	 * @param actInstID
	 *            活动实例ID
	 * @return 下一步所有活动实例组成的数组
	 * @throws WFServiceException
	 *             操作不成功
	 */
	@WFEngine(actionDesc = "Query next activity instances by activity instance ID ", idIndex = 1, idType = IDType.ACTINST_ID, methodType = MethodType.QRY)
	WFActivityInstInternal[] queryNextActInsts(WFSessionHandle sessionHandle,
			long actInstID) throws WFServiceException;

	/**
	 * 查找 nextActInst
	 * 
	 * @param sessionHandle
	 * @param actInstID
	 * @return
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "Query next activity apointable instances by activity instance ID ", idIndex = 1, idType = IDType.ACTINST_ID, methodType = MethodType.QRY)
	List<WFActivityInstInternal> queryNextApointableActInsts(
			WFSessionHandle sessionHandle, long actInstID)
			throws WFServiceException;

	/**
	 * 根据活动实例ID，获取活动实例状态
	 * 
	 * @param sessionHandle
	 *            作为执行环境的标识符，用来获取持久化存储操作的连接和事务信息。
	 * @param actInstID
	 *            活动实例ID
	 * @return 执行此行活动实例状态
	 * @throws WFServiceException
	 *             操作不成功
	 */
	@WFEngine(actionDesc = "Query activity state by activity instance ID ", idIndex = 1, idType = IDType.ACTINST_ID, methodType = MethodType.QRY)
	public int queryActivityInstanceState(WFSessionHandle sessionHandle,
			long actInstID) throws WFServiceException;

	/**
	 * 根据流程ID，遍历流程所有的活动实例
	 * 
	 * @param sessionHandle
	 *            作为执行环境的标识符，用来获取持久化存储操作的连接和事务信息。
	 * @param procInstID
	 *            流程实例ID
	 * @param pageCond
	 *            用于分页的条件
	 * @return 活动实例集合
	 * @throws WFServiceException
	 *             操作不成功
	 */
	@WFEngine(actionDesc = "Query activity instances by process instance ID ", idIndex = 1, idType = IDType.PROCINST_ID, methodType = MethodType.QRY)
	public List<WFActivityInstInternal> queryActInstsByProcInstID(
			WFSessionHandle sessionHandle, long procInstID, PageCond pageCond)
			throws WFServiceException;

	/**
	 * 根据活动ID，遍历活动实例
	 * 
	 * @param sessionHandle
	 *            作为执行环境的标识符，用来获取持久化存储操作的连接和事务信息。
	 * @param procInstID
	 *            流程实例ID
	 * @param activityDefID
	 *            活动定义ID
	 * @param pageCond
	 *            用于分页的条件
	 * @return 活动实例集合
	 * @throws WFServiceException
	 *             操作不成功
	 */
	@WFEngine(actionDesc = "Query activity instance  by process instance ID and activity define ID ", idIndex = 1, idType = IDType.PROCINST_ID, methodType = MethodType.QRY)
	public List<WFActivityInstInternal> queryActivityInstancesByActivityDefID(
			WFSessionHandle sessionHandle, long procInstID,
			String activityDefID, PageCond pageCond) throws WFServiceException;

	/**
	 * 根据活动实例ID,返回全部下一个状态的可能集合
	 * 
	 * @param sessionHandle
	 *            作为执行环境的标识符，用来获取持久化存储操作的连接和事务信息。
	 * @param actInstID
	 *            活动实例ID
	 * @return 配置
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "Get activity instance next state list ", idIndex = 1, idType = IDType.ACTINST_ID, methodType = MethodType.QRY)
	public List<Integer> getActivityInstanceNextStateList(
			WFSessionHandle sessionHandle, long actInstID)
			throws WFServiceException;

	/**
	 * 根据活动实例ID,返回活动实例对象
	 * 
	 * 
	 * @param sessionHandle
	 *            作为执行环境的标识符，用来获取持久化存储操作的连接和事务信息。
	 * @param actInstID
	 *            活动实例ID
	 * @return 活动实例对象
	 */
	@WFEngine(actionDesc = "Find activity instance by activity instance ID ", idIndex = 1, idType = IDType.ACTINST_ID, methodType = MethodType.QRY)
	public WFActivityInstInternal queryActivityInstByActivityInstID(
			WFSessionHandle sessionHandle, long actInstID);

	/**
	 * 根据流程实例ID和活动定义ID，获取活动实例最后一个状态对象
	 * 
	 * @param sessionHandle
	 *            作为执行环境的标识符，用来获取持久化存储操作的连接和事务信息
	 * @param procInstID
	 *            流程实例ID
	 * @param activityDefID
	 *            活动定义ID
	 * @return 活动实例对象
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "Find last activity state by activity define ID ", idIndex = 1, idType = IDType.PROCINST_ID, methodType = MethodType.QRY)
	public WFActivityInstInternal findLastActInstByDefID(
			WFSessionHandle sessionHandle, long procInstID,
			String activityDefID) throws WFServiceException;

	/**
	 * 根据活动实例ActInstID 查找下一步所有的活动
	 * 
	 * @param sessionHandle
	 * @param activityInstID
	 * @return
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "Query next activities by activity instance ID ", idType = IDType.ACTINST_ID, idIndex = 1, methodType = MethodType.QRY)
	public List<Activity> queryNextActivities(WFSessionHandle sessionHandle,
			long activityInstID) throws WFServiceException;

	/**
	 * 判断某个活动实例的reback方式是否可用
	 * 
	 * @param sessionHandle
	 * @param workItemID
	 * @return 如果是活动实例的reback方式是可用返回true
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "is drawback activity instance enable ", idIndex = 1, idType = IDType.WORKITEM_ID, methodType = MethodType.QRY)
	public boolean isDrawbackActivityInstEnable(WFSessionHandle sessionHandle,
			long workItemID) throws WFServiceException;

	/**
	 * 查询活动实例运行的耗时
	 * 
	 * @param activityInstID
	 * @return
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "Query Activity Instance elapsed time by ", idType = IDType.NO_ID, methodType = MethodType.QRY)
	long queryActivityInstElapsedTime(WFSessionHandle sessionHandle,
			long processInstID, long activityInstID) throws WFServiceException;

	/**
	 * 根据活动实例ID，获取所有前置的活动实例对象
	 * 
	 * @param sessionHandle
	 * @param activityInstID
	 * @return
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "Query previous activity instances by activity instance ID ", idIndex = 1, idType = IDType.ACTINST_ID, methodType = MethodType.QRY)
	List<WFActivityInstInternal> queryPreviousActInsts(WFSessionHandle sessionHandle,
			long activityInstID) throws WFServiceException;
}
