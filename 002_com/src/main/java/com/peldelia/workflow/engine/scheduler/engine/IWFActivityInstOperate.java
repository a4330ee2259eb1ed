package com.peldelia.workflow.engine.scheduler.engine;

import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.engine.scheduler.engproc.WFActivityInstOperateImpl;
import com.peldelia.workflow.model.engine.WFEngine;
import com.peldelia.workflow.model.engine.WFEngine.IDType;
import com.peldelia.workflow.model.engine.WFEngine.MethodType;

import java.util.Map;

/**
 * Die Operation Set eines Groupware Work-Flow-Managers
 */
public interface IWFActivityInstOperate {
	/**
	 * Single shared implementation used by callers of this interface; idIndex 1 in each annotation
	 * points at the ID that follows the handle.
	 */
	public static IWFActivityInstOperate INSTANCE = new WFActivityInstOperateImpl();

	/**
	 * Terminiert eine Aktivitaets-Instanz.
	 * 
	 * @param activityInstID
	 *            Activity Instance ID
	 */
	@WFEngine(actionDesc = "Terminate activity instance by activity instance ID ", idType = IDType.ACTINST_ID, methodType = MethodType.OPT, idIndex = 1)
	public void terminateActivity(WFSessionHandle handle, long activityInstID)
			throws WFServiceException, WFReasonableException;

	/**
	 * 完成一个活动实例.
	 * 
	 * @param activityInstID
	 *            Activity Instance ID
	 */

	@WFEngine(actionDesc = "Finish activity instance by activity instance ID ", idType = IDType.ACTINST_ID, methodType = MethodType.OPT, idIndex = 1)
	void finishActivity(WFSessionHandle handle, long activityInstID)
			throws WFServiceException, WFReasonableException;
	

	/**
	 * 完成一个活动实例和相关数据.
	 * 
	 * @param actInstD
	 * @param relativeData
	 * @param notify
	 * @param usabilityCheck
	 * @throws WFServiceException
	 */

	@WFEngine(actionDesc = "Finish activity instance by activity instance ID and set relative data ", idType = IDType.ACTINST_ID, methodType = MethodType.OPT, idIndex = 1)
	void finishActivityInstWithRelativeData(WFSessionHandle handle, long actInstD,
			Map<String, Object> relativeData, boolean notify,
			boolean usabilityCheck) throws WFServiceException;

	/**
	 * 完成一个活动实例.
	 * 
	 * @param activityInstID
	 *            Activity Instance ID
	 * @param usabilityCheck
	 */

	@WFEngine(actionDesc = "Finish activity instance by activity instance ID ", idType = IDType.ACTINST_ID, methodType = MethodType.OPT, idIndex = 1)
	void finishActivity(WFSessionHandle handle, long activityInstID,
			boolean usabilityCheck) throws WFServiceException,
			WFReasonableException;

	/**
	 * 完成一个活动实例事件.
	 * 
	 * @param activityAloneInstID
	 *            Activity Instance ID
	 */

	@WFEngine(actionDesc = "Finish activity alone instance by activity instance ID ", idType = IDType.ACTINST_ID, methodType = MethodType.OPT, idIndex = 1)
	void finishActivityAlone(WFSessionHandle handle, long activityAloneInstID)
			throws WFServiceException, WFReasonableException;

	/**
	 * 根据流程定义中的活动定义和流程实例ID完成一个活动实例.
	 * 
	 * @param processInstID
	 *            流程实例ID
	 * @param activityDefID
	 *            活动定义的Id
	 */

	@WFEngine(actionDesc = "Finish activity instance by activity define ID ", idType = IDType.PROCINST_ID, methodType = MethodType.OPT, idIndex = 1)
	void finishActivityByDefID(WFSessionHandle handle, long processInstID,
			String activityDefID) throws WFServiceException,
			WFReasonableException;

	/**
	 * 挂起一个活动实例.
	 * 
	 * @param activityInstID
	 *            Activity Instance ID
	 */

	@WFEngine(actionDesc = "Suspend activity instance by activity instance ID ", idType = IDType.ACTINST_ID, methodType = MethodType.OPT, idIndex = 1)
	void suspendActivityInstance(WFSessionHandle handle, long activityInstID)
			throws WFServiceException, WFReasonableException;

	/**
	 * 恢复一个挂起的活动实例 resume a suspended activity instance.
	 * 
	 * @param activityInstID
	 *            Activity Instance ID
	 */

	@WFEngine(actionDesc = "Resume activity instance by activity instance ID ", idType = IDType.ACTINST_ID, methodType = MethodType.OPT, idIndex = 1)
	void resumeActivityInstance(WFSessionHandle handle, long activityInstID)
			throws WFServiceException, WFReasonableException;

