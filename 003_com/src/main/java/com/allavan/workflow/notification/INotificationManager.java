package com.allavan.workflow.notification;

import com.allavan.workflow.data.NotificationOption;
import com.allavan.workflow.data.WFNotificationInst;
import com.allavan.workflow.omservice.WFParticipant;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFQueryCriteria;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.api.engine.WFSessionHandle;
import com.peldelia.workflow.model.engine.WFEngine;
import com.peldelia.workflow.model.engine.WFEngine.IDType;
import com.peldelia.workflow.model.engine.WFEngine.MethodType;
import com.peldelia.workflow.notification.impl.NotificationManager;

import java.util.List;

/**
 * 流程引擎维护的与工作流消息通知相关的接口
 * 
 */
public interface INotificationManager {

	INotificationManager INSTANCE = new NotificationManager();

	/**
	 * 发送指定类型的通知
	 * 
	 * @param context 操作上下文
	 * @param noticeID 命名通知的唯一键值
	 * @param to 接收人列表
	 * @param notification 通知实例
	 * @param option 通知选项
	 * @throws WFServiceException 工作流异常
	 */
	@WFEngine(actionDesc = "Action on notification ", idType = IDType.NO_ID, methodType = MethodType.OPT)
	void sendNotification(WFSessionHandle context, String noticeID, WFParticipant[] to, WFNotification<?> notification,NotificationOption option) throws WFServiceException;

	/**
	 * <pre>
	 * 确认通知
	 * 
	 * </pre>
	 * 
	 * @param context 操作上下文
	 * @param notificationID 通知ID
	 * @throws WFServiceException 工作流异常
	 */
	@WFEngine(actionDesc = "Action on notification ", idType = IDType.NO_ID, methodType = MethodType.OPT)
	void confirmNotification(WFSessionHandle context, long notificationID) throws WFServiceException;

	/**
	 * 按类型、时间段和描述查询通知
	 */
	@WFEngine(actionDesc = "Query notification  ", idType = IDType.NO_ID, methodType = MethodType.QRY)
	List<WFNotificationInst> queryNotifications(WFSessionHandle context, String type,String startTime,String endTime,String description,PageCond pagecond) throws WFServiceException;
	
	/**
	 * 查询通知
	 * 
	 * @param context 操作上下文
	 * @param queryCriteria 查询条件
	 * @param pagecond 分页条件
	 * @return 通知实例列表
	 * @throws WFServiceException 工作流异常
	 */
	@WFEngine(actionDesc = "Query notification ", idType = IDType.NO_ID, methodType = MethodType.QRY)
	List<WFNotificationInst> queryNotifications(WFSessionHandle context, WFQueryCriteria queryCriteria,PageCond pagecond)throws WFServiceException;

	/**
	 * 删除通知
	 * 
	 * @param context 操作上下文
	 * @param notificationID 通知ID
	 * @throws WFServiceException 工作流异常
	 */
	@WFEngine(actionDesc = "Action on notification ", idType = IDType.NO_ID, methodType = MethodType.OPT)
	void deleteNotification(WFSessionHandle context, long notificationID) throws WFServiceException;

}
