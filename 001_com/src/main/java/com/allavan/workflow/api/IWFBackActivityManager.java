package com.allavan.workflow.api;

import com.allavan.workflow.data.WFActivityDefine;
import com.peldelia.workflow.api.WFServiceException;

import commonj.sdo.DataObject;

import java.util.List;

/**
 * 退回活动管理器，提供退回流程活动的方法，可以退回一个流程活动后，再次 重新指定活动参与人。
 *
 */
public interface IWFBackActivityManager {

	/**
	 * 获得当前活动的可退回的前驱活动实例。
	 * 系统判定可退回的前驱活动实例是：与当前活动实例的步长差为指定步长的已完成的活动实例。
	 * 一般来说，如果流程中没有循环，可以直接退回的前驱活动实例至多只有一个。但是在注重灵活性和性能的原则下，系统对此提供有限的支持。
	 * 如果后继活动发生循环，本方法只管找出可退回的前驱活动实例，但它所执行的退回工作仍需要由用户决定。
	 * @param activityInstID long 活动实例ID
	 * @param activityID String 活动定义ID
	 * @return 可退回的活动列表
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public List<WFActivityDefine> getPreviousActivities(long activityInstID, String activityID)
			throws WFServiceException;

	/**
	 * 获得当前活动的可退回的前驱活动实例。
	 * 系统判定可退回的前驱活动实例是：与当前活动实例的步长差为指定步长的已完成的活动实例。
	 * 一般来说，如果流程中没有循环，可以直接退回的前驱活动实例至多只有一个。但是在注重灵活性和性能的原则下，系统对此提供有限的支持。
	 * 如果后继活动发生循环，本方法只管找出可退回的前驱活动实例，但它所执行的退回工作仍需要由用户决定。
	 * @param activityInstID long 活动实例ID
	 * @param activityID String 活动定义ID
	 * @return DataObject[] 可退回的活动列表
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public DataObject[] getPreviousActivities4SDO(long activityInstID, String activityID)
			throws WFServiceException;

	/**
	 * 退回到可退回的前驱活动实例
	 * @param activityInstID long 当前活动的活动实例ID
	 * @param descPreviousActivityID String 需要退回的前驱活动的ID
	 * @param backMessage String 退回时填写的附带信息
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public void backActivity(long activityInstID, String descPreviousActivityID, String backMessage)
			throws WFServiceException;

}
