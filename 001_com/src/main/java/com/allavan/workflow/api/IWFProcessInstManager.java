package com.allavan.workflow.api;

import com.allavan.workflow.data.WFProcessInst;
import com.allavan.workflow.data.WFTimePeriod;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;

import commonj.sdo.DataObject;

import java.util.List;
import java.util.Map;

/**
 * 流程实例管理器接口，定义与流程实例操作有关的方法
 *
 */
public interface IWFProcessInstManager {

	/**
	 * 获取流程实例列表。
	 *
	 * @param processID long 流程定义ID
	 * @param pageCond PageCond 分页查询条件
	 * @return List<WFProcessInst> 获取流程实例对象列表
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public List<WFProcessInst> queryProcessInstsByProcessID(long processID, PageCond pageCond)
			throws WFServiceException;

	/**
	 * 获取流程实例列表。
	 *
	 * @param processID long 流程定义ID
	 * @param pageCond DataObject 分页查询条件
	 * @return DataObject[] 获取流程实例对象列表
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public DataObject[] queryProcessInstsByProcessID4SDO(long processID, DataObject pageCond)
			throws WFServiceException;

	/**
	 * 查询流程实例详细信息。
	 *
	 * @param processInstID long 流程实例ID
	 * @return 流程实例对象，不存在时返回null
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public WFProcessInst queryProcessInstDetail(long processInstID) throws WFServiceException;

	/**
	 * 查询流程实例详细信息。
	 * @param processInstID long 流程实例ID
	 * @return 流程实例对象，不存在时返回null
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public DataObject queryProcessInstDetail4SDO(long processInstID) throws WFServiceException;

	/**
	 * 获取流程实例状态。
	 *
	 * @param processInstID long 流程实例ID
	 * @return int 流程实例状态
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public int getProcessInstState(long processInstID) throws WFServiceException;

	/**
	 * 创建一个流程实例，返回流程实例ID，该流程实例尚未开始。
	 *
	 * @param processName String 流程名称
	 * @param packageName String 流程包名称
	 * @param targetVersion String 需要启动的流程版本，如果为null，将启动该流程名称对应的最后一个流程版本。
	 * @return long 新创建的流程实例ID
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public long createProcessInstance(String processName, String packageName, String targetVersion)
			throws WFServiceException;

	/**
	 * 启动流程实例，第一个活动实例进入“执行中”状态，但第一个为人工活动时，将为其创建相应的工作项
	 *
	 * @param processInstID long 流程实例ID
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public void startProcessInstance(long processInstID) throws WFServiceException;

	/**
	 * 启动流程实例，第一个活动实例进入“执行中”状态，并可以附带启动参数列表。
	 *
	 * @param processInstID long 流程实例ID
	 * @param returnFirstProcessParticipants boolean 是否返回启动的流程实例下的第一个活动定义中需要的参与者列表
	 * @param runtimeList Object[] 流程实例启动时可能需要的变量列表
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public void startProcessInstance(long processInstID, boolean returnFirstProcessParticipants, Object[] runtimeList)
			throws WFServiceException;

	/**
	 * 启动流程实例并且完结流程中第一个工作项。
	 *
	 * @param processInstID long 流程实例ID
	 * @param returnFirstProcessParticipants boolean 是否返回第二个活动中的参与者列表
	 * @param runtimeList Object[] 需要传递的relativeData
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public void startProcessInstAndFinishFirstWorkItem(long processInstID, boolean returnFirstProcessParticipants,
			Object[] runtimeList) throws WFServiceException;

	/**
	 * 创建流程实例，进行初始化相关数据绑定，并且启动流程。
	 * @param processName 流程名称
	 * @param packageName 流程包名称
	 * @param targetVersion 需要启动的流程版本，如果为null，将启动该流程名称对应的最后一个流程版本。
	 * @param needDefaultOperation 是否提交流程，为true时，启动流程同时将流程中的第一个任务节点进行一次跳步
	 * @param attrs 需要绑定的流程实例相关参数值
	 * @return long 新创建的流程实例ID
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public long createAndStartProcInstAndSetRelativeData(String processName, String packageName, String targetVersion,
			boolean needDefaultOperation, Map<String, Object> attrs) throws WFServiceException;

	/**
	 * 创建一个流程实例，并启动该流程实例。
	 *
	 * @param processName String 流程名称
	 * @param packageName String 流程所在流程包名称
	 * @param targetVersion String 需要启动的流程版本，如果为null，将启动该流程名称对应的最后一个流程版本。
	 * @return long 新创建的流程实例ID
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public long createAndStartProcessInstance(String processName, String packageName,
			String targetVersion) throws WFServiceException;

	/**
	 * 创建一个流程实例，并启动该流程实例。
	 *
	 * @param processName String 流程名称
	 * @param packageName String 流程所在流程包名称
	 * @param targetVersion String 需要启动的流程版本，如果为null，将启动该流程名称对应的最后一个流程版本。
	 * @param returnFirstProcessParticipants boolean 是否返回启动的流程实例下的第一个活动定义中需要的参与者列表
	 * @return long 新创建的流程实例ID
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public long createAndStartProcessInstance(String processName, String packageName, String targetVersion,
			boolean returnFirstProcessParticipants) throws WFServiceException;

	/**
	 * 创建流程，并启动流程，并完成第一个工作项，返回流程实例ID。
	 *
	 * @param processName String 流程名称
	 * @param packageName String 流程所在流程包名称
	 * @param targetVersion String 需要启动的流程版本，如果为null，将启动该流程名称对应的最后一个流程版本。
	 * @param returnFirstProcessParticipants boolean 是否返回第二个活动中的参与者列表
	 * @param runtimeList Object[] 需要传递的relativeData
	 * @return long 新创建的流程实例ID
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public long createAndStartProcessInstance(String processName, String packageName,
			String targetVersion, boolean returnFirstProcessParticipants, Object[] runtimeList)
			throws WFServiceException;

	/**
	 * 恢复流程实例使之继续运行。
	 *
	 * @param processInstID long 流程实例ID
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public void resumeProcessInstance(long processInstID) throws WFServiceException;

	/**
	 * 挂起流程实例，使流程暂停执行，但是，已经开始的活动可以继续执行，新创建的工作项为“只读状态”。
	 *
	 * @param processInstID long 流程实例ID
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public void suspendProcessInstance(long processInstID) throws WFServiceException;

	/**
	 * 终止流程实例，所有未完成的活动实例都被强制终止。
	 *
	 * @param processInstID long 流程实例ID
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public void terminateProcessInstance(long processInstID) throws WFServiceException;

	/**
	 * 获得当前流程实例可以跳转的状态列表。
	 *
	 * @param processInstID long 流程实例ID
	 * @return List<Integer> 可以直接跳转的状态值列表
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public List<Integer> getProcessInstNextStateList(long processInstID) throws WFServiceException;

	/**
	 * 改变流程实例的状态
	 *
	 * @param processInstID long 流程实例ID
	 * @param state int 目标状态
	 */
	public void changeProcessInstState(long processInstID, int state) throws WFServiceException;


