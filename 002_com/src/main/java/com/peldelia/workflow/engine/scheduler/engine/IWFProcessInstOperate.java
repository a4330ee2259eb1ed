package com.peldelia.workflow.engine.scheduler.engine;

import com.allavan.workflow.data.WFTimePeriod;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.engine.scheduler.engproc.WFProcessInstOperateImpl;
import com.peldelia.workflow.model.engine.WFEngine;
import com.peldelia.workflow.model.engine.WFEngine.IDType;
import com.peldelia.workflow.model.engine.WFEngine.MethodType;

import java.util.Map;

/**
 * 为engine接口层提供的工作流引擎服务接口
 */
public interface IWFProcessInstOperate {

	/**
	 * Shared implementation instance, created when the interface is initialized. The WFEngine
	 * indices are zero-based argument positions with sessionHandle at 0, so reordering parameters
	 * silently breaks them. In every method here that has txSegIndex, the index lands on
	 * finishFirstWorkItem. For example, startProcessInstance uses 2, which is session, procInstID,
	 * then finishFirstWorkItem. The five-argument createAndStartProcInst uses 4, after
	 * catalogUUID, procInstName and versionSign. createAndStartProcessWithParentActivityInstID
	 * uses 6. superCreateAndStartProcessInst uses txSegIndex 5, which is finishFirstWorkItem after
	 * creator. Methods tagged NO_ID declare no idIndex.
	 */
	public static IWFProcessInstOperate INSTANCE = new WFProcessInstOperateImpl();

	/**
	 * 创建流程实例
	 * 
	 * @param sessionHandle
	 *            作为执行环境的标识符，用来获取持久化存储操作的连接和事务信息
	 * @param catalogUUID
	 *            流程定义所在的目录UUID
	 * @param processDefName
	 *            流程定义ID
	 * @param versionSign
	 *            流程实例对应的流程定义的版本号
	 * @return 流程实例ID
	 * @throws WFServiceException
	 *             操作不成功
	 */
	@WFEngine(actionDesc = "Create Process Instance", idType = IDType.NO_ID, methodType = MethodType.OPT)
	public long createProcessInstance(WFSessionHandle sessionHandle,
			String catalogUUID, String processDefName, String versionSign)
			throws WFServiceException;

	/**
	 * 创建流程实例
	 * 
	 * @param sessionHandle
	 * @param catalogUUID
	 *            流程定义所在的目录UUID
	 * @param processDefName
	 *            流程定义ID
	 * @param versionSign
	 *            流程实例对应的流程定义的版本号
	 * @param creator
	 *            创建者
	 * @return
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "Create Process Instance with processdefname and versionSign", idType = IDType.NO_ID, methodType = MethodType.OPT)
	public long createProcessInstance(WFSessionHandle sessionHandle,
			String catalogUUID, String processDefName, String versionSign,
			String creator) throws WFServiceException;

	/**
	 * 使用制定的ID作为流程实例的ID
	 * 
	 * @param sessionHandle
	 *            作为执行环境的标识符，用来获取持久化存储操作的连接和事务信息。
	 * @param catalogUUID
	 *            流程定义所在的目录UUID
	 * @param processDefName
	 *            流程定义ID
	 * @param versionSign
	 *            流程定义的版本号
	 * @param creator
	 *            创建者
	 * @param assignedProcInstID
	 *            指定的流程实例ID
	 * @return 生成的流程实例ID
	 * @throws WFServiceException
	 *             操作不成功
	 */
	@WFEngine(actionDesc = "Create Process Instance with processdefname and versionSign", idType = IDType.NO_ID, methodType = MethodType.OPT)
	public long createAssignIDProcessInstance(WFSessionHandle sessionHandle,
			String catalogUUID, String processDefName, String versionSign,
			String creator, long assignedProcInstID) throws WFServiceException;

