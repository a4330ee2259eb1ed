package com.allavan.workflow.api;

import com.allavan.workflow.data.WFOptMsg;
import com.allavan.workflow.data.WFTimePeriod;
import com.allavan.workflow.data.WFWorkItem;
import com.allavan.workflow.omservice.WFParticipant;
import com.allavan.workflow.omservice.WIParticipantInfo;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFReasonableException;
import com.peldelia.workflow.api.WFServiceException;

import commonj.sdo.DataObject;

import java.util.List;
import java.util.Map;

/**
 * 工作项相关方法服务接口
 * 
 * 
 */

public interface IWFWorkItemManager {

	/**
	 * 查询工作项对象的详细信息
	 * 
	 * @param workitemID 工作项Id
	 * */
	public WFWorkItem queryWorkItemDetail(long workitemID)
			throws WFServiceException;

	/**
	 * 查询工作项对象的SDO类型的详细信息
	 * 
	 * @param workitemID 工作项Id
	 * */
	public DataObject queryWorkItemDetail4SDO(long workitemID)
			throws WFServiceException;

	/**
	 * 重新分派工作项
	 * 
	 * @param workitemID 工作项Id
	 * @param participantList 重新指定的参与者
	 * */
	public void reassignWorkItem(long workitemID, String participantList)
			throws WFServiceException;

	/**
	 * 重新分派工作项
	 * 
	 * @param workitemID 工作项Id
	 * @param participantList重新指定的参与者
	 * */
	public void reassignWorkItemEx(long workitemID,
			WFParticipant[] participantList) throws WFServiceException;

	/**
	 * 重新分派工作项并且同时重置工作项的启动时间
	 * 
	 * @param workitemID 工作项Id
	 * @param participantID 重新指定的参与者
	 * */
	public void reassignWorkItemAndUpdateStartTime(long workitemID,
			String participantID) throws WFServiceException;

	/**
	 * 重新分派工作项并且同时重置工作项的启动时间
	 * 
	 * @param workitemID 工作项Id
	 * @param participantList重新指定的参与者
	 * */
	public void reassignWorkItemAndUpdateStartTimeEx(long workitemID,
			WFParticipant[] participantList) throws WFServiceException;

	/**
	 * 重新分派工作项
	 * 
	 * @param workitemID 工作项Id
	 * @param participantList参与者列表的SDO对象
	 * */
	public void reassignWorkItemEx4SDO(long workitemID,
			DataObject[] participantList) throws WFServiceException;

	/**
	 * 根据节点实例ID查询工作项列表
	 * 
	 * @param actInstID 节点实例ID
	 * @param cond分页限制条件
	 * */
	public List<WFWorkItem> queryWorkItemsByActivityInstID(long actInstID,
			PageCond cond) throws WFServiceException;

	/**
	 * 根据节点实例ID查询工作项列表的SDO
	 * 
	 * @param actInstID 节点ID
	 * @param cond 分页限制条件
	 * */
	public DataObject[] queryWorkItemsByActivityInstID4SDO(long actInstID,
			DataObject cond) throws WFServiceException;

	/**
	 * 收回工作项
	 * @param workItemID工作项ID
	 **/
	public void withdrawWorkItem(long workItemID) throws WFServiceException;

	/**
	 * 查询执行工作项的云算地址
	 * 
	 * @param workitemID 工作项Id
	 * @return String 云算地址
	 * */
	public String queryWorkItemUrl(long workitemID) throws WFServiceException;

	/** 
	 * 签收给某个用户
	 * 
	 * @param workitemID 工作项ID
	 * @param personID 参与者ID
	 **/
	public void assignWorkItemToPerson(long workitemID, String personID)
			throws WFServiceException;

	/** 
	 * 签收给自己
	 * @param workitemID 工作项ID
	 **/
	public void assignWorkItemToSelf(long workitemID) throws WFServiceException;

	/**
	 * 删除工作项
	 * @param workItemID 工作项ID
	 * @return int 删除工作项数目
	 *  **/
	public int removeWorkItem(long workItemID) throws WFServiceException;

	/**
	 * 完成工作项
	 * @param workItemID 工作项ID
	 * @param isSync是否同步执行动作
	 **/
	public void finishWorkItem(long workItemID, boolean isSync)
			throws WFServiceException, WFReasonableException;

	/**
	 * 完成工作项 同时指定工作项结束的描述
	 * @param workItemID 工作项ID
	 * @param isSync 是否同步执行动作
	 * @param decision 工作项结束的描述
	 **/
	public void finishWorkItem(long workItemID, boolean isSync, String decision)
			throws WFServiceException, WFReasonableException;

