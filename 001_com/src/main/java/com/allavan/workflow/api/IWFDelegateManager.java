package com.allavan.workflow.api;

import com.allavan.workflow.data.WFWorkItem;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;

import commonj.sdo.DataObject;

import java.util.List;

/**
 * 工作项委派管理器
 * 
 */
public interface IWFDelegateManager {

	/**
	 * 再次委派委派out的工作项的工作项。系统将重新为委派out的工作项的工作项创建“委派”的工作项。
	 * 
	 * @param workItemID long 委派out的工作项ID
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public void redoDelegatedWorkItem(long workItemID) throws WFServiceException;

	/**
	 * 拒绝委派参与活动投票。所有以委派的模式接受委派的工作项都可以进行此操作
	 * 
	 * @param workItemID long 工作项ID
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public void rejectDelegatedWorkItem(long workItemID)
			throws WFServiceException;

	/**
	 * 撤回委派out的工作项
	 * 
	 * @param workItemID long 工作项标识
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public void withdrawDelegatedWorkItem(long workItemID)
			throws WFServiceException;

	/**
	 * 只能对委派属性的工作项进行操作 修改委派工作项的创建状态 主要功能：
	 * 如果出现委派从工作项和委派主工作项有并发操作的话，状态是从已状态为Created的从工作项关闭掉
	 * 
	 * @param workItemID long 工作项标识
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public void confirmDelegatedWorkItem(long workItemID)
			throws WFServiceException;

	/**
	 * 委派工作项 使用户能够委派自己的任务给应该参与者或者某个用户
	 * 出现以下情况均会出现异常：当前工作项不存在或不是自己的、当前用户不在委派范围内、委派给自己
	 * 有可能出现以下的异常、当前参与者导致不能委派
	 * 当前工作项属性不能委派
	 * 
	 * @param workItemeID long 工作项ID
	 * @param participant WFParticipant[] 参与者数组，不能为空
	 * @param strDesc String 备注信息
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public void delegateWorkItem(
			long workItemeID, WFParticipant[] participant, String strDesc)
			throws WFServiceException;

	/**
	 * 委派工作项 使用户能够委派自己的任务给应该参与者或者某个用户
	 * 出现以下情况均会出现异常：当前工作项不存在或不是自己的、当前用户不在委派范围内、委派给自己
	 * 有可能出现以下的异常、当前参与者导致不能委派
	 * 当前工作项属性不能委派
	 * 
	 * @param workItemeID long 工作项ID
	 * @param participant DataObject[] 参与者数组，不能为空
	 * @param strDesc String 备注信息
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public void delegateWorkItem4SDO(
			long workItemeID, DataObject[] participant, String strDesc)
			throws WFServiceException;

	/**
	 * 委派工作项 使用户能够委派自己的任务给应该参与者或者某个用户
	 * 出现以下情况均会出现异常：当前工作项不存在或不是自己的、当前用户不在委派范围内、委派给自己
	 * 有可能出现以下的异常、当前参与者导致不能委派
	 * 当前工作项属性不能委派
	 * 
	 * @param workItemeID long 工作项ID
	 * @param userID String 当前登录用户ID
	 * @param participant WFParticipant[] 参与者数组，不能为空
	 * @param desc String 备注信息
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public void delegateWorkItem4Person(
			long workItemeID, String userID, WFParticipant[] participant,
			String desc) throws WFServiceException;

	/**
	 * 委派工作项 使用户能够委派自己的任务给应该参与者或者某个用户
	 * 出现以下情况均会出现异常：当前工作项不存在或不是自己的、当前用户不在委派范围内、委派给自己
	 * 有可能出现以下的异常、当前参与者导致不能委派
	 * 当前工作项属性不能委派
	 * 
	 * @param workItemeID long 工作项ID
	 * @param userID String 当前登录用户ID
	 * @param participant DataObject[] 参与者数组，不能为空
	 * @param desc String 备注信息
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public void delegateWorkItem4Person4SDO(
			long workItemeID, String userID, DataObject[] participant,
			String desc) throws WFServiceException;

	/**
	 * 查询用户的委派工作项列表。
	 * 该方法查询的范围是该用户亲自创建的委派工作项列表，委派给他人的PIWI不在查询范围。
	 * 如果需要查询所有的委派给他人的工作项，可以使用queryWorkItem方法，在查询条件中指定工作项类型为“委派”。
	 * @param userID String 当前登录用户ID
	 * @param processName 流程定义名称
	 * @param activityID 活动定义ID
	 * @param pageCond 返回条件
	 * @return List<WFWorkItem> 工作项信息
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public List<WFWorkItem> queryDelegationWorkItems(
			String userID, String processName, String activityID,
			PageCond pageCond) throws WFServiceException;

	/**
	 * 查询用户的委派工作项列表。
	 * 该方法查询的范围是该用户亲自创建的委派工作项列表，委派给他人的PIWI不在查询范围。
	 * 如果需要查询所有的委派给他人的工作项，可以使用queryWorkItem方法，在查询条件中指定工作项类型为“委派”。
	 * @param userID String 当前登录用户ID
	 * @param processName 流程定义名称
	 * @param activityID 活动定义ID
	 * @param pageCond 返回条件
	 * @return DataObject[] 工作项信息
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public DataObject[] queryDelegationWorkItems4SDO(
			String userID, String processName, String activityID,
			DataObject pageCond) throws WFServiceException;

	/**
	 * 查询用户的委派工作项列表。
	 * 该方法查询的范围是该用户亲自创建的委派工作项列表，委派给他人的PIWI不在查询范围。
	 * 如果需要查询所有的委派给他人的工作项，可以使用queryWorkItem方法，在查询条件中指定工作项类型为“委派”。
	 * @param userID String 当前登录用户ID
	 * @param param WFParticipant 参与者
	 * @param activityID 活动定义ID
	 * @param pageCond 返回条件
	 * @return List<WFWorkItem> 工作项信息
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public List<WFWorkItem> queryDelegationWorkItems(
			String userID, WFParticipant param, String activityID,
			PageCond pageCond) throws WFServiceException;

	/**
	 * 查询用户的委派工作项列表。
	 * 该方法查询的范围是该用户亲自创建的委派工作项列表，委派给他人的PIWI不在查询范围。
	 * 如果需要查询所有的委派给他人的工作项，可以使用queryWorkItem方法，在查询条件中指定工作项类型为“委派”。
	 * @param userID String 当前登录用户ID
	 * @param param DataObject 参与者
	 * @param activityID 活动定义ID
	 * @param pageCond 返回条件
	 * @return DataObject[] 工作项信息
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public DataObject[] queryDelegationWorkItems4SDO(
			String userID, DataObject param, String activityID,
			DataObject pageCond) throws WFServiceException;

}