	/**
	 * 启动一个流程实例
	 * 
	 * @param sessionHandle
	 *            作为执行环境的标识符，用来获取持久化存储操作的连接和事务信息。
	 * @param procInstID
	 *            流程实例ID
	 * @throws WFServiceException
	 *             操作不成功
	 */
	@WFEngine(actionDesc = "Start Process Instance", idIndex = 1, idType = IDType.PROCINST_ID, methodType = MethodType.OPT)
	void startProcessInstance(WFSessionHandle sessionHandle, long procInstID)
			throws WFServiceException, WFReasonableException;

	/**
	 * 启动一个流程实例
	 * 
	 * @param sessionHandle
	 *            作为执行环境的标识符，用来获取持久化存储操作的连接和事务信息。
	 * @param procInstID
	 *            流程实例ID
	 * @param finishFirstWorkItem
	 *            是否完成第一个工作项
	 * @throws WFServiceException
	 *             操作不成功
	 */
	@WFEngine(actionDesc = "Start Process Instance", idIndex = 1, idType = IDType.PROCINST_ID, txSegIndex = 2, methodType = MethodType.OPT)
	void startProcessInstance(WFSessionHandle sessionHandle, long procInstID,
			boolean finishFirstWorkItem) throws WFServiceException,
			WFReasonableException;

	/**
	 * 启动一个流程实例
	 * 
	 * @param sessionHandle
	 *            作为执行环境的标识符，用来获取持久化存储操作的连接和事务信息。
	 * @param procInstID
	 *            流程实例ID
	 * @param finishFirstWorkItem
	 *            是否完成第一个工作项
	 * @param args
	 *            参数
	 * @throws WFServiceException
	 *             操作不成功
	 */
	@WFEngine(actionDesc = "Start Process Instance with args ", idIndex = 1, idType = IDType.PROCINST_ID, txSegIndex = 2, methodType = MethodType.OPT)
	void startProcessInstance(WFSessionHandle sessionHandle, long procInstID,
			boolean finishFirstWorkItem, Object[] args)
			throws WFServiceException, WFReasonableException;

	/**
	 * 启动一个流程实例
	 * 
	 * @param sessionHandle
	 *            作为执行环境的标识符，用来获取持久化存储操作的连接和事务信息。
	 * @param procInstID
	 *            流程实例ID
	 * @param finishFirstWorkItem
	 *            是否完成第一个工作项
	 * @param args
	 *            参数
	 * @throws WFServiceException
	 *             操作不成功
	 */
	@WFEngine(actionDesc = "Start Process Instance with args and finish the first workitem  ", idIndex = 1, idType = IDType.PROCINST_ID, txSegIndex = 2, methodType = MethodType.OPT)
	void startProcessInstanceAndFinishFirstWorkItem(WFSessionHandle sessionHandle, long procInstID,
			boolean finishFirstWorkItem, Object[] args) throws WFServiceException, WFReasonableException;

	/**
	 * 启动一个新的流程实例
	 * 
	 * @param sessionHandle
	 *            作为执行环境的标识符，用来获取持久化存储操作的连接和事务信息
	 * @param catalogUUID
	 *            流程定义所在的目录UUID
	 * @param procDefName
	 *            流程定义ID
	 * @param versionSign
	 *            版本号
	 * @return 流程实例ID
	 * @throws WFServiceException
	 *             操作不成功
	 */
	@WFEngine(actionDesc = "Start Process Instance", idType = IDType.NO_ID, methodType = MethodType.OPT)
	long createAndStartProcInst(WFSessionHandle sessionHandle,
			String catalogUUID, String procDefName, String versionSign)
			throws WFServiceException, WFReasonableException;

	/**
	 * 用户启动一个流程实例
	 * 
	 * @param sessionHandle
	 * @param catalogUUID
	 * @param procDefName
	 * @param versionSign
	 * @param creator
	 * @param finishFirstWorkItem
	 * @param args
	 * @return
	 * @throws WFServiceException
	 * @throws WFReasonableException
	 */
	@WFEngine(actionDesc = "Start Process Instance", idType = IDType.NO_ID, methodType = MethodType.OPT)
	long createAndStartProcInstByVersion(WFSessionHandle sessionHandle,
			String catalogUUID, String procDefName, String versionSign,
			String creator, boolean finishFirstWorkItem, Object[] args)
			throws WFServiceException, WFReasonableException;