	/**
	 * 完成工作项 并且同时指定下一活动中的参与者
	 * @param workItemID 工作项ID
	 * @param relativeData 工作项结束的时候于流程相关的数据，key为合法的XPATH格式的路径以/开头，
	 *   value为Java对象，如果这个对象可以序列化为XML，则可以根据相应的路径进一步处理。
	 * @param isSync 是否同步执行动作
	 **/
	public void finishWorkItemWithRelativeData(long workItemID,
			Map<String, Object> relativeData, boolean isSync)
			throws WFServiceException;

	/**
	 *工作项重启功能
	 *@param workItemID 工作项ID
	 **/
	public void restartWorkItem(long workItemID) throws WFServiceException;

	/**
	 * 客户端动态设置工作项动作选项，常用于强制跳转和驳回，但是不完成工作项，仅仅提交选择信息
	 * @param options map类型，设置动作参数，key为动作名称，value为Java对象，支持远程调用规范的Java对象
	 * @param workItemID 工作项ID
	 * @param relativeData 工作项结束的时候于流程相关的数据，key为合法的XPATH格式的路径以/开头，value为Java对象，如果这个对象可以序列化为XML，则可以根据相应的路径进一步处理。
	 **/
	public void finishWorkItemWithOption(long workItemID,
			Map<String, Object> options, Map<String, Object> relativeData)
			throws WFServiceException;

	/**
	 * Takes the same arguments as finishWorkItemWithOption, but by its name it saves the options
	 * and relative data instead of finishing the work item.
	 */
	public void saveWorkItemWithOption(long workItemID,
			Map<String, Object> options, Map<String, Object> relativeData)
			throws WFServiceException;

	/**
	 * 批量完成工作项
	 * @param workItemIDs 工作项ID列表
	 * @param isSync 同步执行动作
	 **/
	public void finishWorkItemBatch(long workItemIDs[], boolean isSync)
			throws WFServiceException, WFReasonableException;

	/** 
	 * 直接完成工作项，直接跨越中间节点到达结束节点, 根据流程定义分析
	 * @param workItemID 工作项ID
	 * @param isSync 同步执行动作
	 * */
	public void finishWorkItemDirectly(long workItemID, boolean isSync)
			throws WFServiceException, WFReasonableException;

	/**
	 * 查询工作项的延时
	 * @param workItemID 工作项ID
	 * @return 工作项的延时
	 * */
	public WFTimePeriod queryWorkItemDelay(long workItemID)
			throws WFServiceException;

	/** 
	 * 结束当前工作项, 只能由当前参与者完成
	 * @param workItemID 工作项ID
	 * @param isSync 同步执行动作
	 * */
	public void finishWorkItem4Person(long workItemID, boolean isSync)
			throws WFServiceException, WFReasonableException;

	/**
	 * 终止工作项
	 * @param workItemID 工作项ID
	 *  **/
	public void terminateWorkItem(long workItemID) throws WFServiceException;

	/**
	 * 暂停当前工作项
	 * @param workItemID 工作项ID
	 *  **/
	public void suspendWorkitem(long workItemID) throws WFServiceException,
			WFReasonableException;

	/** 
	 * 恢复被暂停的工作项
	 * @param workItemID 工作项ID
	 *  **/
	public void resumeWorkItem(long workItemID) throws WFServiceException,
			WFReasonableException;

	/** 
	 * 添加参与者
	 * @param workItemID 工作项ID
	 * @param participant 工作项参与者
	 **/
	public void addWorkItemParticipant(long workItemID,
			WFParticipant participant) throws WFServiceException;

	/** 
	 * 添加单个参与者，客户端SDO接口，参数SDO的格式为后台定义的操作管理模型中的参与者
	 * @param workItemID 参与者加入到指定的工作项
	 * @param participant 潜在参与者
	 * **/
	public void addWorkItemParticipant4SDO(long workItemID,
			DataObject participant) throws WFServiceException;

	/**
	 * 删除参与者
	 * @param workItemID 工作项ID
	 * @param participant 参与者
	 * @return int 删除参与者数目
	 *  **/
	public int removeWorkItemParticipant(long workItemID,
			WFParticipant participant) throws WFServiceException;

	/** 
	 * 删除参与者，客户端SDO接口，参数SDO的格式为后台定义的操作管理模型中的参与者
	 * @param workItemID 工作项ID
	 * @param participant 潜在参与者
	 * @return int
	 * **/
	public int removeWorkItemParticipant4SDO(long workItemID,
			DataObject participant) throws WFServiceException;