	/**
	 * 对正在运行的流程实例进行升级，保留流程实例运行上下文不变，只是使用最新版本的流程定义模型，实现无缝升级。
	 *
	 * @param processInstID long 流程实例ID
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public void upgradeProcessInstance(long processInstID) throws WFServiceException;

	/**
	 * 设置流程实例的相关数据，支持批量操作
	 *
	 * @param processInstID long 需要操作的流程实例ID
	 * @param attrs Map<String,Object> 需要设置的属性值，key为需要设置的流程相关数据的属性名称，value为需要设置的数据属性值
	 */
	public void setProcessInstAttributeBatch(long processInstID, Map<String, Object> attrs) throws WFServiceException;

	/**
	 * 修改流程实例的时限
	 *
	 * @param processInstID long 需要设置时限的流程实例ID
	 * @param warningTime WFTimePeriod 警告时限，null表示该值不做变更
	 * @param limitTime WFTimePeriod 超时时限，null表示该值不做变更
	 */
	public void setProcessInstTimeLimit(
			long processInstID, WFTimePeriod warningTime, WFTimePeriod limitTime)
			throws WFServiceException;

	/**
	 * 修改流程实例的时限
	 *
	 * @param processInstID long 需要设置时限的流程实例ID
	 * @param warningTime DataObject 警告时限，null表示该值不做变更
	 * @param limitTime DataObject 超时时限，null表示该值不做变更
	 */
	public void setProcessInstTimeLimit4SDO(
			long processInstID, DataObject warningTime, DataObject limitTime)
			throws WFServiceException;


