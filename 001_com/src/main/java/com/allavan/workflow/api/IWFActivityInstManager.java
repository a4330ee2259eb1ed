package com.allavan.workflow.api;

import com.allavan.workflow.data.WFActivityInst;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;

import commonj.sdo.DataObject;

import java.util.List;

/**
 * 活动实例管理器接口，定义与活动实例操作有关的接口
 *
 */
public interface IWFActivityInstManager {

	/**
	 * 根据流程实例ID查询活动实例列表，对所有的活动实例进行查询
	 * @param processInstID 流程实例ID
	 * @param pageCond 分页查询条件
	 * @return List<WFActivityInst> 活动实例对象列表
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public List<WFActivityInst> queryActivityInstsByProcessInstID(long processInstID, PageCond pageCond) throws WFServiceException;

	/**
	 * 根据流程实例ID查询活动实例列表，对所有的活动实例进行查询
	 * @param processInstID 流程实例ID
	 * @param pageCond 分页查询条件
	 * @return 活动实例对象列表
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public DataObject[] queryActivityInstsByProcessInstID4SDO(long processInstID, DataObject pageCond) throws WFServiceException;

	/**
	 * 终止活动实例
	 * @param activityInstID 活动实例ID
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public void terminateActivityInstance(long activityInstID) throws WFServiceException;

	/**
	 * 成功完成活动实例，正确完成其通向的所有下游活动实例
	 * @param activityInstID 活动实例ID
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public void finishActivityInstance(long activityInstID) throws WFServiceException;

	/**
	 * 孤立完成活动实例，只是完成本活动实例，其下游活动实例不受影响
	 * @param activityInstID 活动实例ID
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public void finishActivityInstAlone(long activityInstID) throws WFServiceException;

	/**
	 * 根据流程实例ID和活动定义ID来完成活动实例
	 * @param processInstID 流程实例ID
	 * @param activityID 活动定义ID
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public void finishActivityInstByActivityID(long processInstID, String activityID) throws WFServiceException;

	/**
	 * 根据活动定义ID查询该流程实例对应该活动定义所包含的所有执行的活动实例。一般用于多实例活动。
	 * @param processInstID 流程实例ID
	 * @param activityID 活动定义ID
	 * @param pageCond 分页查询条件
	 * @return List<WFActivityInst> 活动实例对象列表
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public List<WFActivityInst> queryActivityInstsByActivityID(long processInstID, String activityID, PageCond pageCond) throws WFServiceException;

	/**
	 * 根据活动定义ID查询该流程实例对应该活动定义所包含的所有执行的活动实例。一般用于多实例活动。
	 * @param processInstID 流程实例ID
	 * @param activityID 活动定义ID
	 * @param pageCond 分页查询条件
	 * @return DataObject[] 活动实例对象列表
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public DataObject[] queryActivityInstsByActivityID4SDO(long processInstID, String activityID, DataObject pageCond) throws WFServiceException;

	/**
	 * 获得工作流活动实例的状态
	 * @param activityInstID 活动实例ID
	 * @return int 活动实例状态常量值
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public int getActivityInstState(long activityInstID) throws WFServiceException;

	/**
	 * 获得当前活动实例可以直接使用变迁的下游活动实例的状态值列表
	 * @param activityInstID 活动实例ID
	 * @return List<Integer> 状态值列表
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public List<Integer> getActivityInstNextStateList(long activityInstID) throws WFServiceException;

	/**
	 * 返回指定活动实例的上游活动实例列表
	 * @param activityInstID 活动实例ID
	 * @return List<WFActivityInst> 活动实例对象列表
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public List<WFActivityInst> queryPreviousActivityInstances(long activityInstID) throws WFServiceException;

	/**
	 * 返回指定活动实例的上游活动实例列表
	 * @param activityInstID 活动实例ID
	 * @return DataObject[] 活动实例对象列表
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public DataObject[] queryPreviousActivityInstance4SDO(long activityInstID) throws WFServiceException;

	/**
	 * 返回指定活动实例的下游活动实例列表
	 * @param fromAID long 源活动实例ID
	 * @return List<WFActivityInst> 活动实例对象列表
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public List<WFActivityInst> queryNextActInsts(long fromAID) throws WFServiceException;

	/**
	 * 返回指定活动实例的下游活动实例列表
	 * @param fromAID long 源活动实例ID
	 * @return DataObject[] 活动实例对象列表
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public DataObject[] queryNextActInsts4SDO(long fromAID) throws WFServiceException;

	/**
	 * 挂起活动实例
	 * @param activityInstID long 活动实例ID
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public void suspendActivityInstance(long activityInstID) throws WFServiceException;

	/**
	 * 恢复活动实例
	 * @param activityInstID long 活动实例ID
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public void resumeActivityInstance(long activityInstID) throws WFServiceException;

	/**
	 * 执行活动实例的回滚事件。在一般的应用中不建议外部调用本方法。本方法只供引擎内部调用。
	 * @param activityInstID long 活动实例ID
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public void executeRollbackAction(long activityInstID) throws WFServiceException;

	/**
	 * 重新启动已经被终止的活动实例。该活动实例将会产生新的工作项
	 * @param activityInstID long 活动实例ID
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public void restartActivityInstance(long activityInstID) throws WFServiceException;

	/**根据活动定义ID在活动实例中搜索最后创建的活动实例对象
	 * 如果指定的活动定义ID没有对应的活动实例，则返回null，一般用于多实例活动
	 * @param processInstID long 流程实例ID
	 * @param activityID String 活动定义ID
	 * @return WFActivityInst 活动实例对象
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public WFActivityInst findLastActivityInstByActivityID(long processInstID, String activityID)
			throws WFServiceException;

	/**根据活动定义ID在活动实例中搜索最后创建的活动实例对象
	 * 如果指定的活动定义ID没有对应的活动实例，则返回null，一般用于多实例活动
	 * @param processInstID long 流程实例ID
	 * @param activityID String 活动定义ID
	 * @return 活动实例对象
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public DataObject findLastActivityInstByActivityID4SDO(long processInstID, String activityID)
			throws WFServiceException;

	/**
	 * 激活活动实例
	 * @param activityInstID 活动实例ID
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public void activateActivityInstance(long activityInstID) throws WFServiceException;

	/**
	 * 改变活动实例的状态
	 * @param activityInstID 活动实例ID
	 * @param toState int 状态常量值
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public void changeActivityInstState(long activityInstID, int toState) throws WFServiceException;

	/**
	 * 创建并启动一个活动实例。
	 * 指定流程实例ID和活动定义ID，按照活动定义创建并启动对应的活动实例。
	 * @param processInstID long 流程实例ID
	 * @param activityID String 活动ID
	 * @return long 新创建的活动实例ID
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public long createAndStartActivityInstance(long processInstID, String activityID) throws WFServiceException;

	/**根据活动实例ID来获得活动实例详细信息
	 * @param activityInstID AID
	 * @return 活动实例对象
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public WFActivityInst findActivityInstByActivityInstID(long activityInstID) throws WFServiceException;

	/**根据活动实例ID来获得活动实例详细信息
	 * @param activityInstID AID
	 * @return 活动实例对象
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public DataObject findActivityInstByActivityInstID4SDO(long activityInstID) throws WFServiceException;

	/**根据AID删除一个活动实例对象(包括对应的工作项、活动实例产生的)
	 * @param activityInstID 活动实例ID
	 * @return int 删除结果
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public int removeActivityInstance(long activityInstID) throws WFServiceException;

}