	/**
	 * 启动一个新的流程实例
	 * 
	 * @param sessionHandle
	 *            作为执行环境的标识符，用来获取持久化存储操作的连接和事务信息
	 * @param catalogUUID
	 *            流程定义所在的目录UUID
	 * @param procInstName
	 *            流程定义ID
	 * @param versionSign
	 *            版本号
	 * @param finishFirstWorkItem
	 *            是否完成第一个工作项
	 * @return 流程实例ID
	 * @throws WFServiceException
	 *             操作不成功
	 */
	@WFEngine(actionDesc = "Start Process Instance", idType = IDType.NO_ID, txSegIndex = 4, methodType = MethodType.OPT)
	long createAndStartProcInst(WFSessionHandle sessionHandle,
			String catalogUUID, String procInstName, String versionSign,
			boolean finishFirstWorkItem) throws WFServiceException,
			WFReasonableException;

	/**
	 * 启动一个新的流程实例
	 * 
	 * @param sessionHandle
	 *            作为执行环境的标识符，用来获取持久化存储操作的连接和事务信息
	 * @param catalogUUID
	 *            流程定义所在的目录UUID
	 * @param procInstName
	 *            流程定义ID
	 * @param versionSign
	 *            版本号
	 * @param finishFirstWorkItem
	 *            是否完成第一个工作项
	 * @param args
	 *            参数
	 * @return 流程实例ID
	 * @throws WFServiceException
	 *             操作不成功
	 */
	@WFEngine(actionDesc = "Start Process Instance with args", idType = IDType.NO_ID, txSegIndex = 4, methodType = MethodType.OPT)
	long createAndStartProcInst(WFSessionHandle sessionHandle,
			String catalogUUID, String procInstName, String versionSign,
			boolean finishFirstWorkItem, Object[] args)
			throws WFServiceException, WFReasonableException;

	/**
	 * 使用设置父流程信息创建并启动一个子流程
	 * 
	 * @param sessionHandle
	 * @param catalogUUID
	 * @param procInstName
	 * @param versionSign
	 * @param creator
	 * @param parentProcInstID
	 * @param finishFirstWorkItem
	 * @param args
	 * @param parentActInstID
	 * @return
	 * @throws WFServiceException
	 * @throws WFReasonableException
	 */
	@WFEngine(actionDesc = "Start Process Instance with parent activityInstID", idType = IDType.NO_ID, txSegIndex = 6, methodType = MethodType.OPT)
	long createAndStartProcessWithParentActivityInstID(
			WFSessionHandle sessionHandle, String catalogUUID,
			String procInstName, String versionSign, long creator,
			long parentProcInstID, boolean finishFirstWorkItem, Object[] args,
			long parentActInstID) throws WFServiceException,
			WFReasonableException;

	/**
	 * 唤醒被挂起的流程实例
	 * 
	 * @param sessionHandle
	 *            作为执行环境的标识符，用来获取持久化存储操作的连接和事务信息
	 * @param procInstID
	 *            流程实例ID
	 * @throws WFServiceException
	 *             操作不成功
	 */
	@WFEngine(actionDesc = "Resume Process Instance", idIndex = 1, idType = IDType.PROCINST_ID, methodType = MethodType.OPT)
	public void resumeProcessInstance(WFSessionHandle sessionHandle,
			long procInstID) throws WFServiceException, WFReasonableException;

	/**
	 * 挂起流程实例
	 * 
	 * @param sessionHandle
	 *            作为执行环境的标识符，用来获取持久化存储操作的连接和事务信息
	 * @param procInstID
	 *            流程实例ID
	 * @throws WFServiceException
	 *             操作不成功
	 */
	@WFEngine(actionDesc = "Suspend Process Instance", idIndex = 1, idType = IDType.PROCINST_ID, methodType = MethodType.OPT)
	public void suspendProcessInstance(WFSessionHandle sessionHandle,
			long procInstID) throws WFServiceException, WFReasonableException;

