package com.allavan.workflow.api;

import com.allavan.workflow.data.WFActivityDefine;
import com.peldelia.workflow.api.WFServiceException;

import commonj.sdo.DataObject;

import java.util.List;

/**
 * 自由流管理器接口，定义与自由流程操作有关的方法
 * 
 */

public interface IWFFreeFlowManager {
	/**
	 * 判断该活动是否为自由流活动
	 * @param activityInstID long 活动实例ID
	 * @return boolean 是否为自由流活动，true：自由流活动；false：非自由流活动。
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public boolean isFreeActivity(long activityInstID) throws WFServiceException;

	/**
	 * 查询所有定义的并可选择的指定后续活动列表
	 * @param activityInstID long 后续活动实例ID
	 * @return List<WFActivityDefine>
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public List<WFActivityDefine> queryNextFreeActivityScope(long activityInstID)
			throws WFServiceException;

	/**
	 * 查询所有定义的并可选择的指定后续活动列表
	 * @param activityInstID long 后续活动实例ID
	 * @return DataObject[]
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public DataObject[] queryNextFreeActivityScope4SDO(long activityInstID)
			throws WFServiceException;

	/**
	 * 为当前活动指定后续活动。
	 * @param activityInstID long 当前活动实例ID
	 * @param activityID String 目标活动定义ID
	 * @param nextActivityIDs String[] 后续活动定义ID
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public void appointNextActivities(
			long activityInstID, String activityID, String[] nextActivityIDs)
			throws WFServiceException;

	/**
	 * 查询目标活动节点已经指定的后续活动
	 * @param activityInstID 当前活动实例ID
	 * @return 后续活动定义列表
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public List<WFActivityDefine> queryAppointedNextActivities(long activityInstID)
			throws WFServiceException;

	/**
	 * 查询目标活动节点已经指定的后续活动
	 * @param activityInstID 当前活动实例ID
	 * @return 后续活动定义列表
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public DataObject[] queryAppointedNextActivities4SDO(long activityInstID)
			throws WFServiceException;

	/**
	 * 取消已指定的后续活动
	 * @param activityInstID long 活动实例ID
	 * @param nextActivityIDs String[] 需要取消的指定的后续活动定义ID
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public void removeAppointedNextActivities(
			long activityInstID, String[] nextActivityIDs)
			throws WFServiceException;

}