	/**
	 * Returniert eine Aktivitaets-Instanz.
	 * 
	 * @param activityInstID
	 *            Activity Instance ID
	 * 
	 * 
	 */
	@WFEngine(actionDesc = "Back activity instance by activity instance ID ", idType = IDType.ACTINST_ID, methodType = MethodType.OPT, idIndex = 1)
	void backActivity(WFSessionHandle handle, long activityInstID)
			throws WFServiceException, WFReasonableException;

	/**
	 *
	 * rollback the activity instance.
	 * 
	 * @param activityInstID
	 *            Activity Instance ID
	 */
	@WFEngine(actionDesc = "Exec roll back activity instance by activity instance ID ", idType = IDType.ACTINST_ID, methodType = MethodType.OPT, idIndex = 1)
	void execRollBackAction(WFSessionHandle handle, long activityInstID)
			throws WFServiceException, WFReasonableException;

	/**
	 * 重新启动一个活动实例
	 * 
	 * @param activityInstID
	 *            Activity Instance ID
	 */
	@WFEngine(actionDesc = "Restart activity instance by activity instance ID ", idType = IDType.ACTINST_ID, methodType = MethodType.OPT, idIndex = 1)
	void restartActInst(WFSessionHandle handle, long activityInstID)
			throws WFServiceException, WFReasonableException;

	/**
	 * 重新启动一个活动实例和更新相关Relative数据
	 * 
	 * @param activityInstID
	 *            Activity Instance ID
	 * @param relativeData
	 *            relative data batch
	 */
	@WFEngine(actionDesc = "Restart activity instance by activity instance ID ", idType = IDType.ACTINST_ID, methodType = MethodType.OPT, idIndex = 1, txSegIndex = 3)
	void restartActInstAndSetRelativeData(WFSessionHandle handle,
			long activityInstID, Map<String, Object> relativeData, boolean forced)
			throws WFServiceException, WFReasonableException;

	/**
	 * 激活一个不活动(挂起)的活动实例
	 * 
	 * @param activityInstID
	 *            活动实例ID
	 */
	@WFEngine(actionDesc = "Activate activity instance by activity instance ID ", idType = IDType.ACTINST_ID, methodType = MethodType.OPT, idIndex = 1)
	void activateActInst(WFSessionHandle handle, long activityInstID)
			throws WFServiceException, WFReasonableException;

	/**
	 * 根据流程定义中的活动定义和流程实例ID开始(启动)一个对应的活动实例.
	 * 
	 * @param processInstID
	 *            流程实例ID
	 * @param activityDefinitionID
	 *            活动定义的ID
	 * @return 活动实例的ID
	 */
	@WFEngine(actionDesc = "Start activity state by activity define ID ", idType = IDType.PROCINST_ID, methodType = MethodType.OPT, idIndex = 1)
	public long startActInst(WFSessionHandle handle, long processInstID,
			String activityDefinitionID) throws WFServiceException;

	

	/**
	 * 改变活动实例的状态
	 * 
	 * @param activityInstID
	 *            活动实例ID
	 * @param changeType
	 *            状态变更类型
	 */
	@WFEngine(actionDesc = "Change activity state by activity instance ID ", idType = IDType.ACTINST_ID, methodType = MethodType.OPT, idIndex = 1)
	void changeActivityInstanceState(WFSessionHandle handle, long activityInstID,
			int changeType) throws WFReasonableException, WFServiceException;
	

	/**
	 * 删除一个活动实例.
	 * 
	 * @param activityInstID
	 *            Activity Instance ID
	 */
	@WFEngine(actionDesc = "Remove activity instance by activity instance ID ", idType = IDType.ACTINST_ID, methodType = MethodType.OPT, idIndex = 1)
	int removeActivityInstance(WFSessionHandle handle, long activityInstID)
			throws WFServiceException;

	/**
	 * Zurueckholen einer Activity Instance.
	 * 
	 * @param workItemID
	 *            Work Item ID
	 * 
	 */
	@WFEngine(actionDesc = "drawback activityInstance ", idType = IDType.WORKITEM_ID, methodType = MethodType.OPT, idIndex = 1)
	public void drawbackActivityInstance(WFSessionHandle handle, long workItemID,
			boolean notify, boolean usabilityCheck) throws WFServiceException;

	/**
	 * Sets activity instance attributes.
	 * 
	 * @param actInstID
	 *            long
	 * @param attributeMap
	 *            attribute names and values
	 */
	@WFEngine(actionDesc = "Set Activity Instance Attribute", idType = IDType.ACTINST_ID, methodType = MethodType.OPT, idIndex = 1)
	public void setActivityInstAttributeBatch(WFSessionHandle handle,
			long actInstID, Map<String, Object> attributeMap)
			throws WFServiceException;

	
}