	/**
	 * 终止流程实例
	 * 
	 * @param sessionHandle
	 *            作为执行环境的标识符，用来获取持久化存储操作的连接和事务信息
	 * @param procInstID
	 *            流程实例ID
	 * @throws WFServiceException
	 *             操作不成功
	 */
	@WFEngine(actionDesc = "Terminate Process Instance", idIndex = 1, idType = IDType.PROCINST_ID, methodType = MethodType.OPT)
	void terminateProcessInstance(WFSessionHandle sessionHandle,
			long procInstID) throws WFServiceException, WFReasonableException;

	/**
	 * 终止流程实例 对async 和 event进行处理
	 * 
	 * @param sessionHandle
	 * @param procInstID
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "Terminate process instance and compensate", idIndex = 1, idType = IDType.PROCINST_ID, methodType = MethodType.OPT)
	public void terminateProcessInstanceAndCompensate(
			WFSessionHandle sessionHandle, long procInstID)
			throws WFServiceException;

	/**
	 * 修改流程实例状态
	 * 
	 * @param sessionHandle
	 *            作为执行环境的标识符，用来获取持久化存储操作的连接和事务信息
	 * @param procInstID
	 *            流程实例ID
	 * @param newState
	 *            参见WAPI.UpdatedProcessState
	 * @throws WFServiceException
	 *             操作不成功
	 */
	@WFEngine(actionDesc = "Change State of Process Instance", idIndex = 1, idType = IDType.PROCINST_ID, methodType = MethodType.OPT)
	void changeProcessInstanceState(WFSessionHandle sessionHandle,
			long procInstID, int newState) throws WFServiceException,
			WFReasonableException;

	/**
	 * 在不影响流程的正常运行的情况下，设置流程实例的属性，通常是设置流程实例的描述信息
	 * 
	 * @param sessionHandle
	 * @param procInstID
	 * @param newAttribute
	 *            要设置的属性
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "Set Process Instance Attribute", idIndex = 1, idType = IDType.PROCINST_ID, methodType = MethodType.OPT)
	public void setProcInstAttributeBatch(WFSessionHandle sessionHandle,
			long procInstID, Map<String, Object> newAttribute)
			throws WFServiceException;

	/**
	 * 升级流程实例
	 * 
	 * @param sessionHandle
	 *            作为执行环境的标识符，用来获取持久化存储操作的连接和事务信息
	 * @param procInstID
	 *            procInstID
	 * @return boolean
	 */
	@WFEngine(actionDesc = "Upgrade a Process Instance", idIndex = 1, idType = IDType.PROCINST_ID, methodType = MethodType.OPT)
	public boolean upgradeProcessInstance(WFSessionHandle sessionHandle,
			long procInstID) throws WFServiceException, WFReasonableException;

	/**
	 * 删除
	 * 
	 * @param sessionHandle
	 * @param procInstIDs
	 * @return
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "Delete process instance batch ", idType = IDType.NO_ID, methodType = MethodType.OPT)
	public int delProcessInstanceBatch(WFSessionHandle sessionHandle,
			long[] procInstIDs) throws WFServiceException;

	/**
	 * 删除
	 * 
	 * @param sessionHandle
	 * @param procDefID
	 * @throws WFServiceException
	 */

	@WFEngine(actionDesc = "Delete process instance by define ID ", idType = IDType.NO_ID, methodType = MethodType.OPT)
	public int delProcessInstanceByDefID(WFSessionHandle sessionHandle,
			long procDefID) throws WFServiceException;

