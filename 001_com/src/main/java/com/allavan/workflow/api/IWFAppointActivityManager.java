package com.allavan.workflow.api;

import com.allavan.workflow.data.WFActivityDefine;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.WFServiceException;

import commonj.sdo.DataObject;

import java.util.List;

/**
 * 指定下一活动参与者管理器，用来确定一个活动的后续活动和后续活动的参与者
 *
 */
public interface IWFAppointActivityManager {

	/**
	 * 判断指定的尚未运行的活动实例后续的活动实例是否需要指定参与者。
	 * 在一个活动完成之前如果需要指定其后续的活动实例的参与者，那么此时需要为其后续的活动实例一一的指定参与者。
	 * 在一些动态的流程中，在执行阶段才能够知道其后续的活动实例及其参与者对于流程运行来说变得特别的重要。此方法就是在当前的环境下判断其后续的活动实例是否需要判断参与者。
	 * 流程执行中，只要有一个需要指定参与者的活动实例，那么该活动无论是否在“会签”的模式下都会等待所有的后续活动实例都已经指定了活动实例参与者才会继续运行。
	 * @param activityInstID long 活动实例ID
	 * @return boolean
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public boolean isNeedAppointNextActivityParticipant(long activityInstID) throws WFServiceException;

	/**
	 * 查询需要指定下一步参与者且尚未指定参与者的下级活动节点ID列表
	 * @param activityInstID long 后续活动实例ID
	 * @return List<WFActivityDefine>
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public List<WFActivityDefine> queryNextActivitesNeedAppointParticipant(long activityInstID)
			throws WFServiceException;

	/**
	 * 查询需要指定下一步参与者且尚未指定参与者的下级活动节点ID列表
	 * @param activityInstID long 后续活动实例ID
	 * @return DataObject[]
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public DataObject[] queryNextActivitesNeedAppointParticipant4SDO(long activityInstID) throws WFServiceException;

	/**
	 * 为后续活动指定参与者。如果指定人数大于1人的话，将只创建一个活动实例。
	 * @param activityInstID long 当前活动实例ID
	 * @param activityID String 目标活动定义ID
	 * @param participants WFParticipant[] 参与者列表
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public void appointActivityParticipant(
			long activityInstID, String activityID, WFParticipant[] participants)
			throws WFServiceException;

	/**
	 * 为后续活动指定参与者。如果指定人数大于1人的话，将只创建一个活动实例。
	 * @param activityInstID long 当前活动实例ID
	 * @param activityID String 目标活动定义ID
	 * @param participants DataObject[] 参与者列表
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public void appointActivityParticipant4SDO(
			long activityInstID, String activityID, DataObject[] participants)
			throws WFServiceException;

	/**
	 * 查询目标活动节点已经指定的参与者列表
	 * @param activityInstID 当前活动实例ID
	 * @param activityID String 目标活动定义ID
	 * @return List<WFParticipant> 参与者列表
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public List<WFParticipant> queryAppointedActivityParticipants(long activityInstID, String activityID)
			throws WFServiceException;

	/**
	 * 查询目标活动节点已经指定的参与者列表
	 * @param activityInstID 当前活动实例ID
	 * @param activityID String 目标活动定义ID
	 * @return DataObject[] 参与者列表
	 * @throws WFServiceException 业务平台定义的异常类
	 */
	public DataObject[] queryAppointedActivityParticipants4SDO(long activityInstID, String activityID)
			throws WFServiceException;

}