	/** 
	 * 清空所有工作项下面的参与者
	 * @param workItemID 工作项的ID
	 * @return int 清空参与者数目
	 *  **/
	public int clearWorkItemParticipant(long workItemID)
			throws WFServiceException;

	/** 
	 * 获取即将可以执行的动作列表，比如工作项可以执行完成和终止等动作，
	 * 客户端得到工作项的定义根据这些动作内容在客户端弹出当前动作的相关操作
	 * @param workItemID 工作项ID
	 * @return 根据权限返回可以执行的动作名称列表
	 * */

	public List<String> getNextActionList(long workItemID)
			throws WFServiceException;

	/** 
	 * 已有节点中加入工作项
	 * @param activityID 节点的ID
	 * @param participantList 参与者
	 * **/
	public void addWorkItem(long activityID, WFParticipant[] participantList)
			throws WFServiceException;
	
	/**
	 * Same arguments as addWorkItem, but returns the ID of the work item it created, so the caller
	 * can act on it right away.
	 */
	public long createWorkitem(long activityID, WFParticipant[] participantList)
			throws WFServiceException;

	/** 
	 * 已有节点中加入工作项
	 * @param activityID 节点的ID
	 * @param objs 参与者参与者的SDO
	 * **/
	public void addWorkItem4SDO(long activityID, DataObject[] objs)
			throws WFServiceException;

	/**
	 * 修改工作项的URL
	 * @param workItemID 工作项ID
	 * @param url URL地址
	 * @return int 修改指定工作项的URL地址
	 * */
	public int modifyWorkItemUrl(long workItemID, String url, String caption)
			throws WFServiceException;

	/**
	 * Renames the work item. The int result is a count returned by the engine, like
	 * modifyWorkItemUrl.
	 */
	public int modifyWorkItemName(long workItemID, String name)
			throws WFServiceException;

	/** 
	 * 修改流程实例名称，启动流程之前调用
	 * @param procInstID 流程实例ID
	 * @param name 名称
	 **/
	public int modifyProcessInstName(long procInstID, String name)
			throws WFServiceException;

	/**
	 *根据工作项ID查询工作项相关的参与者信息列表
	 * @param workItemID 工作项ID
	 * @return 工作项参与者列表
	 */
	public List<WIParticipantInfo> queryWorkItemParticipantInfo(long workItemID)
			throws WFServiceException;

	/**
	 * 根据工作项ID查询相关的参与者信息列表信息SDO
	 * @param workitemID 工作项ID
	 * @return SDO形式的工作项参与者列表
	 */
	public DataObject[] queryWorkItemParticipantInfo4SDO(long workitemID)
			throws WFServiceException;

	/**
	 * 设置工作项的时间限制
	 * @param workItemID 工作项ID
	 * @param timeHoldValue 工作项时间限制
	 *            WFTimePeriod 类型
	 * @param nextWarnValue 工作项下一个限制时间, WFTimePeriod 类型
	 * @return 修改时间限制的个数
	 */
	public int setWorkItemTimeLimit(long workItemID, WFTimePeriod timeHoldValue,
			WFTimePeriod nextWarnValue) throws WFServiceException;

	/**
	 * 设置工作项的时间限制,SDO类型
	 * @param workItemID 工作项ID
	 * @param timeHoldValue 工作项时间限制,SDO类型
	 * @param nextWarnValue 工作项下一个限制时间
	 * @return int
	 */
	public int setWorkItemTimeLimit4SDO(long workItemID, DataObject timeHoldValue,
			DataObject nextWarnValue) throws WFServiceException;

	/**
	 * 清除时间限制
	 * @param workItemID 工作项ID
	 * @param timeType 时间限制类型
	 * @return int 清除工作项的时间限制数目
	 */
	public int clearWorkItemTimeLimit(long workItemID, String timeType)
			throws WFServiceException;

	/**
	 * 根据节点ID查询下一先执行的工作项信息
	 * @param activityInstID 节点实例ID
	 * @param isApprove 工作项启动操作
	 * @return 查询条件中下一工作项SDO类型列表
	 */
	public DataObject[] queryNextWorkItemsByActivityInstID4SDO(
			long activityInstID, boolean isApprove) throws WFServiceException;

	/**
	 * 根据工作项ID查询下一先执行的工作项信息
	 * @param workItemID 工作项ID
	 * @param isApprove 是否为审批动作
	 * @return DataObject[] 满足条件的下一工作项列表
	 */
	public DataObject[] queryNextWorkItemsByWorkItemID4SDO(long workItemID,
			boolean isApprove) throws WFServiceException;