	/**
	 * 根据流程定义名称删除流程实例
	 * 
	 * @param sessionHandle
	 * @param procDefName
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "Delete process instance by define name ", idType = IDType.NO_ID, methodType = MethodType.OPT)
	public int delProcessInstanceByDefName(WFSessionHandle sessionHandle,
			String procDefName) throws WFServiceException;

	/**
	 * 根据流程实例ID删除流程实例
	 * 
	 * @param sessionHandle
	 * @param processInstID
	 * @return
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "Delete process instance by instance ID", idIndex = 1, idType = IDType.PROCINST_ID, methodType = MethodType.OPT)
	public int delProcessInsanceByInstanceID(WFSessionHandle sessionHandle,
			long processInstID) throws WFServiceException;

	/**
	 * 设置指定的流程实例超时时间
	 * 
	 * @param sessionHandle
	 * @param procInstID
	 * @param warningPeriod
	 * @param limitPeriod
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "Set process intstance time limit ", idIndex = 1, idType = IDType.PROCINST_ID, methodType = MethodType.OPT)
	public void setProcessInstanceTimeLimit(WFSessionHandle sessionHandle,
			long procInstID, WFTimePeriod warningPeriod, WFTimePeriod limitPeriod)
			throws WFServiceException;

	/**
	 * 用于改变流程实例的定义
	 * 
	 * @param sessionHandle
	 * @param procInstID
	 * @param procDefID
	 * @return
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "Change definition of a Process Instance", idIndex = 1, idType = IDType.PROCINST_ID, methodType = MethodType.OPT)
	public boolean changeProcessDefine(WFSessionHandle sessionHandle,
			long procInstID, long procDefID) throws WFServiceException;

	/**
	 * 根据流程实例ID锁定流程实例
	 * 
	 * @param procInstID
	 */
	@WFEngine(actionDesc = "Lock a process instance", idIndex = 1, idType = IDType.PROCINST_ID, methodType = MethodType.OPT)
	void lockProcInst(WFSessionHandle sessionHandle, long procInstID);

	/**
	 * 清除指定流程实例指定的TimeLimit.
	 * 
	 * @param sessionHandle
	 * @param procInstID
	 * @param timeLimitName
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "Clear process instance timelimit ", idIndex = 1, idType = IDType.PROCINST_ID, methodType = MethodType.OPT)
	public void clearProcessInstanceTimeLimit(WFSessionHandle sessionHandle,
			long procInstID, String timeLimitName) throws WFServiceException;

	/**
	 * 启动一个新的流程实例,并附带属性值
	 * 
	 * @param sessionHandle
	 *            作为执行环境的标识符，用来获取持久化存储操作的连接和事务信息
	 * @param catalogUUID
	 *            流程定义所在的目录UUID
	 * @param procInstName
	 *            流程定义ID
	 * @param versionSign
	 *            版本号
	 * @param finishFirstWorkItem
	 *            是否完成第一个工作项
	 * @param relativeData
	 *            参数集合
	 * @return 流程实例ID
	 * @throws WFServiceException
	 *             操作不成功
	 */
	@WFEngine(actionDesc = "Start Process Instance and set relative data", idType = IDType.NO_ID, txSegIndex = 4, methodType = MethodType.OPT)
	long createAndStartProcInstAndSetRelativeData(WFSessionHandle sessionHandle,
			String catalogUUID, String procInstName, String versionSign,
			boolean finishFirstWorkItem, Map<String, Object> relativeData)
			throws WFServiceException, WFReasonableException;