	/**
	 * 根据指定的活动实例ID，清空该活动实例所对应的节点上所设置的时间限制。
	 *
	 * @param processInstID long 流程实例ID
	 * @param activityID String 活动定义ID
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public void clearProcessInstTimeLimit(long processInstID, String activityID) throws WFServiceException;

	/**
	 * 查询指定的流程定义实例中指定活动处于指定状态的流程实例列表。如果未指定活动定义ID，将查询所有活动处于指定状态的流程实例列表。
	 *
	 * @param processID ProcessDefine ID（外部、非平台流程实例ID）
	 * @param activityID String Activity ID
	 * @param state int 流程实例的状态，一些特殊属性的流程实例可以支持状态的或运算进行查询，例如：错误状态的流程活动也可能是其他状态。
	 * @param pageCond PageCond 分页查询条件
	 * @return List<WFProcessInst> 流程实例列表
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public List<WFProcessInst> queryProcessInstsWithActivityState(
			long processID, String activityID, int state, PageCond pageCond)
			throws WFServiceException;

	/**
	 * 查询指定的流程定义实例中指定活动处于指定状态的流程实例列表。如果未指定活动定义ID，将查询所有活动处于指定状态的流程实例列表。
	 *
	 * @param processID ProcessDefine ID（外部、非平台流程实例ID）
	 * @param activityID String Activity ID
	 * @param state int 流程实例的状态，一些特殊属性的流程实例可以支持状态的或运算进行查询，例如：错误状态的流程活动也可能是其他状态。
	 * @param pageCond DataObject 分页查询条件
	 * @return DataObject[] 流程实例列表
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public DataObject[] queryProcessInstsWithActivityState4SDO(
			long processID, String activityID, int state, DataObject pageCond)
			throws WFServiceException;


	/**
	 * 流程迁移，将流程迁移到新的版本流程定义上。
	 * 作用只是修改流程内数据绑定的processID，使之与启动启动流程的processID相一致。
	 * 相当于使用新版本的流程定义模型替换老版本的模型运行该流程。
	 *
	 * @param processInstID long 需要迁移的流程ID
	 * @param newProcessID long 迁移目标流程ID
	 */
	public void changeProcess(long processInstID,long newProcessID) throws WFServiceException;

	/**
	 * 删除流程实例，流程实例的状态应该是STATE_FINISHED状态或者STATE_TERMINATED状态
	 * 方法将返回流程实例的状态
	 *
	 * @param processInstID long 流程实例ID
	 * @return int
	 */
	public int deleteProcessInstance(long processInstID) throws WFServiceException;

	/**
	 * 批量删除流程实例。不成功将回滚。
	 *
	 * @param processInstIDs long[] 需要删除的流程实例ID
	 */
	public int deleteProcessInstBatch(long[] processInstIDs) throws WFServiceException;

	/**
	 * 查询当前活动节点启动过的子流程实例。
	 *
	 * @param activityInstID long 活动实例ID
	 * @return long[] 子流程实例列表,不存在时返回null
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public long[] querySubProcessInstIDsByActivityInstID(long activityInstID) throws WFServiceException;

}