	/**
	 * 根据流程实例ID查询下一先执行的工作项信息
	 * @param procInstID 流程实例ID
	 * @param isApprove 是否为审批动作
	 * @return DataObject[] 满足条件的下一工作项列表
	 */
	public DataObject[] queryNextWorkItemsByProcessInstID4SDO(long procInstID,
			boolean isApprove) throws WFServiceException;

	/**
	 * 根据流程实例ID查询下一先执行的工作项信息
	 * @param procInstID 流程实例ID
	 * @param isSign 是否为审批动作
	 * @return List 满足条件的下一工作项列表
	 */
	public List<WFWorkItem> queryNextWorkItemsByProcessInstID(long procInstID,
			boolean isSign) throws WFServiceException;

	/**
	 * 根据节点实例ID查询下一先执行的工作项信息
	 * @param activityInstID 节点实例ID
	 * @param isSign 是否为审批动作
	 * @return 满足条件的下一工作项列表
	 */
	public List<WFWorkItem> queryNextWorkItemsByActivityInstID(
			long activityInstID, boolean isSign) throws WFServiceException;

	/**
	 * 根据工作项ID查询下一先执行的工作项剩余数目
	 * @param workItemID 工作项ID
	 * @return int下一个先执行的工作项剩余数目
	 */
	public int queryRestWorkItemsCountByWorkItemID(long workItemID)
			throws WFServiceException;

	/**
	 * 根据工作项ID查询下一先执行的工作项信息
	 * @param workItemID 工作项ID
	 * @param isSign 是否为审批动作
	 * @return List 根据条件筛选后的工作项列表
	 */
	public List<WFWorkItem> queryNextWorkItemsByWorkItemID(long workItemID,
			boolean isSign) throws WFServiceException;

	/**
	 * 查询工作项在指定流程实例中的演进时间
	 * @param workItemID 工作项ID
	 * @param processID 流程实例ID
	 * @return 演进时间
	 */
	public long getWorkItemElapsedTime(long workItemID, long processID)
			throws WFServiceException;

	/**
	 * 创建Workflow引擎基本作业项对象，并指定将ID
	 * @param activityInstID 节点ID
	 * @param participantSet 参与者
	 * @param workItemID 作业项ID
	 * */
	public void createWorkitemWithID(long activityInstID,
			WFParticipant[] participantSet, long workItemID)
			throws WFServiceException;

	/**
	 * 产生工作项ID
	 * */
	public long generateWorkItemID();

	/**
	 * 催办工作项
	 * @param workItemID 工作项ID
	 * @param annotation 批注内容
	 * */
	public void excutePressTask(long workItemID, String annotation)
			throws WFServiceException;

	/**
	 * 工作项批注
	 * @param workItemID 工作项ID
	 * @param annotation 批注内容
	 * */
	public void excuteAnnotateTask(long workItemID, String annotation)
			throws WFServiceException;

	/**
	 * 添加工作项的审批信息
	 * @param workItemID 工作项ID
	 * @param annotation 审批内容
	 * */
	public void addApprovalMsg(long workItemID, String annotation)
			throws WFServiceException;

	/**
	 * 更新审批信息
	 * @param workItemID 工作项ID
	 * @param msgID 消息ID
	 * @param content 审批内容
	 * */
	public void updateApprovalMsg(long workItemID, long msgID, String content)
			throws WFServiceException;

	/**
	 * 查询工作项下催办消息
	 * @param workItemID 工作项ID
	 * @param pageCond 查询条件
	 * */
	public List<WFOptMsg> queryPressListByTaskID(long workItemID,
			PageCond pageCond) throws WFServiceException;

	/**
	 * 查询工作项下批注消息
	 * @param workItemID 工作项ID
	 * @param pageCond 查询条件
	 * */
	public List<WFOptMsg> queryAnnotateListByTaskID(long workItemID,
			PageCond pageCond) throws WFServiceException;

	/**
	 * 查询工作项下审批消息
	 * @param workItemID 工作项ID
	 * @param pageCond 查询条件
	 * */
	public List<WFOptMsg> getApprovalMsgByTaskID(long workItemID,
			PageCond pageCond) throws WFServiceException;
	
	  /**
     * 查询指定工作项下的操作信息
     * @param workItemID 工作项ID
     * @param pageCond分页条件
     * @return
     * @throws WFServiceException
     */
    public List<WFOptMsg> queryOptMsgByTaskID(long workItemID,PageCond pageCond) throws WFServiceException;
	
}