	/**
	 * 高级创建流程实例
	 * 
	 * @param sessionHandle
	 * @param catalogUUID
	 * @param procInstName
	 * @param versionSign
	 * @param creator
	 * @param finishFirstWorkItem
	 * @param args
	 * @param relativeData
	 * @param parentActInstID
	 * @return
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "Complex create and start processinst", idType = IDType.NO_ID, txSegIndex = 5, methodType = MethodType.OPT)
	long superCreateAndStartProcessInst(WFSessionHandle sessionHandle,
			String catalogUUID, String procInstName, String versionSign,
			String creator, boolean finishFirstWorkItem, Object[] args,
			Map<String, Object> relativeData, long parentActInstID)
			throws WFServiceException, WFReasonableException;

	/**
	 * 启动一个流程实例
	 * 
	 * @param sessionHandle
	 *            作为执行环境的标识符，用来获取持久化存储操作的连接和事务信息。
	 * @param procInstID
	 *            流程实例ID
	 * @param finishFirstWorkItem
	 *            是否完成第一个工作项
	 * @param args
	 *            参数
	 * @param bizInfo
	 *            信息的处理
	 * @throws WFServiceException
	 *             操作不成功
	 */
	@WFEngine(actionDesc = "Start Process Instance with bizInfo ", idIndex = 1, idType = IDType.PROCINST_ID, txSegIndex = 2, methodType = MethodType.OPT)
	void startProcessInstanceWithBizInfo(WFSessionHandle sessionHandle,
			long procInstID, boolean finishFirstWorkItem, Object[] args,
			String bizInfo, Map<String, Object> bizInfoData)
			throws WFServiceException, WFReasonableException;

	/**
	 * 更新指定流程实例的BizInfo
	 * 
	 * @param sessionHandle
	 * @param procInstID
	 * @param bizInfoData
	 * @throws WFServiceException
	 * @throws WFReasonableException
	 */
	@WFEngine(actionDesc = "Update BizInfo  ", idIndex = 1, idType = IDType.PROCINST_ID, methodType = MethodType.OPT)
	public void updateBizInfo(WFSessionHandle sessionHandle, long procInstID,
			Map<String, Object> bizInfoData) throws WFServiceException,
			WFReasonableException;

	/**
	 * 删除指定流程实例的BizInfo
	 * 
	 * @param procInstID
	 * @throws WFServiceException
	 * @throws WFReasonableException
	 */
	@WFEngine(actionDesc = "Delete BizInfo ", idIndex = 1, idType = IDType.PROCINST_ID, methodType = MethodType.OPT)
	public void deleteBizInfo(WFSessionHandle sessionHandle, long procInstID)
			throws WFServiceException, WFReasonableException;

	/**
	 * 高级启动流程实例（重载）
	 * 
	 * @param procDefName
	 * @param versionSign
	 * @param creator
	 * @param sessionHandle
	 * @param catalogUUID
	 * @param finishFirstWorkItem
	 * @param relativeData
	 * @return
	 * @throws WFServiceException
	 * @throws WFReasonableException
	 */
	@WFEngine(actionDesc = "Start Process Instance and set relative data", idType = IDType.NO_ID, txSegIndex = 5, methodType = MethodType.OPT)
	long createAndStartProcInstByVersionAndSetRelativeData(
			WFSessionHandle sessionHandle, String catalogUUID,
			String procDefName, String versionSign, String creator,
			boolean finishFirstWorkItem, Map<String, Object> relativeData)
			throws WFServiceException, WFReasonableException;

	/**
	 * 刷新指定流程实例对应的内存缓存
	 * 
	 * @param sessionHandle
	 * @param procInstIDs
	 * @return
	 * @throws WFServiceException
	 */
	@WFEngine(actionDesc = "Refresh Process Instance Cache Batch", idType = IDType.NO_ID, methodType = MethodType.OPT)
	public boolean refreshProcessInstCache(WFSessionHandle sessionHandle,
			long[] procInstIDs) throws WFServiceException;

	/**
	 * 根据流程ID重新运行流程
	 * 
	 * @param sessionHandle
	 * @param procInstID
	 * @param activityDefID
	 * @param participantArr
	 * @return 返回新的流程ID
	 * @throws WFServiceException
	 * @throws WFReasonableException
	 */
	@WFEngine(actionDesc = "Restart Finished Process Instance", idIndex = 1, idType = IDType.PROCINST_ID, methodType = MethodType.OPT)
	public long restartFinishedProcessInst(WFSessionHandle sessionHandle,
			long procInstID, String activityDefID,
			WFParticipant[] participantArr) throws WFServiceException,
			WFReasonableException;

}
