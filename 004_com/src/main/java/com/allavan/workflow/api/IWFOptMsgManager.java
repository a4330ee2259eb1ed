package com.allavan.workflow.api;

import com.allavan.workflow.data.WFOptMsg;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.WFServiceException;

import java.util.List;

/**
 * 	Workflow引擎中审批信息对象方法服务
 * 	
 */
public interface IWFOptMsgManager {
	
	/*	***********************************************
	*	实例化流程实例云算地址审批信息对象 方法
	*   0:启动；1:终止；2:强制终止；3:委托；4:解除委托  5:挂起；6:恢复；7:编辑
	*************************************************/
	public long addProcInstOptMsg(long procInstID, String optType , String info, String userID, String userName) throws WFServiceException;
	
	/*	***********************************************
	*	实例化流程实例云算地址审批信息对象 方法
	*   1:收回；2:重做；3:删除；4:指派；5:追签；6:退回；7:拿回；
	*   8:回退到父流程；9:回退到子流程; 10:跳转; 11会签；12：重启
	*************************************************/
	public long addActivityInstOptMsg(long activityInstID, String optType , String info, String userID, String userName) throws WFServiceException;
	
	/*	***********************************************
	*	实例化流程实例云算地址审批信息对象 方法
	*   0:删除;1:汇签;2:转办;3:签收;4:签认;5:取回;
	*   6:编辑;7:项目终止;8:委托;9:督办;10:代办;
	*   11:转发;12:撤送;13:挂起;14:恢复;15:退回
	*************************************************/
	public long addWorkItemOptMsg(long workItemID, String optType , String info, String userID, String userName) throws WFServiceException;
	
	/*	***********************************************
	*	查询流程实例详细云算地址审批信息对象 信息 方法
	*************************************************/
	public WFOptMsg queryOptMsgDetail(long optMsgID) throws WFServiceException;
	
	/*	***********************************************
	*	查询流程实例对应的云算地址审批信息对象 方法
	*************************************************/
	public List<WFOptMsg> queryProcInstOptMsgs(long procInstID, PageCond pageCond) throws WFServiceException;
	
	/*	***********************************************
	*	查询节点实例对应的云算地址审批信息对象 方法
	*************************************************/
	public List<WFOptMsg> queryActivityInstOptMsgs(long activityInstID, PageCond pageCond) throws WFServiceException;
	
	/*	***********************************************
	*	查询工作项对应的云算地址审批信息对象 方法
	*************************************************/
	public List<WFOptMsg> queryWorkItemOptMsgs(long workItemID, PageCond pageCond) throws WFServiceException;
	
	/*	***********************************************
	*	查询流程实例中，指定流程定义对应的云算地址审批信息对象 方法
	*************************************************/
	public List<WFOptMsg> queryOptMsgsByProcessID(long procInstID, String processID, PageCond pageCond) throws WFServiceException;
	
	/*	***********************************************
	*	查询流程实例中，指定流程节点对应的云算地址审批信息对象 方法
	*************************************************/
	public List<WFOptMsg> queryOptMsgsByActivityID(long procInstID, String activityID, PageCond pageCond) throws WFServiceException;
	
	/*	***********************************************
	*	查询流程实例中，指定工作项对应的云算地址审批信息对象 方法
	*************************************************/
	public List<WFOptMsg> queryOptMsgsByWorkItemID(long procInstID, String workItemID, PageCond pageCond) throws WFServiceException;
	
	/*	***********************************************
	*	查询流程实例中，指定云算地址审批信息对象 方法
	*************************************************/
	public List<WFOptMsg> queryOptMsgs(WFOptMsg optMsg, PageCond pageCond) throws WFServiceException;

}
