package com.peldelia.workflow.engine.scheduler.engine;

import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.engine.scheduler.engproc.WFProcessInstQueryImpl;
import com.peldelia.workflow.model.engine.WFEngine;
import com.peldelia.workflow.model.engine.WFEngine.IDType;
import com.peldelia.workflow.model.engine.WFEngine.MethodType;
import com.peldelia.workflow.service.das.model.entities.WFProcessInstInternal;

import java.util.List;

/**
 * Read-only process instance lookups; every method is tagged QRY. Paged variants take a PageCond
 * as their last parameter.
 */
public interface IWFProcessInstQuery {

	/**
	 * Shared implementation instance, created when the interface is initialized. idIndex 1 points
	 * at the long after sessionHandle. In queryProcInstsByActivityIDState that long is a process
	 * definition ID, tagged PROCDEF_ID, not a process instance ID.
	 */
	public static IWFProcessInstQuery INSTANCE = new WFProcessInstQueryImpl();

	/**
	 * 根据ActivityInstID, 查找关联的SubProcessInstID
	 * 
	 * @param sessionHandle
	 *            作为执行环境的标识符，用来获取持久化存储操作的连接和事务信息。
	 * @param activityInstID
	 *            活动实例ID
	 * @return 流程实例ID集合
	 * @throws WFServiceException
	 *             操作不成功
	 */
	@WFEngine(actionDesc = "Query sub process instance by activity instance ID ", idIndex = 1, idType = IDType.ACTINST_ID, methodType = MethodType.QRY)
	public long[] querySubProcInstIDsByActInstID(WFSessionHandle sessionHandle,
			long activityInstID) throws WFServiceException;

	/**
	 * 根据流程定义ID, 查找属于该流程定义的流程实例
	 * 
	 * @param sessionHandle
	 *            作为执行环境的标识符，用来获取持久化存储操作的连接和事务信息。
	 * @param processDefID
	 *            流程定义ID
	 * @return 流程实例集合
	 * @throws WFServiceException
	 *             操作不成功
	 */
	@WFEngine(actionDesc = "Query process instance by process define ID ", idType = IDType.NO_ID, methodType = MethodType.QRY)
	List<WFProcessInstInternal> queryProcInstancesByProcessDefID(
			WFSessionHandle sessionHandle, long processDefID, PageCond page)
			throws WFServiceException;

	/**
	 * 根据流程实例ID，查找流程实例对象
	 * 
	 * @param sessionHandle
	 *            作为执行环境的标识符，用来获取持久化存储操作的连接和事务信息。
	 * @param procInstID
	 *            流程实例ID
	 * @return 流程实例对象
	 */
	@WFEngine(actionDesc = "Query the processInstance", idIndex = 1, idType = IDType.PROCINST_ID, methodType = MethodType.QRY)
	WFProcessInstInternal queryProcInstance(WFSessionHandle sessionHandle,
			long procInstID) throws WFServiceException;

	/**
	 * 根据流程实例ID，查找流程实例对象的状态
	 * 
	 * @param sessionHandle
	 *            作为执行环境的标识符，用来获取持久化存储操作的连接和事务信息。
	 * @param procInstID
	 *            流程实例ID
	 * @return 流程实例对象的状态
	 */
	@WFEngine(actionDesc = "Query state of the processInstance", idIndex = 1, idType = IDType.PROCINST_ID, methodType = MethodType.QRY)
	int queryProcInstanceState(WFSessionHandle sessionHandle, long procInstID)
			throws WFServiceException;

	/**
	 * 根据流程实例ID，获取全部下一个状态的可能集合
	 * 
	 * @param sessionHandle
	 *            作为执行环境的标识符，用来获取持久化存储操作的连接和事务信息。
	 * @param procInstID
	 *            流程实例ID
	 * @return 配置
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "Query process instance next state list  ", idIndex = 1, idType = IDType.PROCINST_ID, methodType = MethodType.QRY)
	public List<Integer> queryProcessInstanceNextStateList(
			WFSessionHandle sessionHandle, long procInstID)
			throws WFServiceException;

	/**
	 * 根据活动ID和状态查找流程实例
	 * 
	 * @param sessionHandle
	 *            作为执行环境的标识符，用来获取持久化存储操作的连接和事务信息。
	 * @param procDefID
	 *            流程定义ID 业务id
	 * @param actDefID
	 *            活动ID 业务id
	 * @param actInstState
	 *            活动实例状态
	 * @return 流程实例集合
	 */
	@WFEngine(actionDesc = "Query process instance by activity id and state ", idIndex = 1, idType = IDType.PROCDEF_ID, methodType = MethodType.QRY)
	List<WFProcessInstInternal> queryProcInstsByActivityIDState(
			WFSessionHandle sessionHandle, long procDefID, String actDefID,
			int actInstState, PageCond page) throws WFServiceException;

	/**
	 * 根据流程实例ID和查找流程可能的参与者
	 * 
	 * @param procInstID
	 * @return
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "Query probable participant", idIndex = 1, idType = IDType.PROCINST_ID, methodType = MethodType.QRY)
	List<WFParticipant> getProbableParticipants(WFSessionHandle sessionHandle,
			long procInstID, String activityDefID) throws WFServiceException;

	/**
	 * 根据catalogUUID[]数组查询流程定义
	 * 
	 * @param sessionHandle
	 * @param catalogUUIDs
	 * @return
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "Query process defines by catalogUUID Array ", idType = IDType.NO_ID, methodType = MethodType.QRY)
	List<WFProcessInstInternal> queryProcInstsByCatalogUUIDs(
			WFSessionHandle sessionHandle, String[] catalogUUIDs, PageCond pageCond)
			throws WFServiceException;

	/**
	 * 根据catalogUUID查询流程定义
	 * 
	 * @param sessionHandle
	 * @param catalogUUID
	 * @return
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "Query process defines by catalogUUID ", idType = IDType.NO_ID, methodType = MethodType.QRY)
	List<WFProcessInstInternal> queryProcInstsByCatalogUUID(
			WFSessionHandle sessionHandle, String catalogUUID,
			PageCond pageCond) throws WFServiceException;

	/**
	 * 查询流程实例运行的耗时
	 * 
	 * @param processInstID
	 * @return
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "Query Process Instance elapsed time by ", idType = IDType.NO_ID, methodType = MethodType.QRY)
	long queryProcessInstElapsedTime(WFSessionHandle sessionHandle,
			long processInstID) throws WFServiceException;
}
